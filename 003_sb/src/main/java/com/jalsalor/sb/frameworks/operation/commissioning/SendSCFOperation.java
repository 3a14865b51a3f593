/*
 * Commissions a site by sending an SCF file to it and then activating it. executeOperation copies
 * the file from the "Operation.File" parameter into a new temporary folder under a name derived
 * from the cabinet id and BTS_ID parameter. It then starts a send scenario with this object as
 * listener. A successful send starts an activation scenario, and activation success or failure
 * sets the site state and finishes. finishOperation is overridden so the temporary copy and folder
 * are deleted before the base finish. Once activation has started, doAbort refuses the abort.
 */
package com.jalsalor.sb.frameworks.operation.commissioning;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioManager;
import com.nokia.em.bts.coreasset.scenario.ScenarioManagerImpl;
import com.nokia.em.bts.coreasset.scenario.fileoperation.FileActivationListener;
import com.nokia.em.bts.coreasset.scenario.fileoperation.SendFileToBTSListener;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.util.file.PFileUtils;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.connection.Connection;
import com.jalsalor.sb.frameworks.operation.OperationBase;
import com.jalsalor.sb.util.CoreUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SendSCFOperation extends OperationBase implements SendFileToBTSListener, FileActivationListener {
    /**
     * General plan ID
     */
    public static final long   BTSSM_GENERAL_PLAN_ID = 3221225472l;
    /**
     * BTS ID
     */
    public static final String BTS_ID = "BTS_ID";

    private Logger myLogger;
    private ResourceBundle myRB;

    private SiteNode myNode;
    private int myFileType;
    private ScenarioManager myScenarioManager;
    /**
     * Keeps the temporary file at index 0 and its folder after it, so the file is deleted before
     * the folder; File.delete does not remove a non-empty directory.
     */
    private List<File> tempFiles;
    private Scenario mySendScenario;
    private Scenario myActivationScenario;
    
    public SendSCFOperation() {
        myLogger = Logger.getLogger(this.getClass());
        myRB = I18n.getI18n().getBundle(this.getClass());
        myNode = null;
        myFileType = 0;
        // Starts empty; executeOperation adds the folder and then the copied file.
        tempFiles = new ArrayList<File>();
    }

    @Override
    public void executeOperation(SiteNode aNode, Connection md) {

        myLogger.debug(aNode.getName() + " commissioning started ");

        this.myNode = aNode;
        myNode.setState(SiteNode.ProcessIconState.RUNNING, myRB.getString("Commissioning.Started"));
        myScenarioManager = new ScenarioManagerImpl(md.getBTSConnection());
        File scfFile = (File) getParameters().getParameter("Operation.File");
        String btsId = (String) getParameters().getParameter(BTS_ID);

        // The same file type is used for both the send and the later activation.
        myFileType = ProductSpecificProperties.getFileTypeId(aNode.getSiteModel());

        // Named from System.nanoTime so each run gets its own folder, created relative to the
        // working directory.
        File tempFolder = new File(String.valueOf(System.nanoTime()));
        tempFolder.mkdir();
        tempFiles.add(tempFolder);
        File file = new File(tempFolder, ProductSpecificProperties.getSCFFileNameForSend(myNode.getSiteModel().getCabinetId(), btsId));
        // Inserted at the front so deleteTempFiles removes it before its folder.
        tempFiles.add(0, file);
        try {
            // Copy target first, source second; the send works on this copy, not on the parameter
            // file.
            PFileUtils.copyFile(file, scfFile);
        } catch (IOException ioe) {
            // The folder was already registered, so the overridden finishOperation still removes
            // it on this early exit.
            myLogger.fatal("Copying files failed, cannot continue send.", ioe);
            this.myNode.setState(SiteNode.ProcessIconState.FAILED, myRB.getString("Commissioning.Failed"));
            finishOperation();
            return;
        }

        // This object is the send listener here and later the activation listener, so both phases
        // report back to the same instance.
        mySendScenario = myScenarioManager.getSendFileToBTSScenario(
                CoreUtils.spinOver(this), myFileType, 
                file.getAbsolutePath(), true);
        mySendScenario.execute();

    }

    @Override
    public boolean doAbort() {
        // An activation scenario exists only after a successful send, and from then on the abort
        // is refused. Before that, true is returned and the callbacks stop the flow through their
        // isAbortRequested checks.
        if (myActivationScenario != null) {
            // Activation already started, abort is no longer possible
            return false;
        }
        return true;
    }

    private void deleteTempFiles() {
        for (File file : tempFiles) {
            file.delete();
        }
    }

    @Override
    public void finishOperation() {
        // Deleting first removes the temporary files on every path that finishes, whether success
        // or failure.
        deleteTempFiles();
        super.finishOperation();
    }

    @Override
    public <T> T getResult() {
        return null;
    }


    /*######################################################################################
     * 
     * SendFileToBTSListener methods
     * 
     * ######################################################################################*/

    @Override
    public void fileTransferFailed(int failReason, int commissioningFileType, String aFileDestination) {
        // A failure after an abort request is ignored here: no state change and no finish.
        if (!isAbortRequested()) {
            myLogger.debug(myNode.getName() + " file transfer failed because: " + failReason);
            myNode.setState(SiteNode.ProcessIconState.FAILED, myRB.getString("Commissioning.Failed"));
            finishOperation();
        }

    }

    @Override
    public void fileTransferSucceeded(String aFileDestination, int aCommissioningFileType, String aSourceFile) {
        // An abort requested during the send stops the flow before any activation is created.
        if (!isAbortRequested()) {
            myLogger.debug(myNode.getName() + " file transfer succeeded, starting to activate file");
            activateFile(myFileType);
        }
    }

    private void activateFile(Integer fileType) {
        // This is checked again so that an abort arriving between the send callback and this call
        // still prevents activation.
        if (!isAbortRequested()) {
            myActivationScenario = myScenarioManager.getFileActivationScenario(
                    CoreUtils.spinOver(this), fileType,
                    SendSCFOperation.BTSSM_GENERAL_PLAN_ID);
            myActivationScenario.execute();
        }
    }

    /*######################################################################################
     * 
     * FileActivationListener methods
     * 
     * ######################################################################################*/

    @Override
    public void fileActivationFailed(int aFailReason, int aCommissioningFileType, String aCurrentActiveFile) {
        // There is no abort guard, because doAbort refuses once this scenario exists.
        myLogger.debug(myNode.getName() + " file activation failed because: " + aFailReason);
        myNode.setState(SiteNode.ProcessIconState.FAILED, myRB.getString("Commissioning.Failed"));
        finishOperation();
    }

    @Override
    public void fileActivationSucceeded(int aCommissioningFileType, String aCurrentActiveFile) {
        myLogger.debug(myNode.getName() + " file activation completed, site is now commissioned");
        myNode.setState(SiteNode.ProcessIconState.OK, myRB.getString("Commissioning.Completed"));
        finishOperation();
    }
}
