/*
 * Enables an action only when every selected site already has a site model. Both selection events
 * and operation-state events from the network model re-run the same check.
 */
package com.jalsalor.sb.action.rules;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.ui.action.ActionRule;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkListener;
import com.jalsalor.sb.frameworks.network.NetworkModel;

public class SiteModelExistRule extends ActionRule implements NetworkListener {

	public SiteModelExistRule() {

		NetworkModel nm = (NetworkModel) PoseidonRuntime.getRuntime()
				.getService(NetworkModel.class);

		nm.addNetworkListener(this);

		// Computes the initial state; the node argument is ignored.
		operationStateChanged(null);
	}

	public boolean isSiteCreated() {
		NetworkModel nm = (NetworkModel) PoseidonRuntime.getRuntime()
				.getService(NetworkModel.class);
		// An empty selection falls through to true, so the action is enabled when nothing is
		// selected.
		for (SiteNode node : nm.getSelectedSites()) {
			if (node.getSiteModel() == null)
				return false;
		}
		return true;
	}

	@Override
	public void operationStateChanged(SiteNode node) {
		setEnabled(isSiteCreated());
	}

	@Override
	public void siteSelectionChanged(SiteNode node) {
		setEnabled(isSiteCreated());
	}
}
