/*
 * Replacement of the BTS library's cellular information of an alarm: object type (7 BTS, 8 cell, ...), index and
 * local cell resource id (-1 when none).
 */
package com.nokia.em.bts.rp.master.alarm;

public class AlarmCellularInformation {

    private final int myType;

    private final int myIndex;

    private final int myLcrId;

    AlarmCellularInformation(int type, int index, int lcrId) {
        myType = type;
        myIndex = index;
        myLcrId = lcrId;
    }

    public int getType() {
        return myType;
    }

    public int getIndex() {
        return myIndex;
    }

    public int getLcrId() {
        return myLcrId;
    }
}
