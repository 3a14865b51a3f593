package com.jalsalor.sb.action.impl;

import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.frameworks.pm.PMFileGetter;

/**
 * This action gets the PM files of the selected sites into a folder.
 */
public class GetPMFilesAction extends SBAction<SBExecutable> {

    public GetPMFilesAction() {
        super(GetPMFilesAction.class);
    }

    /** {@inheritDoc} */
    protected SBExecutable createExecutable() {
        return new PMFileGetter();
    }
}
