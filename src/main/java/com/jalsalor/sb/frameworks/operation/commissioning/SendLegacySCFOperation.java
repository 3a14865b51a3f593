/*
 * Commissions a site: it copies the chosen file into a temporary folder, builds a target BD file
 * from it on a worker thread, and hands that file to the commissioning manager over the BTS
 * connection. executeOperation marks the node as running and starts the worker.
 * doCommissioningSingle registers a listener and then blocks on it. The listener callbacks set the
 * shared myFailed and myTimeout flags, set the node state and wake the waiting thread. A
 * successful distribution also starts a reset scenario.
 */
package com.jalsalor.sb.frameworks.operation.commissioning;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.commissioning.CommissioningListener;
import com.nokia.em.bts.coreasset.commissioning.CommissioningManager;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioManager;
import com.nokia.em.bts.coreasset.scenario.ScenarioManagerImpl;
import com.nokia.em.bts.coreasset.scenario.btstests.ResetListener;
import com.nokia.em.bts.rp.master.filetransfer.FTPTransferInfo;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferAdapter;
import com.nokia.em.bts.rp.master.tool.CoreAssetThread;
import com.nokia.em.poseidon.util.file.PFileUtils;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.commissioning.FlexiTargetBDModel;
import com.jalsalor.sb.frameworks.connection.Connection;
import com.jalsalor.sb.frameworks.operation.OperationBase;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class SendLegacySCFOperation extends OperationBase {
    private SiteNode myNode;

    private ScenarioManager myScenarioManager;
    /**
     * Values of the COMMISSIONING_TYPE parameter; reset() asks for a full reset only when the type
     * is 0.
     */
    public static final int TRS_ONLY = 0;
    public static final int BTS_ONLY = 1;
    public static final String COMMISSIONING_TYPE = "COMMISSIONING_TYPE";
    private boolean myFailed;
    /**
     * Set to true at the start of each attempt and cleared by any terminal listener callback, so a
     * true value after the wait means no callback arrived.
     */
    private boolean myTimeout;
    /**
     * Stays -1 until executeOperation parses the COMMISSIONING_TYPE parameter.
     */
    private int myCommissioningType = -1;
    private File myScfFile;
    protected CommissioningManager myCommissioningManager;

    @Override
    public <T> T getResult() {
        return null;
    }

    @Override
    public void executeOperation(SiteNode node, final Connection conn)
    {
        myLogger.debug(node.getName() + " commissioning started ");
        myNode = node;
        myNode.setState(SiteNode.ProcessIconState.RUNNING,
                        this.myRB.getString("Commissioning.Started"));

        myScenarioManager = new ScenarioManagerImpl(conn.getBTSConnection());
        // The file is registered for deletion after its folder, and deleteOnExit runs in reverse
        // registration order, so the file goes first and the folder is empty when it is deleted.
        File tempFolder = PFileUtils.createTempDir("commissioning");
        myScfFile = new File(tempFolder, "tmp.xml");
        tempFolder.deleteOnExit();
        myScfFile.deleteOnExit();
        try {
            // If the copy fails, the node is marked failed and the worker is never started.
            PFileUtils.copyFile(myScfFile, (File) getParameters().getParameter("Operation.File"));
        } catch (IOException e) {
            finishOperation(false);
            return;
        }
        // Integer.parseInt throws NumberFormatException when the parameter is missing or not
        // numeric.
        this.myCommissioningType = Integer.parseInt((String) getParameters()
                .getParameter("COMMISSIONING_TYPE"));

        // The worker calls doCommissioningSingle off the caller's thread, so executeOperation
        // returns at once and the result is reported only through the node state.
        CoreAssetThread fileTransferWorker = new CoreAssetThread() {
            protected Object construct() {
                return new Boolean(SendLegacySCFOperation.this.doCommissioningSingle(conn));
            }
        };
        fileTransferWorker.start();
    }

    private boolean doCommissioningSingle(Connection conn) {
        myTimeout = true;
        myFailed = false;
        FlexiTargetBDModel targetBDModel = null;
        File targetBDFile = null;
        try {
            myCommissioningManager = CoreAsset.startCommissioningManager(conn.getBTSConnection());
            // Recreated here on the same connection; reset() later uses it to get the reset
            // scenario.
            myScenarioManager = new ScenarioManagerImpl(conn.getBTSConnection());
            targetBDModel = new FlexiTargetBDModel(this.myCommissioningType, myScfFile.toURI().toURL());
            targetBDModel.create();
            targetBDFile = targetBDModel.writeToXmlFile();
        }
        catch (Exception e) {
            myLogger.error("Commissioning failed.", e);
            finishOperation(false);
            return false;
        }
        CommissioningListener listener = new CommissioningListener()
        {
            public void fileSent() {}

            // Each failure callback sets myFailed, clears myTimeout and wakes the waiter.
            public void fileSendingFailed(int intFailReason)
            {
                myLogger.error("Commissioning file(s) sending failed, reason " + intFailReason);
                finishOperation(false);
                // Inside the anonymous class, this is the listener itself, the same monitor the
                // worker waits on, so notifyAll releases that wait.
                synchronized (this) {
                    myFailed = true;
                    myTimeout = false;
                    notifyAll();
                }
            }

            public void fileDistributed()
            {
                myLogger.debug("Commissioning file(s) distributed.");
                // The reset is started before the node is marked completed.
                reset();
                finishOperation(true);
                synchronized (this) {
                    myTimeout = false;
                    notifyAll();
                }
            }

            public void fileDistributionFailed(int intFailReason)
            {
                myLogger.error("Commissioning file(s) distribution failed, reason " + intFailReason);

                finishOperation(false);
                synchronized (this) {
                    myFailed = true;
                    myTimeout = false;
                    notifyAll();
                }
            }

            public void commissioningInformationUpdated(List<FTPTransferInfo> list) {}

            public void commissioningInformationUpdateFailed(int intReason) {}
        };

        try
        {
            myCommissioningManager.updateCommissioningFile(listener, new FileTransferAdapter(),
                    new FTPTransferInfo(targetBDFile
                            .getCanonicalPath(), conn.getBTSConnection().getLocalIPAddress() , "", new char[0]));
        } catch (Exception e) {
            this.myLogger.error("Fatal error, cannot form path to targetBD file. Cannot continue. " + e.getMessage());
            try {
                // The folder holding the target BD file is removed on this error path too, and any
                // error from the delete is ignored.
                PFileUtils.delete(targetBDFile.getParentFile());
            }
            catch (Exception ignored)
            {
            }
            finishOperation(false);
            return false;
        }
        synchronized (listener) {
            try {
                // 1200000 ms is 20 minutes. An interrupt ends the wait just like a timeout, and
                // the flags decide the outcome.
                listener.wait(1200000L);
            }
            catch (InterruptedException ignored) {}
        }
        try {
            PFileUtils.delete(targetBDFile.getParentFile());
        }
        catch (Exception ignored)
        {
        }

        // When no callback arrived within the wait, the node is marked failed here.
        if (myTimeout) {
            myLogger.error("Commissioning timeout.");
            finishOperation(false);
        }
        if (myFailed) {
            return false;
        }
        return true;
    }

    private void reset()
    {
        ResetListener resetListener = new ResetListener()
        {
            public void resetStarted() {
            }

            public void resetFailed(int intReason) {
            }

            public void initializingCompleted(int i) {
            }

            public void initializingFailed(int i) {
            }
        };
        // For example, type 0 (TRS_ONLY) gives fullReset = true and type 1 gives false. The
        // listener ignores every reset event, so the reset outcome is never reported.
        boolean fullReset = this.myCommissioningType == 0;
        Scenario scenario = this.myScenarioManager.getResetScenario(resetListener, fullReset);
        scenario.execute();
    }

    /**
     * Maps the outcome to the OK or FAILED node icon with localized text, then ends the operation
     * through the base class.
     */
    private void finishOperation(boolean completed) {
        if (completed)
            this.myNode.setState(SiteNode.ProcessIconState.OK, this.myRB.getString("Commissioning.Completed"));
        else {
            this.myNode.setState(SiteNode.ProcessIconState.FAILED, this.myRB.getString("Commissioning.Failed"));
        }
        finishOperation();
    }
}
