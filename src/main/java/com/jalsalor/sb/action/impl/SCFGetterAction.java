package com.jalsalor.sb.action.impl;

import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.frameworks.commissioning.SCFGetter;

/**
 * This action backs up the SCF of the selected sites into a folder.
 */
public class SCFGetterAction extends SBAction<SBExecutable> {

    public SCFGetterAction() {
        super(SCFGetterAction.class);
    }

    /** {@inheritDoc} */
    protected SBExecutable createExecutable() {
        return new SCFGetter();
    }
}
