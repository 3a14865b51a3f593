/*
 * Supplies a new ResetSiteController as the executable on each createExecutable call. The
 * controller is itself the SBExecutable, with no launcher in between.
 */
package com.jalsalor.sb.action.impl;

import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.ui.reset.ResetSiteController;

/**
 * This action resets the selected sites.
 */
public class ResetSelectedBTSAction extends SBAction<SBExecutable> {

    public ResetSelectedBTSAction() {
        super(ResetSelectedBTSAction.class);
    }

    /** {@inheritDoc} */
    protected SBExecutable createExecutable() {
        return new ResetSiteController();
    }
}
