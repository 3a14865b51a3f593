package com.jalsalor.sb.frameworks.operation.commissioning;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioManager;
import com.nokia.em.bts.coreasset.scenario.ScenarioManagerImpl;
import com.nokia.em.bts.coreasset.scenario.fileoperation.FileActivationListener;
import com.nokia.em.bts.coreasset.scenario.fileoperation.SendFileToBTSListener;
import com.nokia.em.bts.rp.master.tool.Tools;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.util.file.PFileUtils;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.connection.Connection;
import com.jalsalor.sb.frameworks.connection.SiteVersion;
import com.jalsalor.sb.frameworks.operation.OperationBase;
import com.jalsalor.sb.util.CoreUtils;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Implements the functionality for sending and activating Site Configuration File
 */
public class SendSCFOperation extends OperationBase implements SendFileToBTSListener, FileActivationListener {
    
    /**
     * BTSSM plan ID used in file activation
     */
    public static final long BTSSM_GENERAL_PLAN_ID=0xC0000000L;    
    /**
     * BTS ID key string to get it from dialog and file renaming
     */
    public static final String BTS_ID="BTS_ID";
    private SiteNode myNode;
    private int myFileType;
    private ScenarioManager myScenarioManager;
    private final List<File> tempFiles;
    private Scenario mySendScenario;
    private Scenario myActivationScenario;        
    
    /**
     * Creates a new instance of SendSCFOperation
     */
    public SendSCFOperation() {
        myLogger=Logger.getLogger(getClass());
        myRB=I18n.getI18n().getBundle(getClass());
        myFileType=0;
        myNode=null;
        tempFiles=new ArrayList<File>();
    }
            
    /**
     * Start commissioning operation by starting SCF transfer   
     * @param node SiteNode 
     * @param conn Connection
     */
    public void executeOperation(SiteNode node, Connection conn) {        
        myLogger.debug(node.getName()+" commissioning started ");
        myNode=node;
        myNode.setState(SiteNode.ProcessIconState.RUNNING, myRB.getString("Commissioning.Started"));        
        myScenarioManager=new ScenarioManagerImpl(conn.getBTSConnection());        
        // copying the file ensuring that files are proper    
        File file=(File)getParameters().getParameter("Operation.File");                
        String btsId=(String)getParameters().getParameter(BTS_ID);
        myFileType=ProductSpecificProperties.getFileTypeId(myNode.getSiteModel());  
        // Create temp folder and copy renamed file with correct name to it
        File dir=new File(String.valueOf(System.nanoTime()));
        dir.mkdir();
        tempFiles.add(dir);
        File toSend=new File(dir,ProductSpecificProperties.getSCFFileNameForSend(node.getSiteModel().getCabinetId(),btsId));                
        tempFiles.add(0,toSend);
        try{
            PFileUtils.copyFile(toSend,file);
            ProductSpecificProperties.updateCMData(toSend);
        } catch (IOException e) {
            myLogger.fatal("Copying files failed, cannot continue send.", e);
            myNode.setFinalState(SiteNode.ProcessIconState.FAILED, myRB.getString("Commissioning.Failed"));
            finishOperation();            
            return;
        }                        
        String fileName=MessageFormat.format(myRB.getString("LatestSentSCFName"), 
                PFileUtils.removeInvalidCharacters(myNode.getName()),"SiteBrowser_"+System.currentTimeMillis());
        if(node.hasSiteVersion()&&isGZipSCFRequired()){            
            toSend=Tools.gZip(toSend, ".gz");                    
        }        
        mySendScenario=myScenarioManager.getSendFileToBTSScenario(CoreUtils.spinOver(this),                
                myFileType,toSend.getAbsolutePath(),true,null,null,fileName);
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
     * Method checks if file need to be gzipted based on the site version.
     * @return boolean true for gzipping, otherwise false.
     */
    private boolean isGZipSCFRequired(){
        SiteVersion version=myNode.getSiteVersion();
        if(version.isTDLTE()){
            return !version.isReleaseVersionValueEqualTo(1.0F);
        }
        if(version.isFDLTE()){
            return !version.isReleaseVersionValueLessThanOrEqualTo(2.0F);
        }
        if(version.isWCDMA()||version.isWCDMA_Ultra()||version.isWCDMA_WBTS()){
            return false;
        }
        return true;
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
            myLogger.debug(myNode.getName()+" file transfer failed because: "+failReason);        
            myNode.setFinalState(SiteNode.ProcessIconState.FAILED, myRB.getString("Commissioning.Failed"));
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
            myLogger.debug(myNode.getName()+" file transfer succeeded, starting to activate file");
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
        myLogger.debug(myNode.getName()+" file activation failed because: "+failReason);        
        myNode.setFinalState(SiteNode.ProcessIconState.FAILED, myRB.getString("Commissioning.Failed"));
        finishOperation();
    }    
    
    /**
     * Inform using listener of file activation succeeded    
     * @param resetCoverage Integer
     * @param operationFeedback String
     */    
    public void fileActivationSucceeded(int resetCoverage, String operationFeedback){
        myLogger.debug(myNode.getName()+" file activation completed, site is now commissioned");
        myNode.setFinalState(SiteNode.ProcessIconState.OK, myRB.getString("Commissioning.Completed"));
        finishOperation();
    }
}
