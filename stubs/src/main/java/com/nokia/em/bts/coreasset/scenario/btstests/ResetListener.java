/*
 * Stand-in for the BTS library's listener of a site reset.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

public interface ResetListener {

    void resetStarted();
    void resetFailed(int intNackReason);
    void initializingCompleted(int intBtsOperationalState);
    void initializingFailed(int intNackReason);

}
