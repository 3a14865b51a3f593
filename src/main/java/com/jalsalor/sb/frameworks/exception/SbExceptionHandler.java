/*
 * Replaces the inherited basic error dialog with a fixed error message that names the log files
 * and the folder holding them, and tells the user to exit, save the logs and restart.
 */
package com.jalsalor.sb.frameworks.exception;

import com.nokia.em.poseidon.util.TextUtils;
import com.nokia.em.sitemgr.operations.exception.SitemgrExceptionHandler;

import javax.swing.JOptionPane;

/**
 * Shows an error dialog for unexpected application errors.
 */
public class SbExceptionHandler extends SitemgrExceptionHandler {
    protected void showBasicErrorDialog() {
        // The folder comes from the user.dir property, read each time the dialog is built.
        String strMessage = "\n"
                + "Exit BTS Site Browser and save log files for troubleshooting. The log files "
                + "(BTSSiteBrowser.xml, BTSSiteBrowser.bak) are located in the "
                + System.getProperty("user.dir")
                + " folder. Then restart BTS Site Browser.";
        String[] strMessageStrings = {
        		"Unexpected Problem",
        		"BTS Site Browser has encountered an unexpected application error and cannot continue.",
                TextUtils.textWrap(strMessage, 90) };

        // With DEFAULT_OPTION and null options the pane has a single OK button; the message array
        // is shown one element per line.
        JOptionPane.showOptionDialog(null, strMessageStrings,
                "BTS Site Browser", JOptionPane.DEFAULT_OPTION,
                JOptionPane.ERROR_MESSAGE, null, null, null);
    }
}
