/*
 * Runs a software update on a site using the file from the "Operation.File" parameter. The object
 * registers itself as both the transfer listener and the reset listener of the update scenario.
 * Transfer progress sets the site RUNNING. A file or file-set failure marks it FAILED, unless an
 * abort was requested, and finishes. The resetting callback is taken as completion and finishes.
 * doAbort asks the scenario to abort and then waits on a lock for up to a minute, until a
 * cancelled or cancelling-failed callback records the outcome and notifies it.
 */
package com.jalsalor.sb.frameworks.operation.commissioning;

import com.nokia.em.bts.coreasset.filetransfer.FileTransferListener;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioManager;
import com.nokia.em.bts.coreasset.scenario.ScenarioManagerImpl;
import com.nokia.em.bts.coreasset.scenario.softwaremanagement.ResetCoverageListener;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.connection.Connection;
import com.jalsalor.sb.frameworks.operation.OperationBase;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * 
 * This operation starts the software update on the selected site
 * 
 */
public class UpdateSWOperation extends OperationBase implements FileTransferListener, ResetCoverageListener {
    private Logger myLogger;
    private ResourceBundle myRB;

    private SiteNode myNode;
    private ScenarioManager myScenarioManager;
    private Scenario myScenario;
    /**
     * Monitor shared by doAbort's timed wait and allowAbort's notify.
     */
    private Object myAbortLock;
    /**
     * Written only by the two cancel callbacks; doAbort can return true only when this is true.
     */
    private boolean myAbortAllowed;

    public UpdateSWOperation() {
        myAbortAllowed = false;
        myAbortLock = new Object();
        myLogger = Logger.getLogger(this.getClass());
        myRB = I18n.getI18n().getBundle(this.getClass());
        myNode = null;
    }

    @Override
    public void executeOperation(SiteNode aNode, Connection md) {

        myLogger.debug(aNode.getName() + " update SW started ");

        this.myNode = aNode;
        myNode.setState(SiteNode.ProcessIconState.RUNNING, myRB.getString("SW.Update.Started"));
        myScenarioManager = new ScenarioManagerImpl(md.getBTSConnection());

        File scfFile = (File) getParameters().getParameter("Operation.File");
        myScenario = myScenarioManager.getSWUpdateScenario(this, this, scfFile, true);
        myScenario.execute();
    }

    @Override
    public boolean doAbort() {
        // With no scenario the value stays true, but myAbortAllowed is still false from the
        // constructor, so the result is false.
        boolean abort = true;
        if (myScenario != null) {
            abort = myScenario.abort();
            try {
                // Wait for the cancel callback, at most one minute
                synchronized (myAbortLock) {
                    // If no cancel callback arrives within 60000 ms, the wait ends and the flag
                    // value recorded so far decides.
                    myAbortLock.wait(60000);
                }
            } catch (InterruptedException e) {
                // Interrupted while waiting; continue with the current abort state
            }
        }
        // For example, scenario abort true with fileSetTransferCancelled gives true, while
        // scenario abort true with cancelling failed gives false.
        abort = abort && myAbortAllowed;
        return abort;
    }

    @Override
    public <T> T getResult() {
        return null;
    }

    /*
     * Abort callback 
     */
    @Override
    public void fileSetTransferCancelled() {
        // The flag is set before the notify so the woken doAbort reads the new value.
        myAbortAllowed = true;
        allowAbort();
        myLogger.debug(myNode.getName() + " File Set Transfer Cancelled");

    }

    @Override
    public void fileSetTransferCancellingFailed(int aFailReason) {
        // A failed cancel makes doAbort return false even when the scenario's abort call returned
        // true.
        myAbortAllowed = false;
        allowAbort();
        myLogger.debug(myNode.getName() + " File Transfer Canceling failed because of:" + aFailReason);

    }

    @Override
    public void fileSetTransferCompleted(String aDestinationFileName) {
        myLogger.debug(myNode.getName() + " File " + aDestinationFileName + "transfer completed");

    }

    @Override
    public void fileSetTransferFailed(int aFailReason) {
        myLogger.debug(myNode.getName() + " File Set Transfer failed because of:" + aFailReason);
        // During an abort the state is left unchanged, but the operation still finishes.
        if (!isAbortRequested()) {
            this.myNode.setState(SiteNode.ProcessIconState.FAILED, myRB.getString("SW.Update.Failed"));
        }
        finishOperation();
    }

    @Override
    public void fileSetTransferStarted() {
        myLogger.debug(myNode.getName() + " File Set transfer started");
        this.myNode.setState(SiteNode.ProcessIconState.RUNNING, myRB.getString("SW.Update.Ongoing"));
    }

    @Override
    public void fileTransferFailed(String aFailReason) {
        myLogger.debug(myNode.getName() + " File transfer failed because:" + aFailReason);
        if (!isAbortRequested()) {
            this.myNode.setState(SiteNode.ProcessIconState.FAILED, myRB.getString("SW.Update.Failed"));
        }
        finishOperation();
    }

    @Override
    public void fileTransferPhaseCompleted(String aDestinationFileName, int aPhase, int aErrorCode) {
        myLogger.debug(myNode.getName() + " File transfer phase completed for " + aDestinationFileName + " in phase " + aPhase
                + " result is " + aErrorCode);
    }

    @Override
    public void fileTransferStarted(String aSourceFileName, long aFileSize) {
        myLogger.debug(myNode.getName() + " File transfer started:" + aSourceFileName + " size: " + aFileSize);
        this.myNode.setState(SiteNode.ProcessIconState.RUNNING, myRB.getString("SW.Update.Ongoing"));
    }

    @Override
    public void fileTransferSucceeded(String aDestinationFileName) {
        myLogger.debug(myNode.getName() + " File transfer succeeded:" + aDestinationFileName);

    }

    @Override
    public void fileTransferUpdated(String aDestinationFileName, float aPercentTransferred) {
        myLogger.debug(myNode.getName() + " File transfer updated:" + aDestinationFileName + " percentage: "
                + aPercentTransferred);
    }

    @Override
    public void resetting(int aBTSNumber) {
        myLogger.debug(myNode.getName() + " resetting:" + aBTSNumber);
        // A reset report is treated as the end of a successful update, so the site goes OK and the
        // operation finishes.
        this.myNode.setState(SiteNode.ProcessIconState.OK, myRB.getString("SW.Update.Completed"));
        finishOperation();

    }

    private void allowAbort() {
        synchronized (myAbortLock) {
            // Only doAbort waits on this lock, so notify wakes that waiter.
            myAbortLock.notify();
        }
    }

}
