/*
 * Stand-in for the BTS library's listener of the cabinet (site) tests.
 */
package com.nokia.em.bts.coreasset.scenario.cabinettests;

import java.util.List;

public interface CabinetTestListener {

    void testStarted(long duration, List<CabinetTest> tests);
    void testReported(CabinetTest test);
    void testFinished(int testSuccess);
    void testStartFailed(int reason);
    void testStopped(int reason);

}
