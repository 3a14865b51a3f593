/*
 * Stand-in for the Poseidon host's alarm service: the list of raised alarms. Raising and removing an alarm is
 * passed on to the alarm views; clearing marks the alarm cleared, which its views see as a property change.
 */
package com.nokia.em.poseidon.services.alarms;

import com.nokia.em.poseidon.frameworks.alarm.PAlarmEntry;
import com.nokia.em.poseidon.services.alarmsview.PAlarmViewService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PAlarmService {

    private final List<PAlarmEntry> myAlarms = new ArrayList<PAlarmEntry>();
    private final List<PAlarmViewService> myViews = new ArrayList<PAlarmViewService>();

    public synchronized void addAlarmChangeListener(PAlarmViewService view) {
        myViews.add(view);
        for (PAlarmEntry alarm : myAlarms) {
            view.alarmRaised(alarm);
        }
    }

    public synchronized void raiseAlarm(PAlarmEntry alarm) {
        if (indexOf(alarm) < 0) {
            myAlarms.add(alarm);
            for (PAlarmViewService view : myViews) {
                view.alarmRaised(alarm);
            }
        }
    }

    public void clearAlarm(PAlarmEntry alarm) {
        if (alarm.getClearTime() == null) {
            alarm.setClearTime(Calendar.getInstance());
        }
        alarm.setStateActive(false);
    }

    public synchronized void removeAlarm(PAlarmEntry alarm) {
        int index = indexOf(alarm);
        if (index >= 0) {
            myAlarms.remove(index);
            for (PAlarmViewService view : myViews) {
                view.alarmRemoved(alarm);
            }
        }
    }

    private int indexOf(PAlarmEntry alarm) {
        for (int i = 0; i < myAlarms.size(); i++) {
            if (myAlarms.get(i) == alarm) {
                return i;
            }
        }
        return -1;
    }
}
