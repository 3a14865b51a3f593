/*
 * Shows a progress-history dialog for one site. It takes the first site selected in the network
 * model service as its model, builds the view around this controller and opens the dialog at once.
 */
package com.jalsalor.sb.ui.progress.history;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.ui.base.SBDialogControllerBase;

public class ProgressHistoryController extends SBDialogControllerBase
{

	/**
	 * Constructor
	 */
	public ProgressHistoryController()
	{
		super();

		NetworkModel network = (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);
		// Only the first selected site is used; any further selected sites are ignored.
		setModel(network.getSelectedSites().get(0));

		setView(new ProgressHistoryView(this));
		setVisible(true);
	}

	/**
	 * Return the node
	 * 
	 * @return SiteNode
	 */
	public SiteNode getNode()
	{
		return (SiteNode) getModel();
	}
}
