/*
 * Defines a site cell state that matches a cell only when its CellModel reports an unknown state
 * and the site type equals a localized string.
 */
package com.jalsalor.sb.frameworks.cellStates;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.jalsalor.sb.action.rules.OneRadioInterfaceUsedRule;
import com.jalsalor.sb.frameworks.hw.CellModel;

// Counts cells in UNKNOWN state, only for LTE MGR sites
public class SiteUnknownCellState extends SiteCellState {

    /**
     * Looked up once per instance from the bundle of OneRadioInterfaceUsedRule; getSiteType() must
     * equal this exact text for any cell to match.
     */
    private final String FLEXI_LTE = I18n.getI18n()
                                         .getBundle(OneRadioInterfaceUsedRule.class)
                                         .getString("LTE.MGR");

    public SiteUnknownCellState() {
        super("DeviceStatus.UnknownState", null);
    }

    @Override
    protected boolean isCurrentCellState(CellModel cellModel) {
        return cellModel.isCellStateUnknown() && FLEXI_LTE.equals(getSiteType());
    }
}
