/*
 * Gives the action a localized label and mnemonic. When run, it asks the network model to abort
 * the selected sites through abortSelected.
 */
package com.jalsalor.sb.action.impl;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.frameworks.network.NetworkModel;

public class StoppAllAction extends SBAction<SBExecutable>
{
 
    public StoppAllAction()
    {
        super(StoppAllAction.class);
        // The label text and the mnemonic are both read from the inherited myBundle while the
        // action is constructed.
        putValue(NAME, myBundle.getString("StopAllAction_Text"));
        putValue(MNEMONIC_KEY, myBundle.getMnemonic("StopAllAction_Mnemonic"));
    }

    @Override
    protected SBExecutable createExecutable()
    {
        return new StoppAllActionActionController();
    }

    /**
     * Static, so the controller holds no reference to the outer action and needs only the
     * runtime's network model.
     */
    protected static class StoppAllActionActionController implements SBExecutable
    {
        public void execute()
        {
            NetworkModel network = (NetworkModel)PoseidonRuntime.getRuntime()
                    .getService(NetworkModel.class);
            network.abortSelected();
        }
    }
}
