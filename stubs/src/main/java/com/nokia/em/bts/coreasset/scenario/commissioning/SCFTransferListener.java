/*
 * Stand-in for the BTS library's listener of a legacy SCF transfer.
 */
package com.nokia.em.bts.coreasset.scenario.commissioning;

public interface SCFTransferListener {

    void fileTransferStarted(String fullOriginalPath);
    void fileTransferSucceeded(String tmpFileName, String fullOriginalPath);
    void fileTransferFailed(String fullOriginalPath);
    void fileTransfersFinished();
    void fileTransfersFailed(int failReason);

}
