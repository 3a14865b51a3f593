/*
 * Disables its action when any selected site is a legacy site of one of two BTS types named by
 * localized strings. Those type names are resolved once, when the class loads, from the bundle of
 * OneRadioInterfaceUsedRule. Only selection changes re-run the check; the constructor registers
 * with the network model and then evaluates once.
 */
package com.jalsalor.sb.action.rules;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.services.ui.action.ActionRule;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkListener;
import com.jalsalor.sb.frameworks.network.NetworkModel;

import java.util.List;

public class NonLegacyRule extends ActionRule implements NetworkListener
{
    /**
     * These names are compared with getBTSType, so they must match exactly the text the site nodes
     * report.
     */
    private static final String FLEXI = I18n.getI18n().getBundle(OneRadioInterfaceUsedRule.class)
            .getString("WCDMA.BTS");

    private static final String ULTRA_WCDMA = I18n.getI18n().getBundle(OneRadioInterfaceUsedRule.class)
            .getString("WCDMA.ULTRA");

    public NonLegacyRule()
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
        NetworkModel nm = (NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class);
        List<SiteNode> selectedSites = nm.getSelectedSites();
        for(SiteNode site : selectedSites)
        {
            String siteType = site.getBTSType();
            // Legacy sites of other types do not disable the action, and non-legacy sites of these
            // two types pass. With nothing selected the loop does not run and the result is true.
            if((siteType.equals(FLEXI) || siteType.equals(ULTRA_WCDMA)) && site.isLegacy())
            {
                return false;
            }
        }
        return true;
    }
}
