/*
 * Enables its action only when all selected sites share one radio interface type. Each selected
 * site's BTS type is gathered into a set, with the two WCDMA manager types counted as one. The set
 * must end with exactly one entry. Only selection changes re-check the rule; the constructor
 * registers with the network model and evaluates once.
 */
package com.jalsalor.sb.action.rules;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.ui.action.ActionRule;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.SiteType;
import com.jalsalor.sb.frameworks.network.NetworkListener;
import com.jalsalor.sb.frameworks.network.NetworkModel;

import java.util.HashSet;
import java.util.Set;

public class OneRadioInterfaceUsedRule extends ActionRule implements NetworkListener
{
    public OneRadioInterfaceUsedRule()
    {
        NetworkModel nm = (NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class);
        nm.addNetworkListener(this);
        siteSelectionChanged(null);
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

    private boolean checkSelections()
    {
        // ASSUMPTIONS: site type is empty when connection is not established when site is selected --> Disable
        // action because
        // of unknown site type
        NetworkModel nm = (NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class);
        Set<String> siteTypes = new HashSet<String>();
        for(SiteNode site : nm.getSelectedSites())
        {
            String siteType = site.getBTSType();
            // A site with an empty type disables the action at once, before the set is looked at.
            if(("").equals(siteType))
            {
                return false;
            }

            // Folding both manager types into one key lets a mix of them count as one interface.
            // Two sites of those types give a set of size 1 and enable the action; adding a site
            // of any other type gives size 2 and disables it.
            if(siteType.equals(SiteType.Manager.WCDMAMGR.getType())
               || siteType.equals(SiteType.Manager.WCDMAULTRA.getType()))
            {
                siteType = "WCDMA";
            }
            siteTypes.add(siteType);
        }
        // An empty selection gives size 0, so the action is disabled when nothing is selected.
        return siteTypes.size() == 1;
    }
}
