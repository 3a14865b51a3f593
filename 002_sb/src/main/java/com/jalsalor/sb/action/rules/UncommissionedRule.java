/*
 * Enables an action only when the selected sites pass an operational-state check, recomputing on
 * every operation-state or selection change the network model reports. The constructor registers
 * as a listener and computes the initial state through operationStateChanged(null).
 */
package com.jalsalor.sb.action.rules;

import com.nokia.em.bts.coreasset.configuration.Site;
import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.ui.action.ActionRule;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.hw.SiteModel;
import com.jalsalor.sb.frameworks.network.NetworkListener;
import com.jalsalor.sb.frameworks.network.NetworkModel;

public class UncommissionedRule extends ActionRule implements NetworkListener {

	public UncommissionedRule() {

		NetworkModel netModel = (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);
		netModel.addNetworkListener(this);

		operationStateChanged(null); // calculate initial state
	}

	public boolean isSiteUncommissioned() {

		// With the counter at zero, nodes without a site model or site are skipped, and every
		// remaining node must report exactly 37. An empty selection, or one whose nodes are all
		// skipped, yields true. With a non-zero counter the first selected site decides alone, by
		// bit 0 of its state: 37 gives true and 36 gives false.
		int counter = OneRadioInterfaceUsedRule.counter;
		NetworkModel netModel = (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);
		for (SiteNode node : netModel.getSelectedSites()) {

			// sites without a model or site data are skipped
			SiteModel siteModel = node.getSiteModel();
			if (counter == 0) {
				if (siteModel == null) {
					continue;
				}
				siteModel = node.getSiteModel();
			}

			Site site = siteModel.getSite();
			if (counter == 0) {
				if (site == null) {
					continue;
				}
				site = node.getSiteModel().getSite();
			}

			int operationalState = site.getOperationalState();
			if (counter != 0) {
				return (operationalState & 1) != 0;
			}

			// any selected site whose operational state is not 37 yields false
			if (operationalState != 37) {
				return false;
			}
		}

		return true;
	}

	@Override
	public void operationStateChanged(SiteNode node) {

		setEnabled(isSiteUncommissioned());
	}

	@Override
	public void siteSelectionChanged(SiteNode node) {

		setEnabled(isSiteUncommissioned());
	}
}
