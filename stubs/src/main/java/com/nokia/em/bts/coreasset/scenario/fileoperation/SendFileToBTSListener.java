/*
 * Stand-in for the BTS library's listener of a file sent to the site.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

public interface SendFileToBTSListener {

    void fileTransferSucceeded(String fileName, int resetCoverage, String operationFeedback);
    void fileTransferFailed(int failReason, int resetCoverage, String operationFeedback);

}
