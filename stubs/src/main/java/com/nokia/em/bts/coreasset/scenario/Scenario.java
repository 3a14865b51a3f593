/*
 * Stand-in for the BTS library's scenario: execute() starts it, its listener hears how it ends.
 */
package com.nokia.em.bts.coreasset.scenario;

public interface Scenario {

    void execute();
    boolean abort();

}
