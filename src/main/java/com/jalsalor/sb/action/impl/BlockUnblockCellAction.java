/*
 * Defines the block/unblock cell action, whose executable is a BlockUnblockCellLauncher, and
 * attaches two rules to it.
 */
package com.jalsalor.sb.action.impl;

import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.action.rules.SelectedOperationNotInProgressRule;
import com.jalsalor.sb.action.rules.SelectedSiteModelExistRule;

public class BlockUnblockCellAction extends SBAction<SBExecutable> {

    private static final long serialVersionUID = 8908147296599834726L;



    /**
     * Constructor
     */
    public BlockUnblockCellAction()  {
        super(BlockUnblockCellAction.class);

        // The rule fields are already initialized here, because Java runs field initializers after
        // super returns and before this body, so addRule receives both objects.
        addRule(operationRule);
        addRule(siteModelRule);
    }


    @Override
    protected SBExecutable createExecutable() {
        return new BlockUnblockCellAction$BlockUnblockCellLauncher(this);
    }


    SelectedOperationNotInProgressRule operationRule = new SelectedOperationNotInProgressRule();

    SelectedSiteModelExistRule siteModelRule = new SelectedSiteModelExistRule();

}
