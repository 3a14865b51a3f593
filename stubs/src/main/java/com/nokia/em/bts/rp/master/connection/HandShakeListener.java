/*
 * Stand-in for the BTS library's listener of the connection handshake.
 */
package com.nokia.em.bts.rp.master.connection;

public interface HandShakeListener {

    void authorisationRequired(boolean blnRequired);
    void interfaceMajorVersionMismatch(int intOMMajorVersion, int intEMMajorVersion);
    void interfaceMinorVersionMismatch(int intOMMinorVersion, int intEMMinorVersion);
    void interfaceUnknown(int intReason);

}
