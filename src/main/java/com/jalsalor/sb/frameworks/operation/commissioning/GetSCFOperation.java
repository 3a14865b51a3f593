/*
 * Downloads a configuration file from a base station and exposes the local file name as its
 * result. The constructor flag picks the file type id for the file-from-BTS scenario: the vendor
 * variant uses 100, and the other variant looks the id up from the site model. executeOperation
 * builds and starts the scenario with this object as listener, unless an abort was already
 * requested. Per-file callbacks record the result or log, and set-level callbacks set the site to
 * FAILED or OK and then call finishOperation.
 */
package com.jalsalor.sb.frameworks.operation.commissioning;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioManagerImpl;
import com.nokia.em.bts.coreasset.scenario.fileoperation.GetFileFromBTSListener;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.SiteNode.ProcessIconState;
import com.jalsalor.sb.frameworks.connection.Connection;
import com.jalsalor.sb.frameworks.operation.OperationBase;

import org.apache.log4j.Logger;

/**
 * This operation downloads the SCF configuration from BTS
 * and provides the downloaded file name as its result. 
 */
public class GetSCFOperation extends OperationBase implements
		GetFileFromBTSListener {
	private static final Logger theLogger = Logger
			.getLogger(GetSCFOperation.class);

	private String mySCFFileName;
	private Scenario myScenario;

	/**
	 * False by default; fixed by the constructor, so each instance fetches only one kind of file.
	 */
	private boolean myIsVendor = false;

	/**
	 * Constructor
	 * 
	 * @param isVendorSCF
	 *            whether the vendor SCF is fetched
	 */
	public GetSCFOperation(boolean isVendorSCF) {
		this.myIsVendor = isVendorSCF;
	}

	/**
	 * Executes the GetSCFOperation
	 */
	public void executeOperation(SiteNode aTargetNode,
			Connection aServerCnn) {
		theLogger.trace("Executing get scf operation...");
		
		// Returning here leaves myScenario null, so a later doAbort has nothing to abort and
		// getResult stays null.
		if (isAbortRequested()) {
			return;
		}

		if(myIsVendor) {
			// The vendor variant ignores the site model and always requests file type id 100.
			myScenario = new ScenarioManagerImpl(aServerCnn.getBTSConnection())
					.getGetFileFromBTSScenario(this, 100);
        }
        else {
            // Other variants depend on the target node's site model to resolve the file type id.
            myScenario = new ScenarioManagerImpl(aServerCnn.getBTSConnection())
					.getGetFileFromBTSScenario(this, 
						ProductSpecificProperties.getFileTypeId(aTargetNode.getSiteModel())
            );
        }

		myScenario.execute();
	}

	public String getResult() {
		return mySCFFileName;
	}

	public String getTargetSiteId() {
		// Reads the id from the target site, so it needs that site to be set.
		return getTargetSite().getBTSId();
	}

	public boolean isVendor() {
		return myIsVendor;
	}
	
	/* (non-Javadoc)
	 * @see com.nokia.em.bts.coreasset.scenario.fileoperation.GetFileFromBTSListener#fileTransferFailed(java.lang.String)
	 */
	public void fileTransferFailed(String originalFileName) {
		// A failure of one file only logs; the site state changes only in filesetTransferFailed or
		// filesetTransferFinished.
		theLogger.trace("File transfer failed.");

	}

	/* (non-Javadoc)
	 * @see com.nokia.em.bts.coreasset.scenario.fileoperation.GetFileFromBTSListener#fileTransferStarted(java.lang.String)
	 */
	public void fileTransferStarted(String originalFileName) {
		theLogger.trace("File transfer started.");
        getTargetSite().setState(ProcessIconState.RUNNING, this.myRB.getString("Site.Getting.SCF"));

	}

	/* (non-Javadoc)
	 * @see com.nokia.em.bts.coreasset.scenario.fileoperation.GetFileFromBTSListener#fileTransferSucceeded(java.lang.String, java.lang.String)
	 */
	public void fileTransferSucceeded(String fileName,
			String originalFullPath) {
        theLogger.trace("File transfer succeeded.");
        // Stores fileName, not originalFullPath; a later success replaces an earlier one.
        mySCFFileName = fileName;

	}

	/* (non-Javadoc)
	 * @see com.nokia.em.bts.coreasset.scenario.fileoperation.GetFileFromBTSListener#fileTransferSucceeded(java.lang.String, java.lang.String, int)
	 */
	public void fileTransferSucceeded(String tmpFileName, String path,
			int operTasks) {
		// This overload also counts as success and overwrites the result, logging operTasks for
		// inspection.
		myLogger.debug("Commissioning file successfully transfered with fail reason "
                + operTasks + ". Check file content.");
		mySCFFileName = tmpFileName;

	}

	/* (non-Javadoc)
	 * @see com.nokia.em.bts.coreasset.scenario.fileoperation.GetFileFromBTSListener#filesetTransferFailed(int)
	 */
	public void filesetTransferFailed(int reason) {
		 // The FAILED state is set before finishOperation, so the site shows the failure when the
		 // operation ends.
		 getTargetSite().setState(ProcessIconState.FAILED, this.myRB.getString("Site.Getting.SCF.Failed"));
		 finishOperation();

	}

	/* (non-Javadoc)
	 * @see com.nokia.em.bts.coreasset.scenario.fileoperation.GetFileFromBTSListener#filesetTransferFinished()
	 */
	public void filesetTransferFinished() {
        getTargetSite().setState(ProcessIconState.OK, this.myRB.getString("Site.Ok"));
        // OK is set first; the result is whatever the last success callback stored, possibly null.
        finishOperation();

	}
	
	   /**
     * @see com.jalsalor.sb.frameworks.operation.OperationBase#doAbort()
     */
    public boolean doAbort() {
        if (this.myScenario != null) {
            this.myScenario.abort();
        }
        
        // Returns true even when no scenario was created yet.
        return true;
    }
    
    @Override
    public String toString() {
    	return "GetSCFOperation";
    }
}
