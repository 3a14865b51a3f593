/*
 * Handles the table tab's clear button by asking the view's model to clear everything; no widget
 * is changed here.
 */
package com.jalsalor.sb.ui.btslogsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BTSLogSettingsView$5 implements ActionListener {
    final BTSLogSettingsView view;

    BTSLogSettingsView$5(BTSLogSettingsView owner) {
	view = owner;
    }

    public void actionPerformed(final ActionEvent evt) {
	BTSLogSettingsView.getModel(view).clearAll();
    }
}
