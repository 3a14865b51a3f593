/*
 * Reads a site's hardware configuration asynchronously and stores the resulting model on the node.
 * executeOperation creates a configuration manager on the connection and starts an asynchronous
 * build, with this object (wrapped by CoreUtils.spinOver) as the listener. buildSucceeded or
 * buildFailed then updates the node and finishes. The overridden finishOperation destroys the
 * manager before the base finish, so both outcomes release it.
 */
package com.jalsalor.sb.frameworks.operation;

import com.nokia.em.bts.coreasset.configuration.BTSConfigurationManager;
import com.nokia.em.bts.coreasset.configuration.BTSConfigurationManagerImpl;
import com.nokia.em.bts.coreasset.configuration.ModelListener;
import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.connection.Connection;
import com.jalsalor.sb.frameworks.connection.TimeZoneChangeAdapter;
import com.jalsalor.sb.frameworks.hw.HWFactory;
import com.jalsalor.sb.frameworks.hw.SiteModel;
import com.jalsalor.sb.ui.progress.SBProgress;
import com.jalsalor.sb.util.CoreUtils;

import org.apache.log4j.Logger;

/**
 * Used to get configuration of HW from site.
 */
public class HWOperation extends OperationBase implements ModelListener {

	protected Connection myConnection;
	protected SiteNode myNode;
	protected BTSConfigurationManager myBTSConfigurationManager;
	
	/**
	 * Logger and bundle are taken from the runtime class, so a subclass gets its own logger and
	 * resource bundle.
	 */
	public HWOperation(SiteNode node) {
		myLogger = Logger.getLogger(getClass());
		myRB = I18n.getI18n().getBundle(getClass());
		myNode = node;
	}

	/**
	 * Called when asynch model created
	 */
	public void buildSucceeded() {
		myLogger.debug("HW model build succeeded from " + myNode.getIPAddress());
		// The model must be read from the manager here, before finishOperation destroys it.
		SiteModel site = HWFactory.createSite(myBTSConfigurationManager.getSite());
		myNode.setSiteModel(site);
		myNode.updateBTSTypeFromSiteVersion();
		myNode.modelUpdated(myNode);
		// The node's model is updated even after an abort; only the state text is skipped.
		if (!isAbortRequested()) {
            informState();
		}
		finishOperation();
	}

    private void informState() {
        // The site shows "waiting for alarms" while the alarm co-operation has not executed, and
        // OK once all co-operations have executed. It changes only when isStateInfoNeeded is true.
        OperationBase coOperation = getCoOperation(AlarmOperation.class);
        if (!coOperation.isExecuted() && isStateInfoNeeded()) {
            myNode.setState(SiteNode.ProcessIconState.RUNNING, myRB.getString("Site.Waiting.Alarms"));
        } else if (areAllCoOperationsExecuted() && isStateInfoNeeded()) {
            myNode.setState(SiteNode.ProcessIconState.OK, myRB.getString("Site.Ok"));
        }
    }

	public void buildFailed() {
		myLogger.debug("HW model build failed from " + myNode.getIPAddress());
		myNode.setSiteModel(null);
		myNode.setState(SiteNode.ProcessIconState.FAILED, myRB.getString("Site.Connection.Failed"));
		// Make sure progresses are cleared
		((SBProgress)PoseidonRuntime.getRuntime().getService(SBProgress.class)).finishCurrentProgress();
		finishOperation();
		myNode.disconnect();
	}

	/**
	 * {@inheritDoc}
	 */
	public void executeOperation(SiteNode node, Connection conn) {
		myConnection = conn;
		if (isStateInfoNeeded()) {
			myNode.setState(SiteNode.ProcessIconState.RUNNING, myRB.getString("Site.Scanning"));
		}
        myBTSConfigurationManager = new BTSConfigurationManagerImpl(conn.getBTSConnection(), new TimeZoneChangeAdapter());
		myLogger.debug("Building HWModel from " + node.getIPAddress());
		myBTSConfigurationManager.buildHWModel(CoreUtils.spinOver(HWOperation.this));
	}

	/**
	 * Always null; the built model is delivered through the node instead.
	 */
	public SiteModel getResult() {
		return null;
	}

    @Override
    public void finishOperation() {
        // Null check because finishOperation can run before executeOperation has created the
        // manager.
        if (myBTSConfigurationManager != null) {
            myBTSConfigurationManager.destroy();
        }
        super.finishOperation();
    }
}
