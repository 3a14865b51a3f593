/*
 * Stand-in for the Poseidon host's state change request: who asks, and for which state.
 */
package com.nokia.em.poseidon.services.state;

import java.util.EventObject;

public class PStateEvent extends EventObject {

    private final PState myState;

    public PStateEvent(Object source, PState state) {
        super(source);
        myState = state;
    }

    public PState getState() {
        return myState;
    }
}
