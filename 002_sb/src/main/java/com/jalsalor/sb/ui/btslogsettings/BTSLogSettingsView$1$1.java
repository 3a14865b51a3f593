/*
 * Runs on the event thread, queued by the tab pane's change listener, to copy the newly selected
 * tab's validity choice into the model, then close any error balloon and repaint.
 */
package com.jalsalor.sb.ui.btslogsettings;

import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.ui.btslogsettings.BTSLogSettingsModel.Validity;

class BTSLogSettingsView$1$1 implements Runnable {
    final BTSLogSettingsView$1 outer;

    BTSLogSettingsView$1$1(BTSLogSettingsView$1 listener) {
	outer = listener;
    }

    public void run() {
	int flag = BTSLogSettingsModel.controlFlag;
	Validity val = null;
	int activeTabIndex = 
	BTSLogSettingsView.getTabbedPane(outer.view).getSelectedIndex();
	// With the flag at 0, the active tab's radio decides: index 1 reads the table tab's pair, any
	// other index the first tab's.
	if (flag == 0) {
	    if (activeTabIndex==1) {
		val = BTSLogSettingsView.getTableUntilResetRadio(outer.view).isSelected() ?
		    Validity.UNTIL_SITE_RESET 
		    : Validity.PERMANENT;
	    } else {
		val = BTSLogSettingsView.getUntilResetRadio(outer.view).isSelected() ?
		    Validity.UNTIL_SITE_RESET : Validity.PERMANENT;    
	    }
	} else {
	    val = activeTabIndex != 0 ?
		Validity.UNTIL_SITE_RESET : Validity.PERMANENT;
	}
	BTSLogSettingsView.getModel(outer.view).setValidity(val);      
	outer.view.hideBalloonMessage();
	outer.view.repaint();       
	if (NetworkModel.controlFlag != 0) {
	    flag++;
	    BTSLogSettingsModel.controlFlag = flag;
	}
    }
}
