/*
 * Each log level radio button gets its own listener; a click stores the level it was built with in
 * the view's model, with no further check.
 */
package com.jalsalor.sb.ui.btslogsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.jalsalor.sb.ui.btslogsettings.BTSLogSettingsModel.Loglevel;

class BTSLogSettingsView$2 implements ActionListener {
    final Loglevel level;
    final BTSLogSettingsView view;

    BTSLogSettingsView$2(BTSLogSettingsView owner, Loglevel loglevel) {
	view = owner;
	level = loglevel;
    }

    public void actionPerformed(final ActionEvent evt) {
	BTSLogSettingsView.getModel(view).setLevel(level);
    }
}
