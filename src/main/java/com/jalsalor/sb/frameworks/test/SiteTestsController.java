/*
 * Asks the user whether site tests should run with saved reports, without them, or not at all,
 * then starts them through the network model. execute shows a question dialog with three actions.
 * Saving opens a folder browser and passes the chosen folder's absolute path to runSiteTests, not
 * saving calls runSiteTests with null, and the third choice cancels. The labels and mnemonics of
 * all choices come from this class's resource bundle.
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

import org.apache.log4j.Logger;

public class SiteTestsController
    implements SBExecutable
{

    public SiteTestsController()
    {
        myBundle = I18n.getI18n().getBundle(getClass());
        myLogger = Logger.getLogger(getClass());
    }

    public void execute()
    {
        // The third entry is the cancel choice, built by the dialog helper from the bundle text.
        Action actions[] = {
            new SiteTestAction(), new DoNotSaveSiteTestAction(), PStaticDialogs.getEmptyAction(myBundle.getString("CancelAction_Text"), '\uFFFF')
        };
        JFrame parent = ((UserInterface)PoseidonRuntime.getRuntime().getService(UserInterface.class)).getFrame();
        PStaticDialogs.showQuestionMessage(parent, myBundle.getString("RunSiteTestsTitle_Text"), myBundle.getString("RunSiteTestsHeadline_Text"), myBundle.getString("RunSiteTestsMessage_Text"), null, actions);
    }

    private void saveSiteTestReport()
    {
        FolderBrowser browser = new FolderBrowser(null);
        browser.setTitle(myBundle.getString("RunSiteTestsFolderBrowserTitle_Text"));
        browser.setVisibleExtendedActions(true);
        File dir = new File(PoseidonRuntime.getRuntime().getUserHome());
        if(dir.exists() && dir.isDirectory())
            browser.setSelectedDirectory(dir);
        browser.setVisible(true);
        // If the browser is cancelled the tests are not run at all, unlike the do-not-save choice.
        if(browser.isOKClicked())
        {
            File file = browser.getSelectedDirectory();
            if(file != null)
                try
                {
                    // The absolute path is passed so the network model receives the full folder
                    // location regardless of the working directory.
                    String filePath = file.getAbsolutePath();
                    ((NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class)).runSiteTests(filePath);
                    myLogger.debug("Saving site test reports succeeded");
                }
                catch(Exception exception)
                {
                    // Any exception from starting the tests is only logged here and not rethrown.
                    myLogger.error("Saving site test reports failed" + exception);
                }
        }
    }

    private ResourceBundle myBundle;
    private Logger myLogger;

    protected class DoNotSaveSiteTestAction extends AbstractAction
    {

        /**
         * Runs the tests with null in place of a report folder.
         */
        public void actionPerformed(ActionEvent actionEvent)
        {
            ((NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class)).runSiteTests(null);
        }

        public DoNotSaveSiteTestAction()
        {
            putValue("Name", myBundle.getString("DoNotSaveTestsButtonAction_Text"));
            // The mnemonic comes from the bundle as well, so a translation can change it along
            // with the label.
            putValue("MnemonicKey", new Integer(myBundle.getMnemonic("DoNotSaveTestsButtonAction_Mnemonic")));
        }
    }


    protected class SiteTestAction extends AbstractAction
    {

        public void actionPerformed(ActionEvent actionEvent)
        {
            saveSiteTestReport();
        }

        public SiteTestAction()
        {
            putValue("Name", myBundle.getString("SaveTestsButtonAction_Text"));
            putValue("MnemonicKey", new Integer(myBundle.getMnemonic("SaveTestsButtonAction_Mnemonic")));
            putValue("Default", Boolean.valueOf(true));
        }
    }

}
