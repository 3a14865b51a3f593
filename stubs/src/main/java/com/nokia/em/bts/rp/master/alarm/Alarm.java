/*
 * Replacement of the BTS library's alarm: the fields of one alarm element the simulated BTS sent. A field the site
 * does not give is "Coreasset_Unknown" (texts) or a neutral number; activity 2 = active; the alarm number is sent in
 * hexadecimal, as BTS alarm numbers are written.
 */
package com.nokia.em.bts.rp.master.alarm;

import com.nokia.em.bts.coreasset.scenario.ScenarioBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class Alarm {

    static final String UNKNOWN = "Coreasset_Unknown";

    private final Map<String, String> myFields;

    private final List<AlarmCellularInformation> myCellularInformation = new ArrayList<AlarmCellularInformation>();

    Alarm(Element element) {
        myFields = ScenarioBase.attributes(element);
        for (Element cellular : ScenarioBase.children(element, "cellular")) {
            myCellularInformation.add(new AlarmCellularInformation(ScenarioBase.number(cellular.getAttribute("type"), -1),
                    ScenarioBase.number(cellular.getAttribute("index"), -1),
                    ScenarioBase.number(cellular.getAttribute("lcrId"), -1)));
        }
    }

    static String text(Map<String, String> fields, String name) {
        String value = fields.get(name);
        return value == null ? UNKNOWN : value;
    }

    private int number(String name, int defaultValue) {
        return ScenarioBase.number(myFields.get(name), defaultValue);
    }

    public long getAlarmNumber() {
        return Long.parseLong(myFields.get("number"), 16);
    }

    public int getSeverity() {
        return number("severity", 0);
    }

    public String getObservationTime() {
        return text(myFields, "time");
    }

    public String getAlarmDetail() {
        return text(myFields, "detail");
    }

    public int getAlarmDetailNbr() {
        return number("detailNbr", 0);
    }

    public String getTypeOfPlugInUnit() {
        return text(myFields, "unit");
    }

    public int getUnitInformationId() {
        return number("unitId", -1);
    }

    public int getUnitIndex() {
        return number("unitIndex", 0);
    }

    public int getProbableCause() {
        return number("probableCause", -1);
    }

    public int getEventType() {
        return number("eventType", 0);
    }

    public long getReportedNumber() {
        return number("reportedNumber", 0);
    }

    public String getObject() {
        return text(myFields, "object");
    }

    public int getAlarmActivity() {
        return number("activity", 2);
    }

    public List<AlarmCellularInformation> getCellularInformation() {
        return myCellularInformation;
    }

    /**
     * @param name "_x" for the alarm attribute x (such as "_path", the HW path)
     */
    public String getAlarmAttribute(String name) {
        return myFields.get(name.startsWith("_") ? name.substring(1) : name);
    }

    public AlarmAdditionalInformation getAdditionalInfo() {
        return new AlarmAdditionalInformation(myFields);
    }
}
