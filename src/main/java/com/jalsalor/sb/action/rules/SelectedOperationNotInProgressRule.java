package com.jalsalor.sb.action.rules;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.ui.action.ActionRule;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkListener;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.ui.sitenode.SiteSelectionListener;

import java.util.List;

public class SelectedOperationNotInProgressRule extends ActionRule implements SiteSelectionListener, NetworkListener {

    private NetworkModel myNetworkModel;

    public SelectedOperationNotInProgressRule() {
        myNetworkModel = (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);
        myNetworkModel.addNetworkListener(this);
        myNetworkModel.addSiteSelectionListener(this);
        operationStateChanged(null);
    }

    /**
     * Method returns Operational state availability
     */
    public boolean isOperationOngoing() {
        if (myNetworkModel.getSelectedSiteNode() != null) {
            return (myNetworkModel.getSelectedSiteNode().getProcessIconState().equals(SiteNode.ProcessIconState.RUNNING));
        } else {
            return true;
        }
    }

    /**
     * This will be called when any operation is register and Start/Stop
     *
     */
    public void operationStateChanged(SiteNode node) {
        setEnabled(isNodeSelectedWithNoProgress(node));
    }

    /**
     * This API will be called when site selection is changed
     */
    public void siteSelectionChanged(SiteNode node) {
        setEnabled(isNodeSelectedWithNoProgress(node));
    }

    /**
     * This API will be called when site selection is changed
     */
    public void selectionChanged(List<SiteNode> currentSites) {
        if (currentSites.size() > 0) {
            SiteNode node = currentSites.get(0);
            setEnabled(isNodeSelectedWithNoProgress(node));
        } else {
            setEnabled(false);
        }
    }

    /**
     * Returns true if the node is selected and no operation is in progress
     */
    private boolean isNodeSelectedWithNoProgress(SiteNode node) {
        return ((node != null && node.isSelected()) && !isOperationOngoing());
    }
}
