package com.jalsalor.sb.action.impl;

import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.frameworks.test.LoopTest;

/**
 * This action runs the WCDMA loop test on the selected sites.
 */
public class LoopTestAction extends SBAction<SBExecutable> {

    public LoopTestAction() {
        super(LoopTestAction.class);
    }

    /** {@inheritDoc} */
    protected SBExecutable createExecutable() {
        return new LoopTest();
    }
}
