/*
 * Stand-in for the BTS library's listener adapter of a loop test report fetch: ignores both callbacks.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import java.io.File;

public class TestReportAdapter {

    public void cdmaTestReportReceived(File testReportFile) {
    }

    public void cdmaTestFailed(int intReason) {
    }
}
