/*
 * Supplies an executable that builds a ProgressHistoryController when run. The action passes its
 * own class to SBAction and creates a new launcher on each createExecutable call.
 */
package com.jalsalor.sb.action.impl;

import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.ui.progress.history.ProgressHistoryController;

/**
 * This action opens the progress history of the first selected site.
 */
public class ProgressHistoryAction extends SBAction<SBExecutable> {

    public ProgressHistoryAction() {
        super(ProgressHistoryAction.class);
    }

    protected SBExecutable createExecutable() {
        return new ProgressHistoryLauncher();
    }

    public static class ProgressHistoryLauncher implements SBExecutable {

        /**
         * The controller is constructed and not kept, so constructing it is all the launcher does.
         */
        public void execute() {
            new ProgressHistoryController();
        }
    }
}
