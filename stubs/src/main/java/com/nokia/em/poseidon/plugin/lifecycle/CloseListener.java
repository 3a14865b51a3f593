/*
 * Stand-in for the Poseidon host's close veto: asked before the host closes.
 */
package com.nokia.em.poseidon.plugin.lifecycle;

public interface CloseListener {

    boolean isClosePossible();
}
