/*
 * Clears the selection flag on every site node in the network model. The controller keeps no state
 * and is created once and reused.
 */
package com.jalsalor.sb.action.impl;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkModel;

import java.util.List;

public class DeselectAllAction extends SBAction<SBExecutable> {

    public DeselectAllAction() {
        super(DeselectAllAction.class);
    }

    /** {@inheritDoc} */
    protected SBExecutable createExecutable() {
        return new DeselectAllActionController();
    }

    protected class DeselectAllActionController implements SBExecutable {

        /** {@inheritDoc} */
        public void execute() {
            // uncheck all nodes.
            NetworkModel network = (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);
            List<SiteNode> sites = network.getSiteNodes();
            // Every node is set to unselected, whether or not it was selected or highlighted
            // before.
            for(SiteNode site : sites) {
            	site.setSelected(false);
            }
        }

    }
}
