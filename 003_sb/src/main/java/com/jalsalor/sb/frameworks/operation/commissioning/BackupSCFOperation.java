/*
 * Backs up a site's SCF by fetching it over the site's BTS connection and copying the fetched file
 * into a dated file inside a destination folder taken from the operation parameters.
 * executeOperation reads the parameters and starts one of two scenarios, chosen by
 * SCF_GET_TYPE_KEY: a get-file-from-BTS scenario or a get-commissioning scenario, each reporting
 * to its own inner listener. On a successful transfer, both listeners pass the received file to
 * saveFile, which updates the site state. Failure callbacks mark the site FAILED and finish the
 * operation. doAbort aborts whichever scenario field is set.
 */
package com.jalsalor.sb.frameworks.operation.commissioning;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioManagerImpl;
import com.nokia.em.bts.coreasset.scenario.commissioning.SCFTransferListener;
import com.nokia.em.bts.coreasset.scenario.fileoperation.GetFileFromBTSListener;
import com.nokia.em.poseidon.util.file.PFileUtils;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.connection.Connection;
import com.jalsalor.sb.frameworks.operation.OperationBase;
import com.jalsalor.sb.util.CoreUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Fetches the SCF from the site and saves a dated backup copy of it into the destination folder.
 */
public class BackupSCFOperation extends OperationBase {
    private static final Logger theLogger = Logger.getLogger(GetSCFOperation.class);
    /**
     * Set only on the get-file-from-BTS path and checked first by doAbort.
     */
    private Scenario myGetFileFromBTSScenario;
    /**
     * Set only on the commissioning path and stays null otherwise.
     */
    private Scenario myGetCommissioningScenario;
    /**
     * Destination folder for backup file
     */
    private File myDestinationFolder;
    /**
     * Mandatory parameter key to resolve SCF get type.
     * True value means GetFileFromBTS.
     * False value means GetCommissioning.
     */
    public static final String SCF_GET_TYPE_KEY = "SCF_GET_TYPE_KEY";
    /**
     * Key to fetch destination folder from operation parameters
     */
    public static final String DESTINATION_FOLDER_PARAM_KEY = "DESTINATION_FOLDER";

    @Override
    public void executeOperation(SiteNode aSiteNode, Connection aConnection) {
        // An abort requested before start skips the whole run, so no scenario is created and
        // doAbort has nothing to cancel.
        if (isAbortRequested()) {
            return;
        }
        theLogger.trace("Executing backup scf operation...");
        // The value is cast without a check, so a non-File parameter throws ClassCastException
        // here. If it yields null, java.io.File treats the parent as absent, and saveFile then
        // writes relative to the working directory.
        myDestinationFolder = (File)getParameters().getParameter(DESTINATION_FOLDER_PARAM_KEY);
        // The value is turned into text by concatenation, so a Boolean true or the string "true"
        // in any case selects the BTS path. A null value becomes "null" and, like any other text,
        // selects the commissioning path.
        boolean isGetFromBTS = Boolean.parseBoolean("" + getParameters().getParameter(SCF_GET_TYPE_KEY));
        if (isGetFromBTS) {
            // The requested file type id is derived from the site model, so which file is fetched
            // depends on the site.
            myGetFileFromBTSScenario = new ScenarioManagerImpl(
                    aConnection.getBTSConnection()).getGetFileFromBTSScenario(CoreUtils.spinOver(new MyGetFileFromBTSListener()),
                    ProductSpecificProperties.getFileTypeId(aSiteNode.getSiteModel()));
            myGetFileFromBTSScenario.execute();
        } else {
            myGetCommissioningScenario = new ScenarioManagerImpl(
                    aConnection.getBTSConnection()).getGetCommissioningScenario(CoreUtils.spinOver(new MySCFTransferListener()));
            myGetCommissioningScenario.execute();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean doAbort() {
        // executeOperation sets only one of the two scenarios, so this aborts the one it started.
        // true is returned whatever the scenario's abort returns.
        if (myGetFileFromBTSScenario != null) {
            myGetFileFromBTSScenario.abort();
        } else if (myGetCommissioningScenario != null) {
            myGetCommissioningScenario.abort();
        }
        return true;
    }

    @Override
    public String getResult() {
        // No result value is produced; the outcome is reported only through the site state.
        return null;
    }

    /**
     * Saves a backup copy of the given fetched file into the destination folder.
     *
     * @param aSourceFilePath path of the fetched file to back up
     */
    public void saveFile(String aSourceFilePath) {
        getTargetSite().setState(SiteNode.ProcessIconState.RUNNING, myRB.getString("SCFBackup.SavingSCF"));
        try {
            // The stamp has day precision, so two backups of the same site on the same day target
            // the same file name. The name is built as the bundle's base name, underscore, site
            // name, underscore, an eight-digit yyyyMMdd stamp and ".xml".
            final SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            final File aTargetFile = new File(myDestinationFolder, myRB.getString("SCFBackup.BackupSCFFileName") 
                    + "_" + getTargetSite().getName() + "_" + format.format(new Date()) + ".xml");
            // The target is passed first and the fetched source second.
            PFileUtils.copyFile(aTargetFile, new File(aSourceFilePath));
            getTargetSite().setState(SiteNode.ProcessIconState.OK, myRB.getString("SCFBackup.SavingCompleted"));
        } catch (IOException e) {
            getTargetSite().setState(SiteNode.ProcessIconState.FAILED, myRB.getString("SCFBackup.SavingSCFailed"));
            theLogger.error("Failed to save fetched SCF.", e);
        }
    }

    /**
     * Receives the get-file-from-BTS scenario's callbacks and reaches the outer operation's site,
     * bundle, saveFile and finishOperation through the enclosing instance.
     */
    protected class MyGetFileFromBTSListener implements GetFileFromBTSListener {
        /**
         * {@inheritDoc}
         */
        @Override
        public void fileTransferFailed(String aFailReason) {
            theLogger.trace("File transfer failed.");
            getTargetSite().setState(SiteNode.ProcessIconState.FAILED, myRB.getString("SCFBackup.SCFGetFailed"));
            finishOperation();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void fileTransferStarted(String aSourceFileName) {
            theLogger.trace("File transfer started.");
            getTargetSite().setState(SiteNode.ProcessIconState.RUNNING, myRB.getString("Operation.BackupSCF"));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void fileTransferSucceeded(String aDestinationFileName, String aSourceFileName) {
            theLogger.trace("File transfer succeeded.");
            getTargetSite().setState(SiteNode.ProcessIconState.RUNNING, myRB.getString("SCFBackup.SCFGetCompleted"));
            // The transferred file's destination path is the source copied into the backup folder.
            saveFile(aDestinationFileName);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void fileTransferSucceeded(String aDestinationFileName, String aSourceFileName, int aTransferredFilesToBTSCount) {
            // This count variant is handled like the two-argument success; the count only goes
            // into the log.
            myLogger.debug("Commissioning file successfully transfered with fail reason " + aTransferredFilesToBTSCount + ". Check file content.");
            getTargetSite().setState(SiteNode.ProcessIconState.RUNNING, myRB.getString("SCFBackup.SCFGetCompleted"));
            saveFile(aDestinationFileName);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void filesetTransferFailed(int aFailReason) {
            // After an abort request a set failure is ignored: no FAILED state and no finish from
            // here.
            if (!isAbortRequested()) {
                getTargetSite().setState(SiteNode.ProcessIconState.FAILED, myRB.getString("SCFBackup.SCFGetFailed"));
                finishOperation();
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void filesetTransferFinished() {
            // This is the success path that finishes the operation; the per-file success callbacks
            // only save.
            finishOperation();
        }
    }

    /**
     * Receives the commissioning scenario's callbacks, with the same state handling as the
     * BTS-file listener.
     */
    protected class MySCFTransferListener implements SCFTransferListener {
        /**
         * {@inheritDoc}
         */
        @Override
        public void fileTransferFailed(String aFailReason) {
            getTargetSite().setState(SiteNode.ProcessIconState.FAILED, myRB.getString("SCFBackup.SCFGetFailed"));
            theLogger.trace("File transfer failed.");
            finishOperation();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void fileTransferStarted(String aSourceFileName) {
            theLogger.trace("File transfer started.");
            getTargetSite().setState(SiteNode.ProcessIconState.RUNNING, myRB.getString("Operation.BackupSCF"));
            theLogger.debug("MySCFTransferListener.fileTransferStarted(). Filename = " + aSourceFileName);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void fileTransferSucceeded(String aDestinationFileName, String aSourceFileName) {
            theLogger.trace("File transfer succeeded.");
            getTargetSite().setState(SiteNode.ProcessIconState.RUNNING, myRB.getString("SCFBackup.SCFGetCompleted"));
            saveFile(aDestinationFileName);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void fileTransfersFailed(int aFailReason) {
            // As in the other listener, a failure after an abort request leaves the state alone
            // and does not finish.
            if (!isAbortRequested()) {
                getTargetSite().setState(SiteNode.ProcessIconState.FAILED, myRB.getString("SCFBackup.SCFGetFailed"));
                finishOperation();
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void fileTransfersFinished() {
            // Finishing comes from here after success, because fileTransferSucceeded only saves
            // the file.
            finishOperation();
        }
    }
}
