/*
 * Stand-in for the BTS library's listener of a file activation.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

public interface FileActivationListener {

    void fileActivationSucceeded(int resetCoverage, String operationFeedback);
    void fileActivationFailed(int failReason, int resetCoverage, String operationFeedback);

}
