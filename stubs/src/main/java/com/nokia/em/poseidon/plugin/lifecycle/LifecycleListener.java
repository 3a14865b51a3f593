/*
 * Stand-in for the Poseidon host's lifecycle listener: told when the host changes its lifecycle status.
 */
package com.nokia.em.poseidon.plugin.lifecycle;

public interface LifecycleListener {

    void lifecycleUpdated(LifecycleStatus status);
}
