/*
 * Opens the progress history dialog for the first site selected in the network model. The
 * constructor makes that site the model, attaches a ProgressHistoryView and shows it. getNode
 * hands the site back to the view.
 */
package com.jalsalor.sb.ui.progress.history;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.ui.base.SBDialogControllerBase;

public class ProgressHistoryController
    extends SBDialogControllerBase
{
    
    public ProgressHistoryController()
    {
        setModel(((NetworkModel)PoseidonRuntime.getRuntime().getService(com.jalsalor.sb.frameworks.network.NetworkModel.class)).getSelectedSites().get(0));
        setView(new ProgressHistoryView(this));
        setVisible(true);
    }

    public SiteNode getNode()
    {
        return (SiteNode)getModel();
    }
    
    public static int guardFlag;
}
