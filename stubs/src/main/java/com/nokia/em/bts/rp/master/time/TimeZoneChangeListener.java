/*
 * Stand-in for the BTS library's listener of the site's time zone.
 */
package com.nokia.em.bts.rp.master.time;

import com.nokia.em.bts.rp.master.connection.ConnectionInfoListener;

import java.util.TimeZone;

public interface TimeZoneChangeListener extends ConnectionInfoListener {

    void timeOffsetResolved(long offset);
    void timeOffsetResolveFailed();
    void timeZoneResolved(TimeZone timeZone);
    void timeZoneResolveFailed();

}
