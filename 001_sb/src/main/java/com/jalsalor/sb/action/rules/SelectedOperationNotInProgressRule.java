/*
 * Enables an action only when a selected site is not running an operation, and listens to both
 * network and site-selection events from one network model. Each event path decides from a
 * different source. Operation changes read the model's selected node, while the selection
 * callbacks use the node or list they are handed.
 */
package com.jalsalor.sb.action.rules;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.ui.action.ActionRule;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkListener;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.ui.sitenode.SiteSelectionListener;

import java.util.List;

public class SelectedOperationNotInProgressRule extends ActionRule
        implements SiteSelectionListener, NetworkListener
{

    private NetworkModel myNetworkModel;

    public SelectedOperationNotInProgressRule()
    {
        myNetworkModel = (NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class);
        myNetworkModel.addNetworkListener(this);
        myNetworkModel.addSiteSelectionListener(this);
        operationStateChanged(null);
    }

    public boolean isOperationOngoing()
    {
        if(myNetworkModel.getSelectedSiteNode() != null)
        {
            return myNetworkModel.getSelectedSiteNode().getProcessIconState().equals(
                    SiteNode.ProcessIconState.RUNNING);
        }
        else
        {
            // Having no selected node counts as ongoing, which disables the action.
            return true;
        }
    }

    public void operationStateChanged(SiteNode node)
    {
        setEnabled(!isOperationOngoing());
    }

    @Override
    public void siteSelectionChanged(SiteNode node)
    {
        // Unlike operationStateChanged, this dereferences the given node, so it expects a non-null
        // argument.
        setEnabled(node.isSelected() && !node.getProcessIconState().equals(
                SiteNode.ProcessIconState.RUNNING));
    }

    @Override
    public void selectionChanged(List<SiteNode> currentSites)
    {
        // Only the first site in the list decides, and an empty list disables the action.
        if(currentSites.size() > 0)
        {
            setEnabled(currentSites.get(0).isSelected() && !currentSites.get(0).getProcessIconState().equals(
                    SiteNode.ProcessIconState.RUNNING));
        }
        else
        {
            setEnabled(false);
        }
    }
}
