/*
 * Stand-in for the Poseidon host's lifecycle status.
 */
package com.nokia.em.poseidon.plugin.lifecycle;

public enum LifecycleStatus {
    CLOSED
}
