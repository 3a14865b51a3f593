/*
 * Marks every site node in the network model as selected when the action runs. The base action
 * gets the work through createExecutable, which returns a new controller each time.
 */
package com.jalsalor.sb.action.impl;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkModel;

public class SelectAllAction extends SBAction<SBExecutable>
{
    public SelectAllAction()
    {
        super(SelectAllAction.class);
    }

    @Override
    protected SBExecutable createExecutable()
    {
        return new SelectAllActionController();
    }

    protected class SelectAllActionController implements SBExecutable
    {
        public void execute()
        {
            NetworkModel network = (NetworkModel)PoseidonRuntime.getRuntime()
                    .getService(NetworkModel.class);
            // All nodes are set, including ones already selected; an empty site list changes
            // nothing.
            for(SiteNode site : network.getSiteNodes())
            {
                site.setSelected(true);
            }

        }
    }
}
