/*
 * Uploads a licence file to a site by running an update-licence scenario on the connection's BTS
 * link, and maps its callbacks to the site's icon state. executeOperation takes the File from the
 * LICENCE_FILE parameter, passes its path and CoreUtils.spinOver(this) to the scenario, and starts
 * it. updateSuccessful sets OK, while updateDenied and updateFailed set FAILED, and each of these
 * three then calls finishOperation. The query and delete callbacks do nothing.
 */
package com.jalsalor.sb.frameworks.operation;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioManager;
import com.nokia.em.bts.coreasset.scenario.ScenarioManagerImpl;
import com.nokia.em.bts.coreasset.scenario.licencemanagement.LicenceListener;
import com.nokia.em.bts.coreasset.scenario.licencemanagement.LicenceQueryData;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.connection.Connection;
import com.jalsalor.sb.util.CoreUtils;

import java.io.File;

public class DownloadLicenceOperation extends OperationBase implements LicenceListener {

	public static final String LICENCE_FILE = "LICENCE_FILE";
	private Scenario myScenario = null;
	
	public void executeOperation(SiteNode node, Connection conn) {
		// A missing parameter leaves licenceFile null, and getPath then throws.
		File licenceFile = (File)getParameters().getParameter(LICENCE_FILE);
		getTargetSite().setState(SiteNode.ProcessIconState.RUNNING, myRB.getString("Site.Download.Licence.Started"));
		ScenarioManager scManager = new ScenarioManagerImpl(conn.getBTSConnection());
		myScenario = scManager.getUpdateLicenceScenario(CoreUtils.spinOver(this), licenceFile.getPath());
		myScenario.execute();
	}

	public <T> T getResult() {
		return null;
	}

	/**
	 * This returns false once execute has run, so an abort never ends a running upload. Before
	 * that point, OperationBase.abort finishes the operation itself.
	 */
	public boolean doAbort() {
		if (isExecutionStarted()) {
			return false;
		}
		return true;
	}

	/**
	 * The delete and query callbacks are left empty. They neither change the site state nor end
	 * the operation.
	 */
	public void deleteFailed(String filePath, int reason) {
	}

	public void deleteSuccessful(String licenceFileName) {
	}

	public void queryFailed(int reason) {
	}

	public void querySuccessful(LicenceQueryData[] availableLicences) {
	}

	/**
	 * Acceptance does not finish the operation. It stays open until updateSuccessful, updateDenied
	 * or updateFailed arrives.
	 */
	public void updateAccepted(String licenceFileName) {
	}

	public void updateDenied(String filePath) {
		// an abort is refused once the download runs (doAbort), so the denial still ends the operation
		myLogger.debug("Downloading licence file " + filePath + " was denied.");
		getTargetSite().setState(SiteNode.ProcessIconState.FAILED, myRB.getString("Site.Download.Licence.Failed"));
		finishOperation();
	}

	public void updateFailed(String filePath, int reason) {
		// as for a denial, the failure still ends the operation
		myLogger.debug("Downloading licence file " + filePath + " failed, reason is " + reason);
		getTargetSite().setState(SiteNode.ProcessIconState.FAILED, myRB.getString("Site.Download.Licence.Failed"));
		finishOperation();
	}

	public void updateSuccessful(String licenseFileName) {
		myLogger.debug("Licence file " + licenseFileName + " downloaded succesfully.");
		getTargetSite().setState(SiteNode.ProcessIconState.OK, myRB.getString("Site.Download.Licence.Completed"));
		finishOperation();
	}

}
