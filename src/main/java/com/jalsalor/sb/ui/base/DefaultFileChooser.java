package com.jalsalor.sb.ui.base;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.gui.common.PStaticDialogs;
import com.nokia.em.poseidon.gui.common.file.FileChooserBase;

import java.io.File;

import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * DefaultFileChooser extends FileChooserBase from Poseidon's API.
 * Instead of filtering files by extensions, DefaultFileChooser validates
 * selected file and notifies user if selection is invalid.
 */
@SuppressWarnings("serial")
public class DefaultFileChooser extends FileChooserBase
{
    /** File Selection Listener */
    private FileSelectionListener myFileSelectionListener;

    /** Current message */
    protected FileChooserMessage myMessage;

    /**
     * Constructor
     * 
     * @param fileSelectionListener FileSelectionListener implementation.
     */
    public DefaultFileChooser(FileSelectionListener fileSelectionListener)
    {
    	// this sets current directory to the user's home directory
        super(PoseidonRuntime.getRuntime().getUserHome());
        
        myFileSelectionListener = fileSelectionListener;
    }

    /**
     * Validates a selected file through the file selection listener.
     * @param selectedFile the selected file
     * @return true if the file is valid
     */
    protected boolean checkOpenFile(File selectedFile)
    {
        myMessage = myFileSelectionListener.checkSelection(selectedFile);
        
        // Only valid file shows EMPTY_VALID_MESSAGE. 
        // File is valid if message equals EMPTY_VALID_MESSAGE object.
        return (FileChooserMessage.EMPTY_VALID_MESSAGE.equals(myMessage));
    }

    /**
     * Methosds is called only when an invalid file was selected.
     * Depending on a message type shows message or a ballon
     * @see FileChooserMessage.MessageType
     */
    protected void showInvalidOpenFileMessage()
    {
        if (FileChooserMessage.MessageType.MESSAGE_BOX.equals(myMessage.getMessageType()))
        {
            showMessageBox();
        }
        else
        {
            showBalloon();
        }
    }

    /**
     * Shows ballon.
     */
    protected void showBalloon()
    {
    	JOptionPane.showMessageDialog(this,"You are the first one that needs balloons, mikset sa jo koodaa...");
    }

    /*
     * Shows a message box.
     */
    private void showMessageBox()
    {
    	if (myMessage.getAction() != null)
    	{
			Action closeAction = 
				PStaticDialogs.getEmptyAction(
					I18n.getI18n().getBundle(
						getClass()).getString("CommFileChooser.Close_Text"), 
					(char) I18n.getI18n().getBundle(
						getClass()).getMnemonic("CommFileChooser.Close_Mnemonic"));

			PStaticDialogs.showErrorDialog(this,
					myMessage.getTitle(), 
					myMessage.getHeadline(),
					myMessage.getText(),
					null,
					new Action[]  { myMessage.getAction() , closeAction } );
    	}
    	else
    	{
    		PStaticDialogs.showErrorDialog(
        			this,
        			myMessage.getTitle(), 
        			myMessage.getHeadline(),
        			myMessage.getText(),
        			null);	

    	}
    }
}
