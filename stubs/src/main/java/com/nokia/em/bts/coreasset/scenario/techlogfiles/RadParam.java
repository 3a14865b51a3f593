/*
 * Replacement of the BTS library's R&D (RAD) parameter: index, value and the BTS SW subcomponent it belongs to.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

public class RadParam {

    private final long myIndex;

    private final long myValue;

    private final String mySubComponent;

    public RadParam(long index, long value, String subComponent) {
        myIndex = index;
        myValue = value;
        mySubComponent = subComponent;
    }

    public long getIndex() {
        return myIndex;
    }

    public long getValue() {
        return myValue;
    }

    public String getSubComponent() {
        return mySubComponent;
    }
}
