/*
 * Replacement of the Poseidon framework's alarm entry: one alarm, kept in a property map (put/get). The typed
 * setters store into the same map and report the change through propertyChanged, which tells the listeners
 * (the alarm view) so that they show the new values.
 */
package com.nokia.em.poseidon.frameworks.alarm;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PAlarmEntry {

    private static final String SEVERITY = "Severity";
    private static final String TIME = "Time";
    private static final String CLEAR_TIME = "ClearTime";
    private static final String ACTIVE = "Active";
    private static final String ALARM_CODE = "AlarmCode";
    private static final String FAULT_CODE = "FaultCode";
    private static final String SOURCE = "Source";
    private static final String DESCRIPTION = "Description";
    private static final String SCOPE = "AlarmScope";
    private static final String HELP_ID = "HelpRequestId";
    private static final String TIMING_SOURCE = "TimingSource";
    private static final String APPLICATION = "Application";
    private static final String ADDITIONAL_INFORMATION = "AdditionalInformation";

    private final Map<String, Object> myProperties = Collections.synchronizedMap(new HashMap<String, Object>());
    private final Map<String, String> myAdditionalInfo =
            Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private final Map<String, String> myPrintableValues =
            Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private final PropertyChangeSupport myChanges = new PropertyChangeSupport(this);

    public PAlarmEntry() {
        myProperties.put(ACTIVE, Boolean.TRUE);
    }

    public Object get(String key) {
        return myProperties.get(key);
    }

    public void put(String key, Object value) {
        myProperties.put(key, value);
    }

    public void propertyChanged(String key, Object newValue, Object oldValue) {
        myChanges.firePropertyChange(key, oldValue, newValue);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        myChanges.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        myChanges.removePropertyChangeListener(listener);
    }

    private void set(String key, Object value) {
        Object old = get(key);
        put(key, value);
        propertyChanged(key, value, old);
    }

    private long number(String key) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    public int getSeverity() {
        return (int) number(SEVERITY);
    }

    public void setSeverity(int severity) {
        set(SEVERITY, severity);
    }

    public Calendar getTime() {
        return (Calendar) get(TIME);
    }

    public void setTime(Calendar time) {
        set(TIME, time);
    }

    public Calendar getClearTime() {
        return (Calendar) get(CLEAR_TIME);
    }

    public void setClearTime(Calendar time) {
        set(CLEAR_TIME, time);
    }

    public boolean isActive() {
        return Boolean.TRUE.equals(get(ACTIVE));
    }

    public void setStateActive(boolean active) {
        set(ACTIVE, active);
    }

    public long getAlarmCode() {
        return number(ALARM_CODE);
    }

    public void setAlarmCode(long code) {
        set(ALARM_CODE, code);
    }

    public long getFaultCode() {
        return number(FAULT_CODE);
    }

    public void setFaultCode(long code) {
        set(FAULT_CODE, code);
    }

    public String getSource() {
        return (String) get(SOURCE);
    }

    public void setSource(String source) {
        set(SOURCE, source);
    }

    public String getDescription() {
        return (String) get(DESCRIPTION);
    }

    public void setDescription(String description) {
        set(DESCRIPTION, description);
    }

    public void setAlarmScope(String scope) {
        set(SCOPE, scope);
    }

    public void setHelpRequestId(String id) {
        set(HELP_ID, id);
    }

    /**
     * 0: the time is the network element's own; otherwise the time the alarm was received.
     */
    public void setTimingSource(int source) {
        set(TIMING_SOURCE, source);
    }

    public void setApplication(Object application) {
        set(APPLICATION, application);
    }

    /**
     * Identifies the alarm: source, alarm code and start time.
     */
    public String getUniqueId() {
        Calendar time = getTime();
        return getSource() + "_" + getAlarmCode() + "_" + (time == null ? "" : time.getTimeInMillis());
    }

    public String getAdditionalInformation() {
        return (String) get(ADDITIONAL_INFORMATION);
    }

    public void setAdditionalInformation(String information) {
        set(ADDITIONAL_INFORMATION, information);
    }

    public void addAdditionalInfo(String key, String value) {
        myAdditionalInfo.put(key, value);
    }

    public String getAdditionalInfo(String key) {
        return myAdditionalInfo.get(key);
    }

    public void addPrintableValue(String label, String value) {
        myPrintableValues.put(label, value);
    }

    /**
     * The free-text additional information, or "" when there is none.
     */
    protected String additionalInfoToString() {
        String information = getAdditionalInformation();
        return information == null ? "" : information;
    }

    public String toString() {
        Calendar time = getTime();
        StringBuilder text = new StringBuilder("Alarm ").append(getAlarmCode()).append(' ').append(getDescription());
        text.append(" [severity ").append(getSeverity()).append(isActive() ? ", active" : ", cleared");
        text.append(", ").append(time == null ? "-" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time.getTime()));
        text.append("] from ").append(getSource()).append(", scope ").append(get(SCOPE));
        synchronized (myPrintableValues) {
            for (Map.Entry<String, String> value : myPrintableValues.entrySet()) {
                text.append(", ").append(value.getKey()).append(": ").append(value.getValue());
            }
        }
        String additional = additionalInfoToString();
        if (additional.length() > 0) {
            text.append(", ").append(additional.trim());
        }
        return text.toString();
    }
}
