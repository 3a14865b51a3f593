/*
 * Stand-in for the BTS library's listener of the connection state.
 */
package com.nokia.em.bts.rp.master.connection;

public interface ConnectionInfoListener {

    void btsConnected();
    void btsDisconnected();
    void btsConnectionRefused(String strAddress);
    boolean btsRequestUnsecureConnection();
    void btsCertificateRejected();
    void disconnectingFailed();
    void disconnectingSucceeded();

}
