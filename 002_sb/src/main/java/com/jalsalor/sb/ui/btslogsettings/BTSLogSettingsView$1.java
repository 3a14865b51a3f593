package com.jalsalor.sb.ui.btslogsettings;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class BTSLogSettingsView$1 implements ChangeListener {
    final BTSLogSettingsView view;

    BTSLogSettingsView$1(BTSLogSettingsView owner) {
	view = owner;
    }

    public void stateChanged(final ChangeEvent eve) {
	// Update the validity once the tab switch has been processed
	SwingUtilities.invokeLater(new BTSLogSettingsView$1$1(this));
    }
}
