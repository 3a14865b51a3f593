/*
 * Enables or disables a UI action according to site selection: the constructor registers the rule
 * with the NetworkModel service, and each selection change re-runs checkSelections to set the
 * enabled flag.
 */
package com.jalsalor.sb.action.rules;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.ui.action.ActionRule;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkListener;
import com.jalsalor.sb.frameworks.network.NetworkModel;

public abstract class AbstractActionRule extends ActionRule implements NetworkListener {

    public AbstractActionRule() {
        NetworkModel nm = (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);
        nm.addNetworkListener(this);
        // This sets the initial enabled state before any event arrives, so checkSelections runs
        // while a subclass is still being constructed and must not rely on that subclass's own
        // fields.
        siteSelectionChanged(null);
    }

    public void operationStateChanged(SiteNode node) {
    }

    public void siteSelectionChanged(SiteNode node) {
        setEnabled(checkSelections());
    }

    protected abstract boolean checkSelections();
}
