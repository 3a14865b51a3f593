/*
 * Executable of BTSLogSettingsAction: execute constructs a BTSLogSettingsController and keeps no
 * reference to it, so any visible effect comes from that constructor.
 */
package com.jalsalor.sb.action.impl;

import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.ui.btslogsettings.BTSLogSettingsController;

/**
 * Launcher class
 */
public class BTSLogSettingsAction$BTSLogSettingsLauncher implements SBExecutable {

    final BTSLogSettingsAction action;


    protected BTSLogSettingsAction$BTSLogSettingsLauncher(BTSLogSettingsAction action) {
        this.action = action;
    }


    /**
     * Opens the BTS log settings
     */
    @Override
    public void execute() {
        new BTSLogSettingsController();
    }


}
