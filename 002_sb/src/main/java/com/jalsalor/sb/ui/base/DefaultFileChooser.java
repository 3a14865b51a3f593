package com.jalsalor.sb.ui.base;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.gui.common.PStaticDialogs;
import com.nokia.em.poseidon.gui.common.file.FileChooserBase;

import java.io.File;

import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * File chooser that asks a {@link com.jalsalor.sb.ui.base.FileSelectionListener}
 * whether the selected file can be opened.
 * <p>
 * The listener returns {@link com.jalsalor.sb.ui.base.FileChooserMessage#EMPTY_VALID_MESSAGE}
 * for a file that can be opened. Any other {@link com.jalsalor.sb.ui.base.FileChooserMessage}
 * refuses the open and is shown to the user by
 * {@link com.jalsalor.sb.ui.base.DefaultFileChooser#showInvalidOpenFileMessage()}.
 */
public class DefaultFileChooser extends FileChooserBase
{
	private FileSelectionListener listener;
	
	/** message indicating a result of the current operation, i.e.
		open/select file errors */
	private FileChooserMessage message;
	
	public DefaultFileChooser ( FileSelectionListener listener )
	{
		super ( PoseidonRuntime.getRuntime().getUserHome() );
		
		this.listener = listener;
	}
	
	
	protected boolean checkOpenFile ( final File file )
	{
		message = listener.checkSelection( file );

		if ( FileChooserMessage.EMPTY_VALID_MESSAGE.equals(message) )
		{
			return true;
		}

		return false;
	}
	
	
	protected void showInvalidOpenFileMessage()
	{
		if ( FileChooserMessage.MessageType.MESSAGE_BOX.equals( message.getMessageType() ) )
		{
			showErrorDialog();
			if ( !SBDialogViewBase.flag )
			{
				return;
			}
		}

		showOpenFileError();
	}
	
	private void showOpenFileError()
	{
		JOptionPane.showMessageDialog ( this,
					strings[2] );
	}
	
	/**
	 * Shows the message in an error dialog, offering the message's action
	 * next to a cancel action when there is one.
	 */
	private void showErrorDialog()
	{
	    if ( !SBDialogViewBase.flag && message.getAction() != null )
	    {
	    	Action cancelAction = PStaticDialogs.getEmptyAction ( I18n.getI18n().getBundle(getClass()).getString(strings[1]), 
	    			(char)I18n.getI18n().getBundle(getClass()).getMnemonic(strings[0]) );
	        PStaticDialogs.showErrorDialog(
	                this,
	                message.getTitle(), 
	                message.getHeadline(), 
	                message.getText(), null, new Action[]{ message.getAction(),
	                cancelAction });
	    }
	    else
	    {
	        PStaticDialogs.showErrorDialog(this, message.getTitle(), message.getHeadline(), message.getText(), null);
	    }
	}

	
	private static final String[] strings;
	static {
	strings = (new String[] {
	/*  0 */decode(""),
	/*  1 */decode(""),
	/*  2 */decode("")
	});
	}

	/** Decodes a string constant of this class. */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		int i = 0;
		do
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 3;
					break;
				case 1:
					key = 14;
					break;
				case 2:
					key = 79;
					break;
				case 3:
					key = 82;
					break;
				default:
					key = 127;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		while (i < chars.length);
		return new String(chars).intern();
	}

}
