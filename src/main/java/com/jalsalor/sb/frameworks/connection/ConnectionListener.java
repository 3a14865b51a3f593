package com.jalsalor.sb.frameworks.connection;

/**
 * Gets the state of a site connection.
 */
public interface ConnectionListener {

    void connected();

    void disconnected();

    void connectionFailed(boolean authenticationRequired);
}
