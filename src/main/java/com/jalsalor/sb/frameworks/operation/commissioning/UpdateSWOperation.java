package com.jalsalor.sb.frameworks.operation.commissioning;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioManager;
import com.nokia.em.bts.coreasset.scenario.ScenarioManagerImpl;
import com.nokia.em.bts.coreasset.scenario.softwaremanagement.ResetCoverageListener;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferAdapter;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.connection.Connection;
import com.jalsalor.sb.frameworks.operation.OperationBase;

import java.io.File;
import java.text.MessageFormat;

import org.apache.log4j.Logger;

/**
 * Implements the functionality for updating BTS SW
 */
public class UpdateSWOperation extends OperationBase implements ResetCoverageListener {
    /**
     * Activation property to indicate if activation for file should be done. 
     */
    public static final String ACTIVATE_NOW="Activate.Now";
    private SiteNode myNode;
    private ScenarioManager myScenarioManager;
    private Scenario myScenario;    
    private Object myAbortLock;
    // Set by the transfer listener depending on whether cancelling the transfer succeeded
    private boolean myAbortAllowed;     
    
    /**
     * Creates new instance of UpdateSWOperation
     */
    public UpdateSWOperation() {
        myAbortAllowed=false;
        myAbortLock=new Object();
        myLogger=Logger.getLogger(getClass());
        myRB=I18n.getI18n().getBundle(getClass());
        myNode=null;
    }
    
    /**
     * Start UpdateSWOperation operation by starting SW update
     * @param node SiteNode
     * @param conn Connection
     */
    public void executeOperation(SiteNode node, Connection conn) {        
        myLogger.debug(node.getName()+" update SW started ");
        myNode=node;
        myNode.setState(SiteNode.ProcessIconState.RUNNING, myRB.getString("SW.Update.Started"));        
        myScenarioManager=new ScenarioManagerImpl(conn.getBTSConnection());
        File file=(File)getParameters().getParameter("Operation.File");        
        boolean activateNow=(Boolean)getParameters().getParameter(ACTIVATE_NOW);
        myScenario=myScenarioManager.getSWUpdateScenario(new LocalFileTransferListener(),this,file,activateNow);
        myScenario.execute();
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
     * Inform using listener when software update and activation is complete
     * @param resetCoverage Integer  
     */
    public void resetting(int  resetCoverage){
        myLogger.debug(myNode.getName()+" resetting:"+resetCoverage);
        String statusKey = getSWUpdateCompleteStatusKey(resetCoverage);
        myNode.setFinalState(SiteNode.ProcessIconState.OK, myRB.getString(statusKey));
        finishOperation();
    }

    private String getSWUpdateCompleteStatusKey(int resetCoverage) {
        // reset coverage values 1 and 2 report a reset of the BTS
        if(resetCoverage==2||resetCoverage==1){
            return "SW.Update.Completed.Reset";
        } else {
            boolean activateNow=(Boolean)getParameters().getParameter(ACTIVATE_NOW);
            return activateNow ? "SW.Update.Completed.Activate" : "SW.Update.Completed.NoActivate";
        }
    }

    /**
     * Aborts operation using myScenario.abort() method
     * @return boolean true if operation was aborted, otherwise false
     */
    public boolean doAbort() {
        boolean success=true;        
        if (myScenario != null) {
            success=myScenario.abort();            
            try{                
                synchronized (myAbortLock){                
                    myAbortLock.wait(60000);
                }
            }catch (InterruptedException e){}
        }
        return success && myAbortAllowed;
    }        

    private void allowAbort(){
        synchronized(myAbortLock){
            myAbortLock.notify();
        }
    }
    
     private class LocalFileTransferListener extends FileTransferAdapter {
        
        /** The file set transfer has been cancelled.
         */
        public void fileSetTransferCancelled(){
            myAbortAllowed=true;
            allowAbort();
            myLogger.debug(myNode.getName()+ " File Set Transfer Cancelled");
        }

        /** The cancelling failed. 
         * @param intFailReason Reason for failure.
         */
        public void fileSetTransferCancellingFailed(int intFailReason){
            myAbortAllowed=false;
            allowAbort();
            myLogger.debug(myNode.getName()+ " File Transfer Canceling failed because of:"+intFailReason);
        }
        
        /** The file set transfer completed successfully. 
         * @param strFileId The fileId of the file completed. 
         */
        public void fileSetTransferCompleted(String strFileId){
            myLogger.debug(myNode.getName()+ " File "+strFileId+"transfer completed");
        }

        /** The file set transfer has failed. 
         * @param intFailReason Reason for failure.
         */
        public void fileSetTransferFailed(int intFailReason){
            myLogger.debug(myNode.getName()+ " File Set Transfer failed because of:"+intFailReason);
            if(!isAbortRequested()){
                myNode.setFinalState(SiteNode.ProcessIconState.FAILED, myRB.getString("SW.Update.Failed"));
            }
            finishOperation();
        }

        /** The file set transfer has failed. 
         * @param intFailReason Reason for failure.
         * @param errorMessage Error message of the failure.
         */
        public void fileSetTransferFailed(int intFailReason,final String errorMessage){
            fileSetTransferFailed(intFailReason);
        }
        
        /** File transfer is about to start. 
         */
        public void fileSetTransferStarted(){
            myLogger.debug(myNode.getName()+" File Set transfer started");
            myNode.setState(SiteNode.ProcessIconState.RUNNING, myRB.getString("SW.Update.Ongoing"));
        }
        
        /** One of the files from a set has failed. 
         * @param strFileId The fileId of the file failed. 
         */
        public void fileTransferFailed(String strFileId){
            myLogger.debug(myNode.getName()+" File transfer failed because:"+strFileId);
            if(!isAbortRequested()){
                myNode.setFinalState(SiteNode.ProcessIconState.FAILED, myRB.getString("SW.Update.Failed"));
            }
            finishOperation();
        }

        /** Reports the result of transferring a file of the file set.
         * @param strFileId The fileId of the file phase completed.
         * @param intPhase The phase completed for the file.
         * @param intResult Result of the phase complete.
         */
        public void fileTransferPhaseCompleted(String strFileId, int intPhase, int intResult){
            myLogger.debug(myNode.getName()+" File transfer phase completed for "+strFileId+ " in phase "+intPhase+ " result is "+intResult);
        }
        
        /** Informs of the start of a file transfer.
         * @param strFileId The fileId of the file transfer.
         * @param longSize The file size in bytes.
         */
        public void fileTransferStarted(String strFileId, long longSize){
            myLogger.debug(myNode.getName()+" File transfer started:"+strFileId +" size: "+longSize);
        }

        /** Informs of a successful file transfer.
         * @param strFileId The fileId of the file transfer.
         */
        public void fileTransferSucceeded(String strFileId){
            myLogger.debug(myNode.getName()+" File transfer succeeded:"+strFileId);
        }

        /**
         * Set the status bar percentage values of the file transfer.
         * @param percentage the value [0..100]
         */
        @Override
        public void fileSetTransferUpdated(float percentage){
            if (percentage > 0 && percentage <= 100.0f) {
                String msg = MessageFormat.format(myRB.getString("SW.Update.Ongoing_Progres"),  ""+(int)percentage);
                myNode.setState(SiteNode.ProcessIconState.RUNNING, msg);
            }
        }
    }
}
