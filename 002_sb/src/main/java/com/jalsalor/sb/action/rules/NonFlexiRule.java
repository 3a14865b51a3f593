/*
 * Disables an action whenever any selected site's BTS type equals a string loaded from the
 * resource bundle of OneRadioInterfaceUsedRule. The constructor registers with NetworkModel and
 * evaluates once. After that only selection changes re-evaluate the rule, because operation-state
 * events are ignored.
 */
package com.jalsalor.sb.action.rules;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.services.ui.action.ActionRule;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkListener;
import com.jalsalor.sb.frameworks.network.NetworkModel;

public class NonFlexiRule extends ActionRule implements NetworkListener {

	public NonFlexiRule(){
		super();
		NetworkModel networkModel = (NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class);
		networkModel.addNetworkListener(this);
		// Sets the initial enabled state from the current selection before any event arrives.
		siteSelectionChanged(null);
	}

	@Override
	public void operationStateChanged(SiteNode proxy) {
		// not used
	}

	@Override
	public void siteSelectionChanged(SiteNode proxy) {
		boolean onlyNonFlexies = allSitesNotFlexi();
		setEnabled(onlyNonFlexies);
	}
	
	/**
	 * Loaded once when the class initializes; the comparison below is an exact, case-sensitive
	 * String.equals.
	 */
	private static final String  nonFlexiBtsType = I18n.getI18n().
    getBundle(OneRadioInterfaceUsedRule.class)
    .getString("");
	
	private boolean allSitesNotFlexi() {
		NetworkModel networkModel = (NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class);
		for (SiteNode siteNode: networkModel.getSelectedSites()) {
			if (siteNode.getBTSType().equals(nonFlexiBtsType)) {
				return false;
			}
		}
		// An empty selection also ends here, so the action is enabled when nothing is selected.
		return true;
	}

}
