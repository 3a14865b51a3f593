/*
 * Stand-in for the BTS library's listener of a WCDMA loop test.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import java.io.File;

public interface TestListener {

    void testStarted();
    void testExecuting(boolean blnStatus);
    void reportProgress(int intProgress);
    void testModelStarted(String strTestModel, int intCellId, int intSuccessCode);
    void testCompleted(File testReportFile);
    void testCompleted(String strCdmaTestSuccess);
    void testAborted(int intSuccessCode);
    void testAborted(int intCellId, int intSuccessCode);
    void testFailed(int intReason);

}
