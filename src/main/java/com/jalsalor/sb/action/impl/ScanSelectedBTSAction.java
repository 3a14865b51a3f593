/*
 * Starts a network model scan on a new thread each time the action runs, so the caller returns at
 * once without waiting for the scan.
 */
package com.jalsalor.sb.action.impl;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.frameworks.network.NetworkModel;

/**
 * This action starts a scan of the selected sites in a background thread.
 * 
 */
public class ScanSelectedBTSAction extends SBAction {

    public ScanSelectedBTSAction() {
        super(ScanSelectedBTSAction.class);
    }

    /** {@inheritDoc} */
    protected ScanHandler createExecutable() {
        return new ScanHandler();
    }

    protected class ScanHandler implements SBExecutable {
        
        /** {@inheritDoc} */
        public void execute() {
            
            // Each execute creates and starts its own thread. Nothing here prevents a second
            // thread from starting while an earlier scan is still running.
            Thread runnable = new Thread() {

                public void run() {
                    // The NetworkModel service is looked up inside the new thread, when run
                    // begins, not when execute is called.
                    NetworkModel network = (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);
                    network.startScan(true);
                }

            };
            runnable.start();
        }

    }
}
