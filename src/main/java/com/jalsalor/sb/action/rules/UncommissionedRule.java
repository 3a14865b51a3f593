/*
 * Decides the action's state from the software version of the node carried by each network event.
 * Versions that match the pattern depend on the selected sites' operational state, and any other
 * version enables the action.
 */
package com.jalsalor.sb.action.rules;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.ui.action.ActionRule;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkListener;
import com.jalsalor.sb.frameworks.network.NetworkModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

//For WN1-WN6 software versions, enable only if all selected sites are uncommissioned

public class UncommissionedRule extends ActionRule implements NetworkListener {

	private Pattern p;
	private Matcher m;

	public UncommissionedRule() {

		NetworkModel nm = (NetworkModel) PoseidonRuntime.getRuntime()
				.getService(NetworkModel.class);

		nm.addNetworkListener(this);

		operationStateChanged(null);
		// The pattern needs at least one character after the digit: "WN6.0" matches, while "WN6"
		// and "WN7.0" do not.
		p = Pattern.compile("WN[1-6].+");
	}

	public boolean isSiteUncommissioned() {
		NetworkModel nm = (NetworkModel) PoseidonRuntime.getRuntime()
				.getService(NetworkModel.class);
		for (SiteNode node : nm.getSelectedSites()) {
			// A site without a model or site object does not block enabling; only a state other
			// than 37 returns false.
			if (node.getSiteModel() != null)
				if (node.getSiteModel().getSite() != null) {
					if (node.getSiteModel().getSite().getOperationalState() != 37) {
						return false;
					}
				}
		}
		return true;
	}

	@Override
	public void operationStateChanged(SiteNode node) {
		// A null node or null version throws here and is swallowed, which leaves the enabled state
		// unchanged.
		try {
			m = p.matcher(node.getSWVersion());
			if (m.matches()) {
				setEnabled(isSiteUncommissioned());
			} else {
				setEnabled(true);
			}
		} catch (NullPointerException ex) {
			// ignore
		}
	}

	@Override
	public void siteSelectionChanged(SiteNode node) {
		try {
			m = p.matcher(node.getSWVersion());
			if (m.matches()) {
				setEnabled(isSiteUncommissioned());
			} else {
				setEnabled(true);
			}
		} catch (NullPointerException ex) {
			// ignore
		}
	}
}
