/*
 * Stand-in for the BTS library's connection to a base station (BTSConnectionImpl talks to the simulated BTS).
 */
package com.nokia.em.bts.rp.master.connection;

public interface BTSConnection {

    void connect(String address, int port);
    void disconnect();
    boolean isBTSConnected();
    String getLocalIPAddress();
    void addConnectionInfoListener(ConnectionInfoListener listener);
    void removeConnectionInfoListener(ConnectionInfoListener listener);
    void addHandShakeListener(HandShakeListener listener);
    void removeHandShakeListener(HandShakeListener listener);

}
