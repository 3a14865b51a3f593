/*
 * Defines a site cell state whose test accepts every cell, with null as the second constructor
 * string.
 */
package com.jalsalor.sb.frameworks.cellStates;

import com.jalsalor.sb.frameworks.hw.CellModel;

public class SiteWorkingCellState extends SiteCellState {

    public SiteWorkingCellState() {
        super("DeviceStatus.WorkingState", null);
    }

    @Override
    protected boolean isCurrentCellState(CellModel cellModel) {
        return true;
    }
}
