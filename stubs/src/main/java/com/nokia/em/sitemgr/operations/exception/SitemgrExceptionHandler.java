/*
 * Stand-in for BTS Site Manager's exception handler: as a thread's uncaught exception handler it logs the error and
 * shows the basic error dialog (on the EDT), which subclasses replace.
 */
package com.nokia.em.sitemgr.operations.exception;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class SitemgrExceptionHandler implements Thread.UncaughtExceptionHandler {

    public void uncaughtException(Thread thread, Throwable error) {
        Logger.getLogger(SitemgrExceptionHandler.class).error("Unexpected error in thread " + thread.getName(), error);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                showBasicErrorDialog();
            }
        });
    }

    protected void showBasicErrorDialog() {
        JOptionPane.showMessageDialog(null, "An unexpected application error occurred.", "Error",
                JOptionPane.ERROR_MESSAGE);
    }
}
