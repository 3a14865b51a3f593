/*
 * Defines the site cell state that matches a cell whenever its CellModel reports it deferred,
 * passing two fixed strings upward.
 */
package com.jalsalor.sb.frameworks.cellStates;

import com.jalsalor.sb.frameworks.hw.CellModel;

public class SiteDeferredCellState extends SiteCellState {

    public SiteDeferredCellState() {
        super("DeviceStatus.DeferredState", "DeferredBlock_Icon_12");

    }

    @Override
    protected boolean isCurrentCellState(CellModel cellModel) {
        return cellModel.isCellStateDeferred();
    }
}
