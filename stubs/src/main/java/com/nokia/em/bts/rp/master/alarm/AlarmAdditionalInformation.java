/*
 * Replacement of the BTS library's additional information of an alarm; a field the site does not give is
 * "Coreasset_Unknown".
 */
package com.nokia.em.bts.rp.master.alarm;

import java.util.Map;

public class AlarmAdditionalInformation {

    private final Map<String, String> myFields;

    AlarmAdditionalInformation(Map<String, String> fields) {
        myFields = fields;
    }

    public String getInfoValue() {
        return Alarm.text(myFields, "info");
    }

    public String getSourceIPAddr() {
        return Alarm.text(myFields, "sourceIp");
    }

    public String getDestinationIPAddr() {
        return Alarm.text(myFields, "destinationIp");
    }

    public String getAdditionalDestIPAddr() {
        return Alarm.text(myFields, "additionalDestinationIp");
    }

    public String getShared() {
        return Alarm.text(myFields, "shared");
    }

    public String getAdditionalFaultReason() {
        return Alarm.text(myFields, "faultReason");
    }

    public String getFeatureCode() {
        return Alarm.text(myFields, "featureCode");
    }
}
