/*
 * Marks every site node known to the network model as selected, leaving the effect of selection to
 * each node's setSelected.
 */
package com.jalsalor.sb.action.impl;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkModel;

import java.util.Iterator;
import java.util.List;

public class SelectAllAction extends SBAction<SBExecutable>
{

	public SelectAllAction()
	{
		super(SelectAllAction.class);
	}

	protected SBExecutable createExecutable()
	{
		return new SelectAllActionController(this);
	}

	public static class SelectAllActionController implements SBExecutable
	{
		final SelectAllAction action;

		protected SelectAllActionController(SelectAllAction caller)
		{
			action = caller;
		}

		public void execute()
		{
			// Select all site nodes from network view
			NetworkModel model = (NetworkModel) PoseidonRuntime.getRuntime()
					.getService(NetworkModel.class);
	    // The list is the full set from getSiteNodes, not the current selection, so already
	    // selected nodes are set again; an empty list does nothing.
	    List<SiteNode> nodes = model.getSiteNodes();
			Iterator<SiteNode> it = nodes.iterator();
			while (it.hasNext()) 
			{
				SiteNode node = (SiteNode) it.next();
				node.setSelected(true);
			}
		}
	}

}
