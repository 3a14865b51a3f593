/*
 * Stand-in for the BTS library's listener of alarm notifications.
 */
package com.nokia.em.bts.rp.master.alarm;

public interface AlarmNotifListener {

    void alarmNotifReceived(Alarm alarm);

}
