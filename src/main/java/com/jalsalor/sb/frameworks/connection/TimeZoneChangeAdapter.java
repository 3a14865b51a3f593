/*
 * Implements TimeZoneChangeListener by ignoring every time, zone and connection callback.
 */
package com.jalsalor.sb.frameworks.connection;

import com.nokia.em.bts.rp.master.time.TimeZoneChangeListener;

import java.util.TimeZone;

/**
 * TimeZoneChangeListener that does nothing
 */
public class TimeZoneChangeAdapter implements TimeZoneChangeListener {

    public void timeOffsetResolveFailed() {
    }

    public void timeOffsetResolved(long offset) {
    }

    public void timeZoneResolveFailed() {
    }

    public void timeZoneResolved(TimeZone timeZone) {
    }

    public void btsConnected() {
    }

    public void btsConnectionRefused(String strActiveHost) {
    }

    public void btsDisconnected() {
    }

    /**
     * This is the only callback that returns a value, and it answers true to every
     * unsecure-connection request.
     */
    public boolean btsRequestUnsecureConnection() {
        return true;
    }

    public void disconnectingFailed() {
    }

    public void disconnectingSucceeded() {
    }

    public void btsCertificateRejected() {
    }
}
