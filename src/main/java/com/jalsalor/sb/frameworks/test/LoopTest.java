/*
 * Asks the user, through a three-button question dialog, whether loop-test reports should be
 * saved, then starts the network model's loop test. Choosing save opens a folder browser and
 * passes the chosen folder on. Choosing not to save passes null. Cancel starts nothing. All texts
 * and mnemonics come from a static resource bundle.
 */
package com.jalsalor.sb.frameworks.test;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.gui.common.PStaticDialogs;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.widgets.folderbrowser.FolderBrowser;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;

public class LoopTest
    implements SBExecutable
{

    public LoopTest()
    {
    }

    public void execute()
    {
        // If the folder browser is closed without OK, browseFolder returns null. The test then
        // still runs, exactly as with the don't-save button.
        Action save = new AbstractAction() {

            public void actionPerformed(ActionEvent e)
            {
                File file = browseFolder();
                startTest(file);
            }

        };
        save.putValue("Name", theRB.getString("LoopTest.SaveReports.SaveButton_Text"));
        save.putValue("MnemonicKey", theRB.getMnemonic("LoopTest.SaveReports.SaveButton_Mnemonic"));
        save.putValue("Default", Boolean.valueOf(true));
        Action dont = new AbstractAction() {

            public void actionPerformed(ActionEvent e)
            {
                startTest(null);
            }

        };
        dont.putValue("Name", theRB.getString("LoopTest.SaveReports.DontSaveButton_Text"));
        dont.putValue("MnemonicKey", theRB.getMnemonic("LoopTest.SaveReports.DontSaveButton_Mnemonic"));
        JFrame parent = ((UserInterface)PoseidonRuntime.getRuntime().getService(UserInterface.class)).getFrame();
        // The third button is an empty action, so it only closes the dialog and never reaches
        // startTest.
        PStaticDialogs.showQuestionMessage(parent, theRB.getString("LoopTest.SaveReports.Title"), theRB.getString("LoopTest.SaveReports.Headline"), theRB.getString("LoopTest.SaveReports.Message"), null, new Action[] {
            save, dont, PStaticDialogs.getEmptyAction(theRB.getString("CancelAction_Text"), Character.MAX_VALUE)
        });
    }

    private File browseFolder()
    {
        FolderBrowser fb = new FolderBrowser(((UserInterface)PoseidonRuntime.getRuntime().getService(UserInterface.class)).getFrame(), theRB.getString("LoopTest.FolderBrowser.Title"));
        fb.setVisibleExtendedActions(true);
        // The user home is preselected only when it exists as a directory. Otherwise the browser
        // keeps its own starting folder.
        File dir = new File(PoseidonRuntime.getRuntime().getUserHome());
        if(dir.exists() && dir.isDirectory())
            fb.setSelectedDirectory(dir);
        fb.setVisible(true);
        // Only an OK click yields a folder. Any other way of closing the browser gives null.
        if(fb.isOKClicked())
            return fb.getSelectedDirectory();
        else
            return null;
    }

    private void startTest(File file)
    {
        // The network model service is fetched anew on each run rather than kept in a field.
        NetworkModel network = (NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class);
        network.runLoopTest(file);
    }

    /**
     * One bundle is shared by all instances and supplies every label and mnemonic used above.
     */
    private static final ResourceBundle theRB = I18n.getI18n().getBundle(LoopTest.class);

}
