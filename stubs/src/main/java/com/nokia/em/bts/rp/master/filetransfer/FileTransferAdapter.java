/*
 * Stand-in for the BTS library's file transfer adapter: a FileTransferListener that ignores every callback.
 */
package com.nokia.em.bts.rp.master.filetransfer;

public class FileTransferAdapter implements FileTransferListener {

    public FileTransferAdapter() {
    }

    public void fileSetTransferStarted() {
    }

    public void fileSetTransferCompleted(String strFileId) {
    }

    public void fileSetTransferFailed(int intFailReason) {
    }

    public void fileSetTransferCancelled() {
    }

    public void fileSetTransferCancellingFailed(int intFailReason) {
    }

    public void fileTransferStarted(String strFileId, long longSize) {
    }

    public void fileTransferPhaseCompleted(String strFileId, int intPhase, int intResult) {
    }

    public void fileTransferSucceeded(String strFileId) {
    }

    public void fileTransferFailed(String strFileId) {
    }

    public void fileSetTransferUpdated(float percentage) {
    }
}
