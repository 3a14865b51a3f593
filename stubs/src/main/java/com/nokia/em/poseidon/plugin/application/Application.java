/*
 * Stand-in for the Poseidon host's plug-in contract: the host creates the application and drives it through
 * initialize, getDescription, startUp and ready; at close it calls shutDown and exit.
 */
package com.nokia.em.poseidon.plugin.application;

public interface Application {

    AppDescription getDescription();

    void initialize();

    void startUp();

    void ready();

    void shutDown();

    void exit();
}
