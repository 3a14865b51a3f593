/*
 * Enables its action only when each selected site has a known version that is either not WCDMA or
 * has a release not above 6.0. Only selection changes re-evaluate the rule; operation state events
 * are received but ignored. The constructor registers with the network model and then runs the
 * check once.
 */
package com.jalsalor.sb.action.rules;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.ui.action.ActionRule;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.connection.SiteVersion;
import com.jalsalor.sb.frameworks.network.NetworkListener;
import com.jalsalor.sb.frameworks.network.NetworkModel;

import java.util.List;

public class NonFlexi_6_0_Rule extends ActionRule implements NetworkListener 
{
    /**
     * Release threshold: a WCDMA site whose release is reported greater than this value disables
     * the action.
     */
    private static final float theBaseVersion = 6.0f;
    
    public NonFlexi_6_0_Rule()
    {
        NetworkModel nm = (NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class);
        nm.addNetworkListener(this);
        siteSelectionChanged(null);
    }

    private boolean checkSelections()
    {
        // Sites without a known version are treated as not allowed
        NetworkModel nm = (NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class);
        List<SiteNode> selectedSites = nm.getSelectedSites();
        for(SiteNode site : selectedSites)
        {
            SiteVersion version = site.getSiteVersion();
            // For example, a WCDMA site reported above 6.0 fails, while a non-WCDMA site that has
            // a version passes whatever its release. A site with no version fails, and an empty
            // selection returns true.
            if(site.hasSiteVersion()
               && (!version.isWCDMA() || !version.isReleaseVersionValueGreaterThan(theBaseVersion)))
            {
              // do nothing
            }
            else
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public void operationStateChanged(SiteNode node)
    {
    }

    @Override
    public void siteSelectionChanged(SiteNode node)
    {
        setEnabled(checkSelections());
    }
}
