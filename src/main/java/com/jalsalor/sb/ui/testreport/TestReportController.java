/*
 * Opens a modal dialog on the test failure report of the first selected site. The constructor sets
 * the model, then builds and shows the view; modelUpdated refreshes the view, and doDestroy
 * detaches this controller from the model.
 */
package com.jalsalor.sb.ui.testreport;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.model.Model;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.ui.base.SBDialogControllerBase;

public class TestReportController extends SBDialogControllerBase {

    public TestReportController() {

        NetworkModel nm = (NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class);
        setModel(((SiteNode) nm.getSelectedSites().get(0)).getTestFailureReportModel());

        setView(new TestReportView(this));
        setVisible(true);
    }

    public void modelUpdated(Model model) {
        // The view is created only after the model is set, so an update can arrive before a view
        // exists.
        if(getView() != null){
            ((TestReportView) getView()).updateView();
        }
    }

    public TestReportModel getModel() {
        return (TestReportModel) super.getModel();
    }

    public void doDestroy() {
        getModel().removeObserver(this);
        super.doDestroy();
    }
}
