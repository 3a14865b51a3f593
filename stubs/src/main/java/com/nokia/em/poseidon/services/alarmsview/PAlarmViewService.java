/*
 * Stand-in for the Poseidon host's alarm view service: owns the alarm view (created on the event dispatch
 * thread at its first request), the details view the application hands in, and the PAlarmGuiListeners.
 * The PAlarmService reports raised and removed alarms here.
 */
package com.nokia.em.poseidon.services.alarmsview;

import com.nokia.em.poseidon.frameworks.alarm.PAlarmEntry;
import com.nokia.em.poseidon.plugin.application.Application;
import com.nokia.em.poseidon.services.ui.UIUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PAlarmViewService {

    private final AlarmTableModel myAlarms = new AlarmTableModel();
    private final List<PAlarmGuiListener> myListeners = new CopyOnWriteArrayList<PAlarmGuiListener>();
    private volatile PAlarmView myView;

    public void addAlarmListener(PAlarmGuiListener listener) {
        myListeners.add(listener);
    }

    List<PAlarmGuiListener> getListeners() {
        return myListeners;
    }

    public PAlarmView getAlarmView() {
        if (myView == null) {
            UIUtil.runAndWaitOnEDT(new Runnable() {
                public void run() {
                    if (myView == null) {
                        myView = new PAlarmView(PAlarmViewService.this, myAlarms);
                    }
                }
            });
        }
        return myView;
    }

    public void setDetailsView(Application application, final PAlarmDetailsView detailsView) {
        final PAlarmView view = getAlarmView();
        UIUtil.runAndWaitOnEDT(new Runnable() {
            public void run() {
                view.setDetailsView(detailsView);
            }
        });
    }

    public void setAlarmsTableInlineFiltering(final boolean enabled) {
        final PAlarmView view = getAlarmView();
        UIUtil.runAndWaitOnEDT(new Runnable() {
            public void run() {
                view.setInlineFiltering(enabled);
            }
        });
    }

    public void alarmRaised(PAlarmEntry alarm) {
        myAlarms.add(alarm);
    }

    public void alarmRemoved(PAlarmEntry alarm) {
        myAlarms.remove(alarm);
    }
}
