/*
 * Stand-in for the BTS library's listener of the reset that ends a SW update.
 */
package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

public interface ResetCoverageListener {

    void resetting(int resetCoverage);

}
