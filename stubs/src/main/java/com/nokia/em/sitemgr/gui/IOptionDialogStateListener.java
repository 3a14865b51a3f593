/*
 * Stand-in for BTS Site Manager's option dialog state listener: told before an option dialog shows and after it
 * closed.
 */
package com.nokia.em.sitemgr.gui;

import javax.swing.JOptionPane;

public interface IOptionDialogStateListener {

    void dialogOpened(JOptionPane pane, DialogStateEvent event);

    void dialogClosed(JOptionPane pane, DialogStateEvent event);
}
