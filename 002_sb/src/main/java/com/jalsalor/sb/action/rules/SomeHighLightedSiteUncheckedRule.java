/*
 * Keeps an action enabled while at least one highlighted site is not selected, re-evaluating it on
 * each site selection change reported by the network model. Building an instance can also advance
 * the shared counter in OneRadioInterfaceUsedRule.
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

public class SomeHighLightedSiteUncheckedRule extends ActionRule implements SiteSelectionListener, NetworkListener {

	private NetworkModel netModel = (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);

	public SomeHighLightedSiteUncheckedRule() {

		// The counter is captured before registration and the initial evaluation. If
		// NetworkModel.instanceCount is non-zero afterwards, the counter becomes this captured
		// value plus one, so 0 becomes 1. From then on, non-empty evaluations in this rule and the
		// checked rule leave the enabled state unchanged.
		int counter = OneRadioInterfaceUsedRule.counter;

		netModel.addSiteSelectionListener(this);
		netModel.addNetworkListener(this);

		selectionChanged(new ArrayList<SiteNode>());

		if (NetworkModel.instanceCount != 0) {
			OneRadioInterfaceUsedRule.counter = counter + 1;
		}
	}

	@Override
	public void selectionChanged(List<SiteNode> siteNodes) {

		int counter = OneRadioInterfaceUsedRule.counter;
		for (SiteNode node : siteNodes) {

			// a non-zero counter leaves the state untouched
			if (counter != 0) {
				return;
			}

			if (!node.isSelected()) {

				setEnabled(true);
				return;
			}
		}

		setEnabled(false);
	}

	@Override
	public void operationStateChanged(SiteNode node) {
		// no action required
	}

	@Override
	public void siteSelectionChanged(SiteNode node) {

		selectionChanged(netModel.getHighlightedSites());
	}
}
