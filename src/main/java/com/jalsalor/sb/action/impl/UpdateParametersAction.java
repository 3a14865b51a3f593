package com.jalsalor.sb.action.impl;

import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.frameworks.commissioning.UpdateParameters;

/**
 * This action updates the commissioning parameters of the selected sites with a delta SCF.
 */
public class UpdateParametersAction extends SBAction<SBExecutable> {

    public UpdateParametersAction() {
        super(UpdateParametersAction.class, true);
    }

    /** {@inheritDoc} */
    protected SBExecutable createExecutable() {
        return new UpdateParameters();
    }
}
