/*
 * Enables an action when the site carried by a network event has a history entry whose state is
 * "Scanning". Both selection events and operation-state events judge only that single node, not
 * the whole selection.
 */
package com.jalsalor.sb.action.rules;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.ui.action.ActionRule;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkListener;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.frameworks.progress.history.ProgressHistory;

import org.apache.log4j.Logger;

public class SiteScannedRule extends ActionRule implements NetworkListener {

	protected Logger myLogger;

	public SiteScannedRule() {

		NetworkModel nm = (NetworkModel) PoseidonRuntime.getRuntime()
				.getService(NetworkModel.class);

		nm.addNetworkListener(this);

		myLogger = Logger.getLogger(getClass());
	}

	public boolean isSiteScanned(SiteNode node) {
		try {
			ProgressHistory history = node.getHistory();

			// Returns on the first match; for example, a history whose second entry is "Scanning"
			// returns true at index 1.
			for (int i = 0; i < history.getHistory().size(); i++) {

				if ("Scanning".equals(history
						.getHistory(i).getState()))
					return true;
			}
			return false;

		} catch (NullPointerException e) {
			myLogger.error("Site node is null");
			return false;
		}
	}

	@Override
	public void operationStateChanged(SiteNode node) {
		setEnabled(isSiteScanned(node));
	}

	@Override
	public void siteSelectionChanged(SiteNode node) {
		setEnabled(isSiteScanned(node));
	}
}
