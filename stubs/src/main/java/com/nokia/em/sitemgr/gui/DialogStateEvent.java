/*
 * Stand-in for BTS Site Manager's dialog state event: names the dialog that opens or closed.
 */
package com.nokia.em.sitemgr.gui;

import javax.swing.JDialog;

public class DialogStateEvent {

    private JDialog myDialog;

    public void attachDialog(JDialog dialog) {
        myDialog = dialog;
    }

    public JDialog getDialog() {
        return myDialog;
    }
}
