/*
 * Replacement of the BTS library's alarm service: requestActiveAlarms() asks the site for its active alarms
 * ("ALARMS") and hands each to the alarm listeners, then reports the status reply (34 = all sent).
 */
package com.nokia.em.bts.rp.master.alarm;

import com.nokia.em.bts.coreasset.scenario.ScenarioBase;
import com.nokia.em.bts.rp.master.connection.BTSConnection;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Element;

public class AlarmManagerImpl implements AlarmManager {

    private static final int ALL_ALARMS_SENT = 34;

    private final BTSConnection myConnection;

    private final List<AlarmNotifListener> myListeners = new CopyOnWriteArrayList<AlarmNotifListener>();

    public AlarmManagerImpl(BTSConnection connection) {
        myConnection = connection;
    }

    public void addAlarmListener(AlarmNotifListener listener) {
        myListeners.add(listener);
    }

    public void requestActiveAlarms(final AlarmControlListener listener) {
        new ScenarioBase(myConnection) {
            protected void body() throws IOException {
                Element alarms = parse(BTSConnectionImpl.unpack(ask("ALARMS")[0]));
                listener.activeAlarmsRequested();
                for (Element element : children(alarms, "alarm")) {
                    Alarm alarm = new Alarm(element);
                    for (AlarmNotifListener notifListener : myListeners) {
                        notifListener.alarmNotifReceived(alarm);
                    }
                }
                listener.alarmStatusReplyReceived(ALL_ALARMS_SENT);
            }

            protected void failed(int reason) {
                listener.activeAlarmsRequestFailed(reason);
            }
        }.execute();
    }
}
