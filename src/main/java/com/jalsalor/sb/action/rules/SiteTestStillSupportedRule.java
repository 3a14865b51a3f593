/*
 * Enables an action only when every selected site has a known version within the release ceiling
 * for its radio technology. Only selection changes recompute the state, and the constructor sets
 * the first value.
 */
package com.jalsalor.sb.action.rules;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.ui.action.ActionRule;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.connection.SiteVersion;
import com.jalsalor.sb.frameworks.network.NetworkListener;
import com.jalsalor.sb.frameworks.network.NetworkModel;

public class SiteTestStillSupportedRule extends ActionRule implements
		NetworkListener {

	public SiteTestStillSupportedRule() {

		NetworkModel nm = (NetworkModel) PoseidonRuntime.getRuntime()
				.getService(NetworkModel.class);

		nm.addNetworkListener(this);
		siteSelectionChanged(null);
	}

	@Override
	public void operationStateChanged(SiteNode node) {
	}

	@Override
	public void siteSelectionChanged(SiteNode node) {
		setEnabled(checkSelection());
	}

	private boolean checkSelection() {

		NetworkModel nm = (NetworkModel) PoseidonRuntime.getRuntime()
				.getService(NetworkModel.class);

		// One failing site disables the action; an empty selection passes.
		for (SiteNode site : nm.getSelectedSites()) {

			if (!site.hasSiteVersion()) {
				return false;
			} else {
				SiteVersion version = site.getSiteVersion();
				// Release ceilings per technology are WCDMA up to 9.0, TD-LTE up to 4.0 and FD-LTE
				// up to 6.0; for example, an FD-LTE site whose release value is 6.5 is rejected.
				if (version.isWCDMA()) {
					if (version
							.isReleaseVersionValueGreaterThan(9.0F))
						return false;
				} else if (version.isTDLTE()) {
					if (version
							.isReleaseVersionValueGreaterThan(4.0F))
						return false;
				} else if (version.isFDLTE()) {
					if (version
							.isReleaseVersionValueGreaterThan(6.0F))
						return false;
				} else {
					// Sites of any other technology are rejected.
					return false;
				}
			}
		}
		return true;
	}
}
