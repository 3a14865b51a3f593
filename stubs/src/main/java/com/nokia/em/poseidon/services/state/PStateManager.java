/*
 * Stand-in for the Poseidon host's state manager: holds the current application state.
 */
package com.nokia.em.poseidon.services.state;

import org.apache.log4j.Logger;

public class PStateManager {

    private static final Logger theLogger = Logger.getLogger(PStateManager.class);

    private volatile PState myCurrentState = new PState();

    public PState getCurrentState() {
        return myCurrentState;
    }

    public void requestStateChange(PStateEvent event) {
        theLogger.debug("State " + event.getState().getClass().getSimpleName() + " requested by " + event.getSource());
        myCurrentState = event.getState();
    }
}
