/*
 * Disables an action when any selected site both has one of two BTS type strings from
 * OneRadioInterfaceUsedRule's bundle and reports isLegacy(). The constructor registers with
 * NetworkModel and sets the initial state. Selection events re-evaluate the rule, while
 * operation-state events do nothing.
 */
package com.jalsalor.sb.action.rules;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.services.ui.action.ActionRule;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkListener;
import com.jalsalor.sb.frameworks.network.NetworkModel;

public class NonLegacyRule extends ActionRule implements NetworkListener {

	public NonLegacyRule(){
		super();
		NetworkModel networkModel = (NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class);
		networkModel.addNetworkListener(this);
		siteSelectionChanged(null);
	}

	@Override
	public void operationStateChanged(SiteNode proxy) {
		// not used
	}

	@Override
	public void siteSelectionChanged(SiteNode proxy) {
		boolean onlyNonLegacies = allSitesNotLegacy();
		setEnabled(onlyNonLegacies);
	}
	
	private static final String legacyBtsType  = I18n.getI18n().
    getBundle(OneRadioInterfaceUsedRule.class)
    .getString("");
	
	/**
	 * Second accepted type; a match on either string counts.
	 */
	private static final String legacyBtsTypeAlt  = I18n.getI18n().
    getBundle(OneRadioInterfaceUsedRule.class)
    .getString("");
	
	private boolean allSitesNotLegacy() {
		NetworkModel networkModel = (NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class);
		for (SiteNode siteNode: networkModel.getSelectedSites()) {
			String type = siteNode.getBTSType();
			// Needs both a type match and the legacy flag. A legacy site of another type, or a
			// matching type that is not legacy, keeps the action enabled.
			if ((type.equals(legacyBtsType) || type.equals(legacyBtsTypeAlt)) && siteNode.isLegacy()) {
				return false;
			}
		}
		// Also returned for an empty selection.
		return true;
	}

}
