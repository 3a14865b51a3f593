package com.jalsalor.sb.frameworks.operation.commissioning;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioManager;
import com.nokia.em.bts.coreasset.scenario.ScenarioManagerImpl;
import com.nokia.em.bts.coreasset.scenario.fileoperation.FileActivationListener;
import com.nokia.em.bts.coreasset.scenario.fileoperation.SendFileToBTSListener;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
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

/**
 * Implements the functionality for sending and activating Vendor Specific File
 */
public class SendVendorParametersOperation extends OperationBase implements SendFileToBTSListener, FileActivationListener {
    
    /**
     * BTSSM plan ID used in file activation
     */
    public static final long BTSSM_GENERAL_PLAN_ID=0xC0000000L;    
    /**
     * BTS ID key string to get it from dialog and file renaming
     */
    public static final String BTS_ID="BTS_ID";    
    private int myFileType;
    private SiteNode myNode;
    private List<File> tempFiles;
    private ScenarioManager myScenarioManager;
    private Scenario mySendScenario;
    private Scenario myActivationScenario;    
    
    /**
     * Creates a new instance of SendVendorParametersOperation
     */
    public SendVendorParametersOperation() {
        myLogger=Logger.getLogger(getClass());
        myRB=I18n.getI18n().getBundle(getClass());
        myFileType=100;
        myNode=null;
        tempFiles=new ArrayList<File>();
    }    
    
    /**
     * Start operation by starting Vendor Specific File transfer   
     * @param node SiteNode 
     * @param conn Connection
     */
    public void executeOperation(SiteNode node, Connection conn) {        
        myLogger.debug(node.getName()+" vendor specific parameter sending started");                
        myNode=node;
        myNode.setState(SiteNode.ProcessIconState.RUNNING, myRB.getString("SendVendor.Started"));        
        myScenarioManager=new ScenarioManagerImpl(conn.getBTSConnection());        
        // copying the file ensuring that files are proper    
        File file=(File)getParameters().getParameter("Operation.File");                                
        File dir=new File(String.valueOf(System.nanoTime()));
        dir.mkdir();
        tempFiles.add(dir);
        File toSend=new File(dir,ProductSpecificProperties.getRnDFileNameForSend());                
        tempFiles.add(0,toSend);
        try {
            PFileUtils.copyFile(toSend,file);            
        } catch (IOException e) {
            myLogger.fatal("Copying files failed, cannot continue send.", e);
            myNode.setState(SiteNode.ProcessIconState.FAILED, myRB.getString("SendVendor.Failed"));
            finishOperation();            
            return;
        }                        
        // 100 is the file type id of the vendor specific file
        mySendScenario=myScenarioManager.getSendFileToBTSScenario(CoreUtils.spinOver(this),                
                100,toSend.getAbsolutePath(),true);        
        mySendScenario.execute();
    }    
    
    /**
     * @return boolean true if activation is not ongoing, otherwise false
     */
    @Override
    public boolean doAbort() {
        return myActivationScenario==null;
    }
    
    /**
     * Deletes temporary file which are used for sending files
     */
    private void deleteTempFiles() {
        for (File file : tempFiles) {
            file.delete();
        }    
    }
    
    /**
     * Delete the local copy of the file.
     */
    @Override
    public void finishOperation() {
        deleteTempFiles();
        super.finishOperation();
    }
    
    /**
     * Return result of the operation.
     * @param <T> class Object
     * @return <T> result
     */
    public <T> T getResult() {
        return null;
    }
    
    /**
     * Inform using listener of file transfer failure
     * @param failReason  Integer
     * @param resetCoverage  Integer
     * @param operationFeedback String
     */    
    public void fileTransferFailed(int  failReason, int  resetCoverage, String operationFeedback){
        if (!isAbortRequested()) {
            myLogger.debug(myNode.getName()+" vendor specific file transfer failed because: "+failReason);        
            myNode.setState(SiteNode.ProcessIconState.FAILED, myRB.getString("SendVendor.Failed"));
            finishOperation();
        }
    }
    
    /**
     * Inform using listener of file transfer succeeded
     * @param fileName String
     * @param resetCoverage Integer
     * @param operationFeedback String
     */
    public void fileTransferSucceeded(String fileName, int  resetCoverage, String operationFeedback){
        if (!isAbortRequested()) {
            myLogger.debug(myNode.getName()+" file transfer succeeded, starting to activate vendor specific file");
            activateFile(myFileType);
        }
    }

    /**
     * Activates a transferred file
     * @param file file type
     */
    private void activateFile(Integer file) {                
        if (!isAbortRequested()) {            
            myActivationScenario=myScenarioManager.getFileActivationScenario(CoreUtils.spinOver(this), file,BTSSM_GENERAL_PLAN_ID);
            myActivationScenario.execute();
        }
    }

    /**
     * Inform using listener of file activation failure
     * @param failReason Integer
     * @param resetCoverage Integer
     * @param operationFeedback String
     */     
    public void fileActivationFailed(int failReason, int resetCoverage, String operationFeedback){
        myLogger.debug(myNode.getName()+" vendor specific file activation failed because: "+failReason);        
        myNode.setState(SiteNode.ProcessIconState.FAILED, myRB.getString("SendVendor.Failed"));
        finishOperation();
    }    
    
    /**
     * Inform using listener of file activation succeeded    
     * @param resetCoverage Integer
     * @param operationFeedback String
     */    
    public void fileActivationSucceeded(int resetCoverage, String operationFeedback){
        myLogger.debug(myNode.getName()+" vendor specific file activation completed");
        myNode.setState(SiteNode.ProcessIconState.OK, myRB.getString("SendVendor.Completed"));
        finishOperation();
    }    
}
