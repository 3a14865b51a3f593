package com.jalsalor.sb.action.impl;

import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.frameworks.commissioning.SendVendorParameters;

/**
 * This action sends the R&D (vendor) parameters to the selected sites.
 */
public class SendRDParametersAction extends SBAction<SBExecutable> {

    public SendRDParametersAction() {
        super(SendRDParametersAction.class, true);
    }

    /** {@inheritDoc} */
    protected SBExecutable createExecutable() {
        return new SendVendorParameters();
    }
}
