package com.jalsalor.sb.frameworks.connection;

import com.nokia.em.bts.rp.master.connection.BTSConnection;

/**
 * Interface Connection provides interface for establishing and closing
 * connections with the BTS sites.
 *
 */
public interface Connection {

    /**
     * Adds a ConnectionListener. Will inform all registered listeners about
     * success and failure of the connection establisment.
     *
     * @param listener listener to be informed
     */
    public void addConnectionListener(ConnectionListener listener);

    /**
     * Removes a ConnectionListener
     *
     * @param listener listener to be removed
     */
    public void removeConnectionListener(ConnectionListener listener);

    /**
     * Starts connection procedure, which tries to establish connection with
     * the site. All listeners will be informed about either successful
     * or failure of the connection attempt.
     */
    public void connect();

    /**
     * Disconnects active connection
     */
    public void disconnect();

    public boolean isConnected();

    public boolean isUnderExecution();

    public boolean isLoginOK();

    /**
     * Returns BTS connection
     *
     * @return BTS connection
     */
    public BTSConnection getBTSConnection();
}
