/*
 * Stand-in for the BTS library's alarm service of a site.
 */
package com.nokia.em.bts.rp.master.alarm;

public interface AlarmManager {

    void addAlarmListener(AlarmNotifListener listener);
    void requestActiveAlarms(AlarmControlListener listener);

}
