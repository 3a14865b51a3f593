package com.jalsalor.sb.action.rules;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkModel;

import java.util.List;

/**
 * This class is used to check whether the select site node type matches to Small cell
 *
 */
public class NonSmallCellRule extends AbstractActionRule {

    protected boolean checkSelections() {
        NetworkModel nm = (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);

        List<SiteNode> selectedSites = nm.getSelectedSites();
        for (SiteNode site : selectedSites) {
            if (!site.hasSiteVersion() || site.getSiteVersion().isSmallCell()) {
                return false;
            }
        }
        return true;
    }
}
