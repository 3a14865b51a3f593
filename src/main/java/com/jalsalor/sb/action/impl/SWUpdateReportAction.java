/*
 * Asks the network model to show its software update report, but only when at least one site is
 * selected. With no selection the action does nothing. The controller is created once and reused.
 */
package com.jalsalor.sb.action.impl;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.model.ModelBase;
import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkModel;

import java.util.List;

public class SWUpdateReportAction extends SBAction<SBExecutable> {

    public SWUpdateReportAction() {
        super(SWUpdateReportAction.class);
    }

    /** {@inheritDoc} */
    protected SBExecutable createExecutable() {
        return new SWUpdateReportActionController();
    }

    protected class SWUpdateReportActionController extends ModelBase implements SBExecutable {

        /** {@inheritDoc} */
        public void execute() {

            NetworkModel network = (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);
            List<SiteNode> sites = network.getSelectedSites();
            // The selection is checked only for emptiness. The sites themselves are not passed on,
            // because showSWUpdateReport takes no arguments.
            if (sites.isEmpty()) {
                return;
            }
            network.showSWUpdateReport();
        }

    }
}
