/*
 * Stand-in for the BTS library's listener of a file fetched from the site.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

public interface GetFileFromBTSListener {

    void fileTransferStarted(String originalFileName);
    void fileTransferSucceeded(String fileName, String originalFullPath);
    void fileTransferSucceeded(String tmpFileName, String originalFullPath, int operTasks);
    void fileTransferFailed(String originalFileName);
    void filesetTransferFinished();
    void filesetTransferFailed(int reason);

}
