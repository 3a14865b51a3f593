/*
 * Drives the test report dialog: the constructor takes the report model of the first selected site
 * from the network model service, builds the view around itself and shows it. Model changes then
 * refresh the view, and destroying the controller unregisters it as an observer first.
 */
package com.jalsalor.sb.ui.testreport;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.model.Model;
import com.nokia.em.poseidon.frameworks.mvc.View;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.ui.base.SBDialogControllerBase;

/**
  * TestReport controller class 
  */
public class TestReportController extends SBDialogControllerBase
{
  public TestReportController()
  {
    // Uses index 0, so at least one site must be selected when the dialog opens.
    TestReportModel model = ((SiteNode)((NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class))
                                                         .getSelectedSites().get(0)).getTestFailureReportModel();

    setModel( model );

	setView(new TestReportView(this));
	setVisible(true);
  }

  public void modelUpdated(Model source)
  {
	if( TestReportModel.testMode )
	{
	  ((TestReportView) getView()).updateView((TestReportModel) source);
	}
	else
	{
      View l = getView();
      if (l != null)
      {
        ((TestReportView) getView()).updateView((TestReportModel) source);
      }
    }
  }

  public TestReportModel getModel()
  {
    return (TestReportModel) super.getModel();
  }
  
  public void doDestroy()
  {
    // Detached before the base teardown so later model updates stop reaching this controller.
    getModel().removeObserver(this);
    
    super.doDestroy();
  }
  
}
