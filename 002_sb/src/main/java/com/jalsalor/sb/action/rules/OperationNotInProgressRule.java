/*
 * Enables an action only when none of the currently selected sites is in the RUNNING process icon
 * state. The constructor registers with NetworkModel and evaluates once. Both callbacks recompute
 * isOperationOngoing and pass its negation to setEnabled.
 */
package com.jalsalor.sb.action.rules;

import java.util.List;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.ui.action.ActionRule;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.SiteNode.ProcessIconState;
import com.jalsalor.sb.frameworks.network.NetworkListener;
import com.jalsalor.sb.frameworks.network.NetworkModel;

public class OperationNotInProgressRule extends ActionRule implements NetworkListener {

	public OperationNotInProgressRule(){
		super();
		
		NetworkModel network = (NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class);
		network.addNetworkListener(this);
		
		// Sets the initial state before the first network event.
		operationStateChanged(null);
	}
	/**
	 * 判断是否有站点的运行状态和设定状态栏为运行中
	 * @return true表示enable操作  false表示disable操作
	 */
	public boolean isOperationOngoing(){
		
		NetworkModel network = (NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class);
		// Only the selection is scanned; a running site that is not selected does not affect this
		// rule.
		List<SiteNode> nodes = network.getSelectedSites();
		for(SiteNode siteNode : nodes){
			boolean boo = siteNode.getProcessIconState().equals(ProcessIconState.RUNNING);
			if(boo){
				// Returns at the first running site; the remaining sites are not checked.
				return true;
			}
		}
		return false;
	}

	@Override
	public void operationStateChanged(SiteNode proxy) {
		boolean ongoing = isOperationOngoing();
		// Inverted: ongoing work disables the action, and an empty selection gives false, which
		// enables it.
		setEnabled(!ongoing);
	}

	@Override
	public void siteSelectionChanged(SiteNode proxy) {
		boolean ongoing = isOperationOngoing();
		setEnabled(!ongoing);
	}

}
