package com.jalsalor.sb.ui.btslogsettings;

import com.jalsalor.sb.ui.base.SBDialogControllerBase;

/**
 * Controller of the BTS log settings dialog: log data level and fault diagnosis triggers.
 */
public class BTSLogSettingsController extends SBDialogControllerBase
{
    public BTSLogSettingsController()
    {
        super();
        setModel(new BTSLogSettingsModel());
        setView(new BTSLogSettingsView(this));
        setVisible(true);
    }
}
