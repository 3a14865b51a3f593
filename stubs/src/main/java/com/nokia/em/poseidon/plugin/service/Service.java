/*
 * Stand-in for the Poseidon host's service contract: the host creates each service once and starts it.
 */
package com.nokia.em.poseidon.plugin.service;

public interface Service {

    void start();

    void stop();
}
