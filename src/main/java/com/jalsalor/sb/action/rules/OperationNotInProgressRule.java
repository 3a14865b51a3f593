/*
 * Enables its action only while none of the selected sites is in the RUNNING process state. It
 * re-checks on every operation and selection event from the network model, and once after
 * registering.
 */
package com.jalsalor.sb.action.rules;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.ui.action.ActionRule;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkListener;
import com.jalsalor.sb.frameworks.network.NetworkModel;

public class OperationNotInProgressRule extends ActionRule implements NetworkListener
{
    public OperationNotInProgressRule()
    {
        ((NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class))
                .addNetworkListener(this);
        operationStateChanged(null);
    }

    public boolean isOperationOngoing()
    {
        NetworkModel nm = (NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class);
        // Only selected sites count here, unlike a scan of the whole network. The first RUNNING
        // one returns true, and an empty selection returns false, which leaves the action enabled.
        for(SiteNode node : nm.getSelectedSites())
        {
            if(node.getProcessIconState().equals(SiteNode.ProcessIconState.RUNNING))
            {
                return true;
            }
        }
        return false;
    }

    public void operationStateChanged(SiteNode node)
    {
        setEnabled(!isOperationOngoing());
    }

    @Override
    public void siteSelectionChanged(SiteNode node)
    {
        setEnabled(!isOperationOngoing());
    }
}
