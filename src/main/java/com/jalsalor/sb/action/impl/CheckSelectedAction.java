/*
 * Marks every highlighted site node in the network model as selected. The handler keeps no state,
 * so the default constructor lets it be created once and reused.
 */
package com.jalsalor.sb.action.impl;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkModel;

public class CheckSelectedAction extends SBAction<SBExecutable> {

    public CheckSelectedAction() {
        super(CheckSelectedAction.class);
    }

    /** {@inheritDoc} */
    protected SBExecutable createExecutable() {
        return new SelectionActionHandler();
    }

    protected class SelectionActionHandler implements SBExecutable {

        /** {@inheritDoc} */
        public void execute() {
            // Check highlighted nodes.
            NetworkModel network = (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);
            for (SiteNode site : network.getSiteNodes()) {
                // Null entries are skipped. Nodes that are not highlighted are left alone, so
                // their earlier selections stay as they were.
                if(site != null && site.isHighLighted()) {
                	site.setSelected(true);
                }
            }
        }

    }
}
