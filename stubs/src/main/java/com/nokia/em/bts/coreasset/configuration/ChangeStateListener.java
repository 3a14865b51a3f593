/*
 * Stand-in for the BTS library's listener of a cell state change (block, unblock).
 */
package com.nokia.em.bts.coreasset.configuration;

public interface ChangeStateListener {

    void stateChangeRequestAccepted();
    void stateChangeRequestDenied(int intResult);
    void stateChangeFailed(int intNackReason);
    void stateChangeCompleted();

}
