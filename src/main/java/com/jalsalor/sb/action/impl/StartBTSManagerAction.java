/*
 * Starts the BTS manager through the network model on a separate thread, so execute returns at
 * once instead of waiting for the start to finish. createExecutable supplies a new handler, and
 * its execute spawns that thread.
 */
package com.jalsalor.sb.action.impl;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.frameworks.network.NetworkModel;

public class StartBTSManagerAction extends SBAction
{
    public StartBTSManagerAction()
    {
        super(StartBTSManagerAction.class);
    }

    @Override
    protected BTSManagerStartHandler createExecutable()
    {
        return new BTSManagerStartHandler();
    }

    protected class BTSManagerStartHandler implements SBExecutable
    {
        @Override
        public void execute()
        {
            // The network model is looked up inside run, on the new thread. Any exception from
            // startBTSManager ends only that thread, not the caller of execute.
            Thread runnable = new Thread()
            {             
                @Override
                public void run()
                { 
                    ((NetworkModel)PoseidonRuntime.getRuntime()
                    .getService(NetworkModel.class)).startBTSManager();
                }
            };
            runnable.start();
        }
    }
}
