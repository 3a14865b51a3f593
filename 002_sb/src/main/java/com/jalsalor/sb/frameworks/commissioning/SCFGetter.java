/*
 * Lets the user pick a folder, then asks the network model service to back up the commissioning
 * file into it. execute calls chooseBackupFolder first and calls backUpFile only when the dialog
 * returns a folder, so a cancelled dialog does nothing.
 */
package com.jalsalor.sb.frameworks.commissioning;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.widgets.folderbrowser.FolderBrowser;

import java.io.File;

/* 
 * SB config file back up action.
 * -----------------------------------------------------------------------------------------
 */
/**
 * Start folder selection for back up folder
 */
public class SCFGetter implements SBExecutable {
    private static final String DIALOG_TITLE_KEY;

    static {
        // Bundle key for the dialog title, looked up in the resource bundle each time
        // chooseBackupFolder runs.
        DIALOG_TITLE_KEY = decode("");
    }

    // Reverses the XOR masking applied to the string constant
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // Uses the same position-cycled XOR scheme as the validator's decoder, but with a
            // different set of masks.
            switch (i % 5) {
                case 0:
                    mask = 53;
                    break;
                case 1:
                    mask = 51;
                    break;
                case 2:
                    mask = 74;
                    break;
                case 3:
                    mask = 125;
                    break;
                default:
                    mask = 95;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /* Implements SBExecutable method. This starts a folder chooser dialog to
     * define the back up folder where back up of config files is copied.
     */
    @Override
    public void execute() {
        File target = chooseBackupFolder();
        if (target != null) backUpFile(target);
    }

    private File chooseBackupFolder() {
        // The UI and the model are fetched from the runtime service registry on each call rather
        // than kept in fields. The UI frame becomes the dialog's parent.
        UserInterface ui = (UserInterface)PoseidonRuntime.getRuntime().getService(UserInterface.class); 
        
        FolderBrowser browser = new FolderBrowser(ui.getFrame(), 
                I18n.getI18n().getBundle(getClass()).getString(DIALOG_TITLE_KEY));
        browser.setVisibleExtendedActions(true);
        File currentDir = new File(PoseidonRuntime.getRuntime().getUserHome());
        // The user home folder is preselected only when it exists and is a directory. Otherwise
        // this code preselects nothing.
        if (currentDir.exists() && currentDir.isDirectory())
            browser.setSelectedDirectory(currentDir);
        browser.setVisible(true);
        // Returns null unless OK was clicked, and execute treats null as a cancel.
        return browser.isOKClicked() ? browser.getSelectedDirectory() : null;
    }
    
    private void backUpFile(File dirName) {
        NetworkModel model = (NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class);
        // The copy itself is done by the model; this class only supplies the target folder.
        model.backUpCommissioningFile(dirName);
    }
}
