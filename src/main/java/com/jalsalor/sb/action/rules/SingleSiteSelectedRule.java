/*
 * Enables an action only while exactly one site is selected in the network model. It registers for
 * network events and recomputes on each selection change, while operation-state changes are
 * ignored.
 */
package com.jalsalor.sb.action.rules;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.ui.action.ActionRule;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkListener;
import com.jalsalor.sb.frameworks.network.NetworkModel;

public class SingleSiteSelectedRule extends ActionRule implements
		NetworkListener {

	public SingleSiteSelectedRule() {

		NetworkModel nm = (NetworkModel) PoseidonRuntime.getRuntime()
				.getService(NetworkModel.class);

		nm.addNetworkListener(this);
		// Sets the initial enabled state at construction; the node argument is unused, so null is
		// fine.
		siteSelectionChanged(null);

	}

	public void operationStateChanged(SiteNode node) {

	}

	@Override
	public void siteSelectionChanged(SiteNode node) {

		NetworkModel nm = (NetworkModel) PoseidonRuntime.getRuntime()
				.getService(NetworkModel.class);

		setEnabled(nm.getSelectedSites().size() == 1 ? true : false);

	}

}
