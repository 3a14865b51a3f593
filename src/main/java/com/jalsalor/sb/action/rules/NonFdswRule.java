/*
 * Enables its action only when every selected site has a known version that is not FDSW. Operation
 * and selection events from the network model both trigger a fresh check. The constructor runs one
 * check after registering, so the initial state is set.
 */
package com.jalsalor.sb.action.rules;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.ui.action.ActionRule;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkListener;
import com.jalsalor.sb.frameworks.network.NetworkModel;

import java.util.List;

public class NonFdswRule extends ActionRule implements NetworkListener
{

    public NonFdswRule()
    {
        NetworkModel nm = (NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class);
        nm.addNetworkListener(this);
        siteSelectionChanged(null);
    }

    @Override
    public void operationStateChanged(SiteNode node)
    {
        setEnabled(checkSelections());
    }

    @Override
    public void siteSelectionChanged(SiteNode node)
    {
        setEnabled(checkSelections());
    }

    private boolean checkSelections()
    {
        // Sites without a known version are treated as not allowed
        NetworkModel nm = (NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class);
        List<SiteNode> selectedSites = nm.getSelectedSites();
        for(SiteNode site : selectedSites)
        {
            // A site passes only when it has a version and that version is not FDSW; any other
            // site disables the action at once. An empty selection gives true.
            if(site.hasSiteVersion() && !site.getSiteVersion().isFDSW())
            {
                // do nothing;
            }
            else
            {
                return false;
            }
        }
        return true;
    }
}
