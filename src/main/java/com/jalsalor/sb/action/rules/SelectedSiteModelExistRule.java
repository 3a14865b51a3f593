package com.jalsalor.sb.action.rules;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.ui.action.ActionRule;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkListener;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.ui.sitenode.SiteSelectionListener;

import java.util.List;

/**
 * Enabled only while the reported node is selected and the network's selected site node has a site
 * model.
 */
public class SelectedSiteModelExistRule extends ActionRule implements SiteSelectionListener, NetworkListener {

    private NetworkModel myNetworkModel;

    public SelectedSiteModelExistRule() {
        myNetworkModel = (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);
        myNetworkModel.addNetworkListener(this);
        myNetworkModel.addSiteSelectionListener(this);
        // Passing null leaves the rule disabled until the first operation or selection event.
        operationStateChanged(null);
    }

    /**
     * Method returns true if a site model exists.
     */
    public boolean isSiteCreated() {
        if (myNetworkModel.getSelectedSiteNode() != null) {
            return (myNetworkModel.getSelectedSiteNode().getSiteModel() != null);
        } else {
            return false;
        }
    }

    /**
     * This will be called when any operation is register and Start/Stop
     */
    public void operationStateChanged(SiteNode node) {
        setEnabled(node != null && node.isSelected() && isSiteCreated());
    }

    /**
     * This API will be called when site selection is changed
     */
    public void siteSelectionChanged(SiteNode node) {
        setEnabled(node != null && node.isSelected() && isSiteCreated());
    }

    /**
     * This API will be called when site selection is changed
     */
    public void selectionChanged(List<SiteNode> currentSites) {
        // Only the first site in the list is checked. An empty list disables the rule.
        if (currentSites.size() > 0) {
            setEnabled((currentSites.get(0)).isSelected() && isSiteCreated());
        } else {
            setEnabled(false);
        }
    }
}
