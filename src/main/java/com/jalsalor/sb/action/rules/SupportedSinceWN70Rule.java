/*
 * Disables an action when any selected site's type matches ULTRA_WCDMA, or matches FLEXI while
 * also being legacy by interface version and commissioned. Type names are localized strings from
 * OneRadioInterfaceUsedRule's bundle, and only selection changes recompute the state.
 */
package com.jalsalor.sb.action.rules;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.services.ui.action.ActionRule;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.connection.SiteVersion;
import com.jalsalor.sb.frameworks.network.NetworkListener;
import com.jalsalor.sb.frameworks.network.NetworkModel;

public class SupportedSinceWN70Rule extends ActionRule implements
		NetworkListener {

	private static final String FLEXI = I18n.getI18n().getBundle(
			OneRadioInterfaceUsedRule.class).getString("WCDMA.BTS");
	private static final String ULTRA_WCDMA = I18n.getI18n().getBundle(
			OneRadioInterfaceUsedRule.class).getString("WCDMA.ULTRA");

	public SupportedSinceWN70Rule() {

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
		setEnabled(checkSelections());
	}

	private boolean checkSelections() {

		NetworkModel nm = (NetworkModel) PoseidonRuntime.getRuntime()
				.getService(NetworkModel.class);

		for (SiteNode site : nm.getSelectedSites()) {

			// Types are compared by exact string equality, so any other type string lets the site
			// pass.
			String siteType = site.getBTSType();
			if (siteType.equals(ULTRA_WCDMA)) { // Ultra 3G site
				return false;
			} else if (siteType.equals(FLEXI) && isSiteLegacy(site)
					&& isSiteCommissioned(site)) {
				return false;
			}
		}
		return true;
	}

	private boolean isSiteLegacy(SiteNode site) {
		SiteVersion version = site.getSiteVersion();
		// Legacy means major interface 1 with any minor, or major 2 with minor at most 30; for
		// example, 2.30 is legacy and 2.31 is not.
		return (version.getMajorInterface() == 1 || (version
				.getMajorInterface() == 2 && version.getMinorInterface() <= 30));
	}

	private boolean isSiteCommissioned(SiteNode site) {
		// A site counts as commissioned only when both its model and site exist and the
		// operational state differs from 37; a missing model or site counts as not commissioned.
		if (site.getSiteModel() != null) {
			if (site.getSiteModel().getSite() != null) {
				if (site.getSiteModel().getSite().getOperationalState() != 37) {
					return true;
				}
			}
		}
		return false;
	}

}
