/*
 * Defines the site cell state that matches a cell whenever its CellModel reports it faulty,
 * passing two fixed strings upward.
 */
package com.jalsalor.sb.frameworks.cellStates;

import com.jalsalor.sb.frameworks.hw.CellModel;

public class SiteFaultyCellState extends SiteCellState {

    public SiteFaultyCellState() {
        super("DeviceStatus.FaultyState", "RejectedState");
    }

    @Override
    protected boolean isCurrentCellState(CellModel cellModel) {
        return cellModel.isCellStateFaulty();
    }



}
