/*
 * Clears the selection on every highlighted site node in the network model's full list and leaves
 * nodes that are not highlighted unchanged.
 */
package com.jalsalor.sb.action.impl;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkModel;

import java.util.Iterator;
import java.util.List;

public class UncheckSelectedAction extends SBAction<SBExecutable>
{
	public UncheckSelectedAction()
	{
		super(UncheckSelectedAction.class);
	}

	protected SBExecutable createExecutable()
	{
		return new SelectionActionHandler(this);
	}

	public static class SelectionActionHandler implements SBExecutable
	{
		final UncheckSelectedAction action;

		protected SelectionActionHandler(UncheckSelectedAction action)
		{
			this.action = action;
		}

		public void execute()
		{
			// Unselect the highlighted site nodes from network view
			NetworkModel model = (NetworkModel) PoseidonRuntime.getRuntime()
					.getService(NetworkModel.class);

			List<SiteNode> nodes = model.getSiteNodes();
			Iterator it = nodes.iterator();
			while (it.hasNext())
			{
				SiteNode node = (SiteNode) it.next();
				// Null entries are skipped. Highlighting, not selection, decides which nodes are
				// cleared, so a selected node that is not highlighted stays selected.
				if (node != null && node.isHighLighted())
				{
					node.setSelected(false);
				}
			}
			
		}
	}
}
