/*
 * Handles the OK button: asks the model to send, passing the selected tab's index, and only after
 * that closes the dialog window.
 */
package com.jalsalor.sb.ui.btslogsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BTSLogSettingsView$4 implements ActionListener {
    final BTSLogSettingsView view;

    BTSLogSettingsView$4(BTSLogSettingsView owner) {
	view = owner;
    }

    public void actionPerformed(final ActionEvent evt) {
	BTSLogSettingsView.getModel(view).send(BTSLogSettingsView.getTabbedPane(view).getSelectedIndex());
	BTSLogSettingsView.closeWindow(view);
    }
}
