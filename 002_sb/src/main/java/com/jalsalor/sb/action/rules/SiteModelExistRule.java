/*
 * Enables an action only when every selected site has a non-null site model. The constructor
 * registers with NetworkModel and evaluates once. Both listener callbacks rerun the same scan over
 * getSelectedSites().
 */
package com.jalsalor.sb.action.rules;

import java.util.List;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.ui.action.ActionRule;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkListener;
import com.jalsalor.sb.frameworks.network.NetworkModel;

public class SiteModelExistRule extends ActionRule implements NetworkListener {

	public SiteModelExistRule(){
		super();
		
		NetworkModel network = (NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class);
		network.addNetworkListener(this);
		// Sets the initial enabled state from the selection present at construction.
		operationStateChanged(null);
	}
	/**
	 * 判断选中站点帆是否建站
	 * @return true表示enable操作  false表示disable操作
	 */
	public boolean isSiteCreated(){
		NetworkModel network = (NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class);
		List<SiteNode> siteNodes = network.getSelectedSites();
		for(SiteNode siteNode : siteNodes){
			// The first site without a model disables the action, and the remaining sites are not
			// checked.
			if(siteNode.getSiteModel() == null){
				return false;
			}
		}
		// An empty selection also returns true and leaves the action enabled.
		return true;
	}

	@Override
	public void operationStateChanged(SiteNode proxy) {
		boolean siteCreated = isSiteCreated();
		setEnabled(siteCreated);
	}

	@Override
	public void siteSelectionChanged(SiteNode proxy) {
		boolean siteCreated = isSiteCreated();
		setEnabled(siteCreated);
	}

}
