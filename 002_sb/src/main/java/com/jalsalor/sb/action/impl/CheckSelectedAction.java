package com.jalsalor.sb.action.impl;

import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.SBExecutable;

/**
 * This class represents the action that selects the highlighted sites
 */
public class CheckSelectedAction extends SBAction<SBExecutable> {

    /**
     * Class Constructor
     */
    public CheckSelectedAction() {
        super(CheckSelectedAction.class);
    }



    /**
     * This method creates the selection handler instance
     */
    @Override
    protected SBExecutable createExecutable() {

        return new CheckSelectedAction$SelectionActionHandler(this);
    }

}
