package com.jalsalor.sb.action.impl;

import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.frameworks.test.SiteTestsController;

/**
 * This action runs the site tests on the selected sites.
 */
public class RunSiteTestsAction extends SBAction<SBExecutable> {

    public RunSiteTestsAction() {
        super(RunSiteTestsAction.class);
    }

    /** {@inheritDoc} */
    protected SBExecutable createExecutable() {
        return new SiteTestsController();
    }
}
