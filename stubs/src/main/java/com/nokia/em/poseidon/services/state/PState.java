/*
 * Stand-in for the Poseidon host's application state; plug-ins subclass it for their own states.
 */
package com.nokia.em.poseidon.services.state;

public class PState {
}
