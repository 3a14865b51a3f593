/*
 * Fetches a commissioning file from a base station through the commissioning scenario and listens
 * to its transfer callbacks. executeOperation builds the scenario from the server connection's BTS
 * connection and starts it, unless an abort was already requested. After that, the scenario drives
 * the operation: a started transfer marks the site RUNNING, and each success records a path as the
 * result. The set-level failed or finished callback then sets FAILED or OK and calls
 * finishOperation.
 */
package com.jalsalor.sb.frameworks.operation.commissioning;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioManagerImpl;
import com.nokia.em.bts.coreasset.scenario.commissioning.SCFTransferListener;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.SiteNode.ProcessIconState;
import com.jalsalor.sb.frameworks.connection.Connection;
import com.jalsalor.sb.frameworks.operation.OperationBase;

import org.apache.log4j.Logger;

public class GetLegacySCFOperation extends OperationBase implements SCFTransferListener  {
    private static final Logger theLogger = Logger.getLogger(GetSCFOperation.class);

    /**
     * Original path from the latest successful transfer; stays null if none succeeds, so getResult
     * then returns null.
     */
    private String mySCFFileName;
    /**
     * Assigned only in executeOperation, so it is null if abort arrives before execution.
     */
    private Scenario myScenario;

    public GetLegacySCFOperation() {}

    /**
     * Executes the GetLegacySCFOperation
     */
    public void executeOperation(SiteNode aTargetNode, Connection aServerCnn) {
        theLogger.trace("Executing get scf operation...");
        if (!this.isAbortRequested()) {
        	// Passing this as listener means the scenario's callbacks below set site state and end
        	// the operation.
        	myScenario = new ScenarioManagerImpl(aServerCnn.getBTSConnection()).getGetCommissioningScenario(this);
            myScenario.execute();
        }
    }

	/* (non-Javadoc)
	 * @see com.nokia.em.bts.coreasset.scenario.commissioning.SCFTransferListener#fileTransferFailed(java.lang.String)
	 */
	public void fileTransferFailed(String fullOriginalPath) {
		// A single failed file only logs; site state and completion wait for fileTransfersFailed
		// or fileTransfersFinished.
		theLogger.trace("File transfer failed.");

	}

	/* (non-Javadoc)
	 * @see com.nokia.em.bts.coreasset.scenario.commissioning.SCFTransferListener#fileTransferStarted(java.lang.String)
	 */
	public void fileTransferStarted(String fullOriginalPath) {
		theLogger.trace("File transfer started.");
        getTargetSite().setState(ProcessIconState.RUNNING, this.myRB.getString("Site.Getting.SCF"));

	}

	/* (non-Javadoc)
	 * @see com.nokia.em.bts.coreasset.scenario.commissioning.SCFTransferListener#fileTransferSucceeded(java.lang.String, java.lang.String)
	 */
	public void fileTransferSucceeded(String tmpFileName, String fullOriginalPath) {
        theLogger.trace("File transfer succeeded.");
        // Keeps the original path, not tmpFileName; a later success overwrites an earlier one.
        mySCFFileName = fullOriginalPath;
	}

	/* (non-Javadoc)
	 * @see com.nokia.em.bts.coreasset.scenario.commissioning.SCFTransferListener#fileTransfersFailed(int)
	 */
	public void fileTransfersFailed(int aFailReason) {
		 getTargetSite().setState(ProcessIconState.FAILED, this.myRB.getString("Site.Getting.SCF.Failed"));
		 // Called after the FAILED state is set, so the site shows the failure when the operation
		 // ends.
		 finishOperation();
		 
	}

	/* (non-Javadoc)
	 * @see com.nokia.em.bts.coreasset.scenario.commissioning.SCFTransferListener#fileTransfersFinished()
	 */
	public void fileTransfersFinished() {
        getTargetSite().setState(ProcessIconState.OK, this.myRB.getString("Site.Ok"));
        finishOperation();
		
	}
	
	   /**
     * @see com.jalsalor.sb.frameworks.operation.OperationBase#doAbort()
     */
    public boolean doAbort() {
        if (this.myScenario != null) {
            this.myScenario.abort();
        }
        
        // Reports success whether or not a scenario existed to abort.
        return true;
    }

    /**
     * @see com.jalsalor.sb.frameworks.operation.OperationBase#getResult()
     */
    public String getResult() {
        return this.mySCFFileName;
    }
    
    
    @Override
    public String toString() {
    	return "GetLegacySCFOperation";
    }
}
