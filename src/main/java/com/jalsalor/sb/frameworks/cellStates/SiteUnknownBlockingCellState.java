/*
 * Defines the site cell state matching cells whose CellModel reports the blocking state as
 * unknown, passing two fixed strings upward.
 */
package com.jalsalor.sb.frameworks.cellStates;

import com.jalsalor.sb.frameworks.hw.CellModel;

public class SiteUnknownBlockingCellState extends SiteCellState {

    public SiteUnknownBlockingCellState() {
        super("DeviceStatus.UnknownState", "UnknownState");

    }

    @Override
    protected boolean isCurrentCellState(CellModel cellModel) {
        return cellModel.isCellBlockingStateUnknown();
    }
}
