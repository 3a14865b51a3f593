/*
 * Stand-in for the BTS library's listener of an active alarms request.
 */
package com.nokia.em.bts.rp.master.alarm;

public interface AlarmControlListener {

    void activeAlarmsRequested();
    void activeAlarmsRequestFailed(int intNackReason);
    void alarmStatusReplyReceived(int failReason);

}
