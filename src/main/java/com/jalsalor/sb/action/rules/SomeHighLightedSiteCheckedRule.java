/*
 * Enables an action when at least one highlighted site is also selected. Network selection events
 * pass the model's highlighted list into selectionChanged, which is also the site-selection
 * listener callback.
 */
package com.jalsalor.sb.action.rules;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.ui.action.ActionRule;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkListener;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.ui.sitenode.SiteSelectionListener;

import java.util.ArrayList;
import java.util.List;

public class SomeHighLightedSiteCheckedRule extends ActionRule implements
		SiteSelectionListener, NetworkListener {

	private NetworkModel myNetworkModel;

	public SomeHighLightedSiteCheckedRule() {

		myNetworkModel = (NetworkModel) PoseidonRuntime.getRuntime()
				.getService(NetworkModel.class);

		myNetworkModel.addSiteSelectionListener(this);
		myNetworkModel.addNetworkListener(this);

		// Evaluating an empty list starts the action disabled.
		selectionChanged(new ArrayList<SiteNode>());
	}

	public void selectionChanged(List<SiteNode> currentSites) {
		// Returns on the first selected site; an empty list or one with no selected sites disables
		// the action.
		for (SiteNode site : currentSites){
			if(site.isSelected()){
				setEnabled(true);
				return;
			}
		}
		setEnabled(false);
	}

	@Override
	public void operationStateChanged(SiteNode node) {
	}

	@Override
	public void siteSelectionChanged(SiteNode node) {
		selectionChanged(myNetworkModel.getHighlightedSites());
	}
}
