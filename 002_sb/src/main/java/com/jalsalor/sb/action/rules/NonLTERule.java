/*
 * Disables an action when any selected site's BTS type matches a type string read from
 * OneRadioInterfaceUsedRule's resource bundle. The constructor subscribes to NetworkModel and
 * evaluates once. Selection changes re-run the check, while operation-state events leave the
 * enabled state untouched.
 */
package com.jalsalor.sb.action.rules;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.services.ui.action.ActionRule;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkListener;
import com.jalsalor.sb.frameworks.network.NetworkModel;

public class NonLTERule extends ActionRule implements NetworkListener {

	public NonLTERule(){
		super();
		NetworkModel networkModel = (NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class);
		networkModel.addNetworkListener(this);
		// Evaluates once so the rule reflects the selection present at construction.
		siteSelectionChanged(null);	
	}

	@Override
	public void operationStateChanged(SiteNode proxy) {
		// not used
	}

	@Override
	public void siteSelectionChanged(SiteNode proxy) {
		boolean onlyNonFlexies = allSitesNotLte();
		setEnabled(onlyNonFlexies);
	}
	
	/**
	 * Static, so it is read once per class load rather than on each evaluation.
	 */
	private static final String nonLteBtsType = I18n.getI18n().
	    getBundle(OneRadioInterfaceUsedRule.class).
	    getString("");
	
	private boolean allSitesNotLte() {
		NetworkModel networkModel = (NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class);
		for (SiteNode siteNode: networkModel.getSelectedSites()) {
			if (siteNode.getBTSType().equals(nonLteBtsType)) {
				return false;
			}
		}
		// True for an empty selection too, so the action is enabled when nothing is selected.
		return true;
	}



}
