/*
 * Enables an action only when a single selected node exists (getSelectedSiteNode) and its site
 * model is non-null. The constructor subscribes to NetworkModel and evaluates once.
 * Operation-state and selection events both recompute the same check.
 */
package com.jalsalor.sb.action.rules;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.ui.action.ActionRule;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkListener;
import com.jalsalor.sb.frameworks.network.NetworkModel;

public class SelectedSiteModelExistRule extends ActionRule implements NetworkListener {

	public SelectedSiteModelExistRule(){
		super();
		
		NetworkModel network = (NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class);
		network.addNetworkListener(this);
		operationStateChanged(null);
	}
	/**
	 * 判断选中站点帆是否建站
	 * @return true表示enable操作  false表示disable操作
	 */
	public boolean isSiteCreated(){
		NetworkModel network = (NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class);
		SiteNode siteNode = network.getSelectedSiteNode();
		// No selected node means no site model to check, so the action is disabled.
		if(siteNode == null){
			return false;
		}
		siteNode = network.getSelectedSiteNode();
		// Only the presence of a site model is tested, not its content.
		boolean boo = (siteNode.getSiteModel() != null);
		return boo;
	}

	@Override
	public void operationStateChanged(SiteNode proxy) {
		boolean siteCreated = isSiteCreated();
		// Enabled exactly when isSiteCreated returns true.
		setEnabled(siteCreated);
	}

	@Override
	public void siteSelectionChanged(SiteNode proxy) {
		boolean siteCreated = isSiteCreated();
		setEnabled(siteCreated);
	}

}
