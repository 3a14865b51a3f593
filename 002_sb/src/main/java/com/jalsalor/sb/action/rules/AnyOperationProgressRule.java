/*
 * Enables an action only while no site in the whole network, selected or not, is in the RUNNING
 * process icon state. The constructor registers with the NetworkModel service and then evaluates
 * once, so the rule has a state before any event arrives. Both listener callbacks repeat the same
 * scan and ignore their argument.
 */
package com.jalsalor.sb.action.rules;

import java.util.List;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.ui.action.ActionRule;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.SiteNode.ProcessIconState;
import com.jalsalor.sb.frameworks.network.NetworkListener;
import com.jalsalor.sb.frameworks.network.NetworkModel;

public class AnyOperationProgressRule extends ActionRule implements NetworkListener{
	
	public AnyOperationProgressRule() {
		super();
		
		NetworkModel network = (NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class);
		network.addNetworkListener(this);
		
		// Sets the initial enabled state; the null argument is not read.
		operationStateChanged(null);
	}
	/**
	 * 判断是否有站点的运行状态和设定状态栏为运行中
	 * @return true表示enable操作  false表示disable操作
	 */
	public boolean isOperationOngoing(){
		
		NetworkModel network = (NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class);
		List<SiteNode> nodes = network.getSiteNodes();
		for(SiteNode siteNode : nodes){
			// The state is read from every node that getSiteNodes returns, not only the selected
			// ones.
			boolean boo = siteNode.getProcessIconState().equals(ProcessIconState.RUNNING);
			if(boo){
				return false;
			}
		}
		// Reached only when no node is RUNNING, which includes an empty node list, so the result
		// true enables the action.
		return true;
	}

	@Override
	public void operationStateChanged(SiteNode proxy) {
		setEnabled(isOperationOngoing());
	}

	@Override
	public void siteSelectionChanged(SiteNode proxy) {
		setEnabled(isOperationOngoing());
	}
}
