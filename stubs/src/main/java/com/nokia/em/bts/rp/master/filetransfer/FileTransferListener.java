/*
 * Stand-in for the BTS library's listener of a file set transfer.
 */
package com.nokia.em.bts.rp.master.filetransfer;

public interface FileTransferListener {

    void fileSetTransferStarted();
    void fileSetTransferCompleted(String strFileId);
    void fileSetTransferFailed(int intFailReason);
    void fileSetTransferCancelled();
    void fileSetTransferCancellingFailed(int intFailReason);
    void fileTransferStarted(String strFileId, long longSize);
    void fileTransferPhaseCompleted(String strFileId, int intPhase, int intResult);
    void fileTransferSucceeded(String strFileId);
    void fileTransferFailed(String strFileId);
    void fileSetTransferUpdated(float percentage);

}
