/*
 * Executable of BlockUnblockCellAction: execute builds a BlockUnblockCellController and drops the
 * reference, so showing the dialog is left entirely to that constructor.
 */
package com.jalsalor.sb.action.impl;

import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.ui.block.BlockUnblockCellController;

/**
 * BlockUnblockCellAction controller
 */
public class BlockUnblockCellAction$BlockUnblockCellLauncher implements SBExecutable {

    /**
     * Back-reference to the owning action, set once by the constructor.
     */
    final BlockUnblockCellAction action;


    protected BlockUnblockCellAction$BlockUnblockCellLauncher(BlockUnblockCellAction action) {
        this.action = action;
    }


    /**
     * Show block/unblock dialog
     */
    @Override
    public void execute() {
        new BlockUnblockCellController();
    }
}
