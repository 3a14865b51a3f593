/*
 * Fetches one test report and hands it synchronously to a waiting caller. The constructor starts
 * the results scenario with this object as its listener. Its callbacks put either the received
 * file or EMPTY_REPORT into a one-slot queue, and getReport blocks until one of them arrives.
 */
package com.jalsalor.sb.frameworks.test;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioManager;
import com.nokia.em.bts.coreasset.scenario.btstests.TestReportAdapter;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.log4j.Logger;

public class LoopTestReportGetter extends TestReportAdapter
{

    public LoopTestReportGetter(ScenarioManager sm, String reportFileName)
    {
        // With capacity one, a second callback blocks until getReport has taken the first result.
        reportQueue = new ArrayBlockingQueue<File>(1);
        Scenario scenario = sm.getWcdmaTestResultsScenario(this, reportFileName, 2);
        scenario.execute();
    }

    public File getReport()
    {
        File file;
        try
        {
            // Waits with no timeout; if the thread is interrupted it logs and returns null.
            file = (File)reportQueue.take();
        }
        catch(InterruptedException e)
        {
            Logger.getLogger(getClass()).error("Failed to put file to queue.", e);
            return null;
        }
        return file;
    }

    public void cdmaTestFailed(int intReason)
    {
        Logger.getLogger(getClass()).debug("Failed to get loop test report");
        try
        {
            // Queued so that a blocked getReport wakes up even when no report comes.
            reportQueue.put(EMPTY_REPORT);
        }
        catch(InterruptedException e)
        {
            Logger.getLogger(getClass()).error("Failed to put file to queue.", e);
        }
    }

    public void cdmaTestReportReceived(File testReportFile)
    {
        try
        {
            reportQueue.put(testReportFile);
        }
        catch(InterruptedException e)
        {
            Logger.getLogger(getClass()).error("Failed to put file to queue.", e);
        }
    }

    BlockingQueue<File> reportQueue;
    // Queued instead of a report when fetching the report fails
    public static final File EMPTY_REPORT = new File("");

}
