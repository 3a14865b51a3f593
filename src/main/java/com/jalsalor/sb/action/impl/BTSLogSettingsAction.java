package com.jalsalor.sb.action.impl;

import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.SBExecutable;

/**
 * This class represents the action that opens the BTS log settings
 */
public class BTSLogSettingsAction extends SBAction<SBExecutable> {

    /**
     * Class Constructor
     */
    public BTSLogSettingsAction() {
        super(BTSLogSettingsAction.class);
    }



    /**
     * This method creates the launcher instance
     */
    @Override
    protected SBExecutable createExecutable() {

        return new BTSLogSettingsAction$BTSLogSettingsLauncher(this);
    }

}
