/*
 * Fetches a software update report from a site via a scenario and keeps a temporary copy of the
 * transferred report. The inner listener receives the transfer result. It sets the node's final
 * state and, on success, a final task that opens the report in a controller if a file path is
 * available.
 */
package com.jalsalor.sb.frameworks.operation;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioManager;
import com.nokia.em.bts.coreasset.scenario.ScenarioManagerImpl;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferAdapter;
import com.nokia.em.poseidon.util.file.PFileUtils;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.connection.Connection;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.ui.swupdate.SWUpdateReportController;
import com.jalsalor.sb.util.CoreUtils;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

public class SWUpdateReportOperation extends OperationBase {

    public File myReportFile;
    /**
     * Logs under the NetworkModel category, not this class.
     */
    private static final Logger theLogger = Logger.getLogger(NetworkModel.class);
    private Scenario myScenario;

    @Override
    public void executeOperation(SiteNode node, Connection conn) {
        theLogger.trace("Starting SWUpdateReport operation");

        ScenarioManager sc = new ScenarioManagerImpl(conn.getBTSConnection());
        getTargetSite().setState(SiteNode.ProcessIconState.RUNNING, myRB.getString("SWReport.Getting.SW.Report"));
        // Completion is reported to the inner FTPListener rather than to this operation.
        myScenario = sc.getSWUpdateReportScenario(CoreUtils.spinOver(new FTPListener()));
        myScenario.execute();
    }

    @Override
    public String getResult() {
        // Null until a successful transfer has created the temporary file.
        String filePath = null;
        if (myReportFile != null) {
            filePath = myReportFile.getAbsolutePath();
        }
        return filePath;
    }

    private class FTPListener extends FileTransferAdapter {

        @Override
        public void fileTransferSucceeded(String strFileId) {
            theLogger.trace("File transfer succeeded.");
            try {
                // The temp file is deleted when the JVM exits. An IOException is only logged, and
                // if createTempFile itself fails, myReportFile stays null and the final task shows
                // nothing.
                myReportFile = File.createTempFile("tmp", ".txt");
                myReportFile.deleteOnExit();
                PFileUtils.copyFile(myReportFile, new File(strFileId));
            } catch (IOException e) {
                theLogger.error("Temp file creation failed");

            }

            // The node is set to OK even when creating or copying the temp file failed.
            getTargetSite().setFinalState(SiteNode.ProcessIconState.OK, myRB.getString("Site.Ok"));
            getTargetSite().setFinalTask(new Runnable() {
                @Override
                public void run() {
                    // getResult is rechecked when the task runs so no controller is built without
                    // a path.
                    if (SWUpdateReportOperation.this.getResult() != null) {
                        SWUpdateReportController controller =
                                new SWUpdateReportController(SWUpdateReportOperation.this.getResult());
                        controller.setVisible(true);
                    }
                }
            });
            finishOperation();
        }

        @Override
        public void fileTransferFailed(String strFileId) {
            // Failure marks the node FAILED and finishes the operation without setting a final
            // task.
            theLogger.trace("File transfer failed.");
            getTargetSite().setFinalState(SiteNode.ProcessIconState.FAILED,
                    myRB.getString("SWReport.Getting.SW.Report.Failed"));
            finishOperation();
        }
    }

    @Override
    public boolean doAbort() {
        // The scenario is stopped if one exists, and the abort result is taken from the base
        // class.
        if (myScenario != null) {
            myScenario.abort();
        }
        return super.doAbort();
    }
}
