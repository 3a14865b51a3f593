/*
 * Enables its action only while no site anywhere in the network model is in the RUNNING process
 * state. It listens to the model and recomputes its state on every operation or selection change.
 * It also computes it once, right after registering.
 */
package com.jalsalor.sb.action.rules;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.ui.action.ActionRule;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkListener;
import com.jalsalor.sb.frameworks.network.NetworkModel;

public class AnyOperationProgressRule extends ActionRule implements NetworkListener
{
    public AnyOperationProgressRule()
    {
        ((NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class))
                .addNetworkListener(this);
        // Sets the first enabled state, so it is correct before any network event arrives.
        operationStateChanged(null);
    }

    /**
     * Checks the process state of all site nodes
     * @return true if no site has a running operation
     */
    public boolean isOperationOngoing()
    {
        NetworkModel nm = (NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class);
        // Scans all sites, not just the selected ones, and returns false at the first RUNNING one;
        // an empty network gives true.
        for(SiteNode node : nm.getSiteNodes())
        {
            if(node.getProcessIconState().equals(SiteNode.ProcessIconState.RUNNING))
            {
                return false;
            }
        }
        return true;

    }

    public void operationStateChanged(SiteNode node)
    {
        setEnabled(isOperationOngoing());
    }

    @Override
    public void siteSelectionChanged(SiteNode node)
    {
        setEnabled(isOperationOngoing());
    }
}
