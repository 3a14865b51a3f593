/*
 * Enables an action only when exactly the node returned by getSelectedSiteNode exists and is not
 * in the RUNNING process icon state. The constructor registers with NetworkModel and evaluates
 * once. Both callbacks negate isOperationOngoing, so a true result from it always disables the
 * action.
 */
package com.jalsalor.sb.action.rules;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.ui.action.ActionRule;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.SiteNode.ProcessIconState;
import com.jalsalor.sb.frameworks.network.NetworkListener;
import com.jalsalor.sb.frameworks.network.NetworkModel;

public class SelectedOperationNotInProgressRule extends ActionRule implements NetworkListener {

	public SelectedOperationNotInProgressRule(){
		super();
		
		NetworkModel network = (NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class);
		network.addNetworkListener(this);
		operationStateChanged(null);
	}
	/**
	 * 判断选中站点帆是否运行状态
	 * @return true表示enable操作  false表示disable操作
	 */
	public boolean isOperationOngoing(){
		boolean boo = false;
		NetworkModel network = (NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class);
		SiteNode siteNode = network.getSelectedSiteNode();
		// With no selected node the method reports true, which the callbacks invert, leaving the
		// action disabled.
		if(siteNode == null){
			return true;
		}
		// Fetches the selected node a second time instead of reusing the value already checked for
		// null.
		siteNode = network.getSelectedSiteNode();
		boo = siteNode.getProcessIconState().equals(ProcessIconState.RUNNING);
		return boo;
	}

	@Override
	public void operationStateChanged(SiteNode proxy) {
		boolean ongoing = isOperationOngoing();
		// Example: a selected node in the RUNNING state gives true here and disables the action;
		// any other state enables it.
		setEnabled(!ongoing);
	}

	@Override
	public void siteSelectionChanged(SiteNode proxy) {
		boolean ongoing = isOperationOngoing();
		setEnabled(!ongoing);
	}

}
