/*
 * Clears the selection flag on every highlighted site in the network model and leaves sites that
 * are not highlighted unchanged.
 */
package com.jalsalor.sb.action.impl;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkModel;

public class UncheckSelectedAction extends SBAction<SBExecutable>
{
    public UncheckSelectedAction()
    {
        super(UncheckSelectedAction.class);
    }

    @Override
    protected SBExecutable createExecutable()
    {
        return new SelectionActionHandler();
    }

    protected class SelectionActionHandler implements SBExecutable
    {
        public void execute()
        {
            NetworkModel network = (NetworkModel)PoseidonRuntime.getRuntime()
                    .getService(NetworkModel.class);
            for(SiteNode site : network.getSiteNodes())
            {
                // Null entries are skipped. A site that is selected but not highlighted stays
                // selected, and an unselected highlighted site is simply set to false again.
                if(site != null && site.isHighLighted())
                {
                    site.setSelected(false);
                }
            }

        }
    }
}
