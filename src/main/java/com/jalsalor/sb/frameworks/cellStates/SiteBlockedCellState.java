/*
 * Defines the site cell state that matches a cell whenever its CellModel reports it blocked,
 * passing two fixed strings upward.
 */
package com.jalsalor.sb.frameworks.cellStates;

import com.jalsalor.sb.frameworks.hw.CellModel;

public class SiteBlockedCellState extends SiteCellState {

    public SiteBlockedCellState() {
        super("DeviceStatus.BlockedState", "Blocked_Icon");
    }
    
    @Override
    protected boolean isCurrentCellState(CellModel cellModel) {
        return cellModel.isCellStateBlocked();
    }
}
