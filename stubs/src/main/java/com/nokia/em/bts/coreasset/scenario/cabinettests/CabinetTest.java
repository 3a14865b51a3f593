/*
 * Replacement of the BTS library's cabinet test: type (ethTest, antComm, tiltExerc), tested component and verdict
 * (0 ok, 1 passed, 2 failed, 3 not tested), which the site gives when it has run the test.
 */
package com.nokia.em.bts.coreasset.scenario.cabinettests;

public class CabinetTest {

    private final String myType;

    private final String myComponent;

    private volatile int myVerdict = 3;

    public CabinetTest(String type, String component) {
        myType = type;
        myComponent = component;
    }

    public String getCabTestType() {
        return myType;
    }

    public String getComponent() {
        return myComponent;
    }

    public int getTestVerdict() {
        return myVerdict;
    }

    public void setTestVerdict(int verdict) {
        myVerdict = verdict;
    }
}
