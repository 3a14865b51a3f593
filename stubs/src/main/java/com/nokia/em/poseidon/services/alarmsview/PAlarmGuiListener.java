/*
 * Stand-in for the Poseidon host's alarm view listener: told what the user does in the alarm table.
 */
package com.nokia.em.poseidon.services.alarmsview;

import com.nokia.em.poseidon.frameworks.alarm.PAlarmEntry;

public interface PAlarmGuiListener {

    void alarmSelectedNotify(PAlarmEntry alarm);

    void alarmDeselectedNotify(PAlarmEntry alarm);

    void switchAndHighlightSource(PAlarmEntry alarm);

    void showAlarmHistory(boolean show);

    void filteringCriteriaChangedNofity(PFilteringCriteria criteria);
}
