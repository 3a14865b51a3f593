/*
 * Disables an action when any selected site has the BTS type SiteType.Manager.LTEMGR (as its
 * string) and an interface version within the bounds in versionRange. The constructor subscribes
 * to NetworkModel and evaluates once. Only selection changes trigger re-evaluation.
 */
package com.jalsalor.sb.action.rules;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.ui.action.ActionRule;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.SiteType;
import com.jalsalor.sb.frameworks.network.NetworkListener;
import com.jalsalor.sb.frameworks.network.NetworkModel;

public class NonLTE_1_x_Rule extends ActionRule implements NetworkListener {


	public NonLTE_1_x_Rule(){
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
		boolean onlySpc2 = allSitesLte1x();
		setEnabled(onlySpc2);
	}

	private boolean allSitesLte1x() {
		NetworkModel networkModel = (NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class);
		for (SiteNode siteNode: networkModel.getSelectedSites()) {
			// Both conditions must hold; an LTE manager site outside the range, or any other type,
			// keeps the action enabled.
			if (siteNode.getBTSType().equals(SiteType.Manager.LTEMGR.toString())
					&& isVersionInRange(siteNode.getInterfaceVersion())) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Instance field, initialized after super() returns but before the constructor body, so the
	 * first siteSelectionChanged call already sees it.
	 */
	private int[] versionRange = {1,9};
	/**
	 * Each of the two components is checked against its own bound: {1,5} gives true, while {1,12}
	 * and {2,0} give false. The version array needs at least two elements.
	 */
	private boolean isVersionInRange(int[] version) {
		if(version[0] <= versionRange[0] && version[1] <= versionRange[1]){
			return true;
		}
		return false;
	}

}
