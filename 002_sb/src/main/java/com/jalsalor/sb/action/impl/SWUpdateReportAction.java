/*
 * Opens a software update report for the selected sites by asking the network model to produce it
 * and then listening for the operation that carries the result. execute registers the controller
 * as an observer of the network model and then requests the report. modelUpdated reacts to an
 * executed SWUpdateReportOperation that has a result by showing the report dialog. The reportShown
 * flag on the action is shared by the two calls: execute clears it and modelUpdated sets it, so
 * repeated notifications open the dialog only once per run.
 */
package com.jalsalor.sb.action.impl;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.model.Model;
import com.nokia.em.poseidon.frameworks.model.ModelBase;
import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.frameworks.operation.SWUpdateReportOperation;
import com.jalsalor.sb.ui.swupdate.SWUpdateReportController;

import java.util.Iterator;
import java.util.List;

public class SWUpdateReportAction extends SBAction<SBExecutable>
{

  /**
   * Left package-visible so the nested controller can clear it in execute and set it in
   * modelUpdated.
   */
  boolean reportShown;
    
	public SWUpdateReportAction()
	{
		super(SWUpdateReportAction.class);
	}
	
	protected SBExecutable createExecutable()
	{
		return new SWUpdateReportActionController(this);
	}

	public static class SWUpdateReportActionController extends ModelBase implements
			SBExecutable
	{

		final SWUpdateReportAction action;
	    
		protected SWUpdateReportActionController(SWUpdateReportAction caller)
		{
			action = caller;
		}

		public void execute()
		{
			// Show SW Update report if there is something to show
			NetworkModel network = 
					(NetworkModel) PoseidonRuntime.getRuntime().getService(
							NetworkModel.class);

			List selectedSites = network.getSelectedSites();
			
			// With nothing selected the method returns before any observer is registered or report
			// requested.
			if (selectedSites.isEmpty())
			{
				return;
			}
			
	        action.reportShown = false;
	        
	        // The observer is added before the report is requested so that a notification sent
	        // during showSWUpdateReport is not missed.
	        network.addObserver(this);
	        network.showSWUpdateReport();
		}

		public void modelUpdated(Model model)
		{
			if (model instanceof SWUpdateReportOperation)
			{
				SWUpdateReportOperation operation = (SWUpdateReportOperation) model;
				if (operation.isExecuted())
				{
					if (operation.getResult() != null)
					{
	                  if (!action.reportShown)
	                  {
	                    action.reportShown = true;
	                    SWUpdateReportController controller = new SWUpdateReportController(
	                      operation.getResult());
	                    controller.setVisible(true);
	                    
	                    NetworkModel network = 
	        						(NetworkModel) PoseidonRuntime.getRuntime().getService(
	        								NetworkModel.class);
	                    
	                    List siteNodes = network.getSelectedSites();
	                    // After the report is shown, each currently selected site node stops
	                    // notifying the network model.
	                    for (Iterator it = siteNodes.iterator(); it.hasNext();)
	                    {
	                    	SiteNode node = (SiteNode) it.next();
	                      node.removeObserver(network);
	                    }

	                  }
					}
				}
			}
		}
	}
	
}
