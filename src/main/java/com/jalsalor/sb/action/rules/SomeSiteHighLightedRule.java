/*
 * Enables an action whenever the list given to the site-selection callback is non-empty; it does
 * not register for network events.
 */
package com.jalsalor.sb.action.rules;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.ui.action.ActionRule;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.ui.sitenode.SiteSelectionListener;

import java.util.ArrayList;
import java.util.List;

public class SomeSiteHighLightedRule extends ActionRule implements SiteSelectionListener {

	public SomeSiteHighLightedRule() {
		
		NetworkModel nm = (NetworkModel) PoseidonRuntime.getRuntime().getService(
				NetworkModel.class);
		
		nm.addSiteSelectionListener(this);

		// Evaluating an empty list starts the action disabled.
		selectionChanged(new ArrayList<SiteNode>());
	}

	public void selectionChanged(List<SiteNode> currentSites) {
		setEnabled(currentSites.size() > 0);
	}
}
