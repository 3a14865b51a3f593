/*
 * Each validity radio button, in either tab, gets its own listener; a click stores its fixed
 * validity in the view's model, whichever tab is active.
 */
package com.jalsalor.sb.ui.btslogsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.jalsalor.sb.ui.btslogsettings.BTSLogSettingsModel.Validity;

class BTSLogSettingsView$3 implements ActionListener {
    final Validity validity;
    final BTSLogSettingsView view;

    BTSLogSettingsView$3(BTSLogSettingsView owner, Validity validity) {
	view = owner;
	this.validity = validity;
    }

    public void actionPerformed(final ActionEvent evt) {
	BTSLogSettingsView.getModel(view).setValidity(validity);
    }
}
