/*
 * Stand-in for the BTS library's FTP transfer description: the local file to send, and where and as whom the site
 * would fetch it (the simulated BTS is sent the file directly, so only the path is used).
 */
package com.nokia.em.bts.rp.master.filetransfer;

public class FTPTransferInfo {

    private final String myPath;

    public FTPTransferInfo(String path, String address, String userName, char[] password) {
        myPath = path;
    }

    public String getPath() {
        return myPath;
    }
}
