/*
 * Defines a site cell state whose test accepts every cell unconditionally, with null as the second
 * constructor string.
 */
package com.jalsalor.sb.frameworks.cellStates;

import com.jalsalor.sb.frameworks.hw.CellModel;

public class SiteUnBlockedCellState extends SiteCellState {

    public SiteUnBlockedCellState() {
        super("DeviceStatus.UnblockedState", null);
    }

    @Override
    protected boolean isCurrentCellState(CellModel cellModel) {
        return true;
    }
}
