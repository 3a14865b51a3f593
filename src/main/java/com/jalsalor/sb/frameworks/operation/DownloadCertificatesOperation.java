/*
 * Runs a certificate download on a site through a scenario built on the connection's BTS link,
 * then turns the scenario's callbacks into the site's icon state. OperationBase.execute stores the
 * target site and then calls executeOperation, which starts the scenario with this object as its
 * listener. Later, downloadFailed or downloadSuccessfull sets the state to FAILED or OK and calls
 * finishOperation, which marks the operation executed and notifies and releases its observers.
 */
package com.jalsalor.sb.frameworks.operation;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioManager;
import com.nokia.em.bts.coreasset.scenario.ScenarioManagerImpl;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.DownloadCertificatesListener;
import com.nokia.em.bts.rp.master.message.RAMLResponse;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.certificates.RamlResponseParser;
import com.jalsalor.sb.frameworks.connection.Connection;

import java.util.List;

public class DownloadCertificatesOperation extends OperationBase implements DownloadCertificatesListener {

	public static final String CERTIFICATE_COMMANDS = "CERTIFICATE_COMMANDS";
	private Scenario myScenario = null;

	public void executeOperation(SiteNode node, Connection conn) {
		// The parameter must hold a non-empty list. Only the first command is passed on, and an
		// empty list fails at get(0).
		List<String> commands = (List<String>)getParameters().getParameter(CERTIFICATE_COMMANDS);
		getTargetSite().setState(SiteNode.ProcessIconState.RUNNING, myRB.getString("Site.Download.Certificate.Started"));
		ScenarioManager scManager = new ScenarioManagerImpl(conn.getBTSConnection());
		myScenario = scManager.getDownloadCertificatesScenario(this, commands.get(0));
		myScenario.execute();
	}

	/**
	 * No result is produced, so callers get null for any T.
	 */
	public <T> T getResult() {
		return null;
	}

	public boolean doAbort() {
		if (isExecutionStarted()) {
			return false;
		}
		return true;
	}

	public void downloadFailed(int reason) {
		// an abort is refused once the download runs (doAbort), so the failure still ends the operation
		myLogger.debug("Download certificates failed, reason is " + reason);
		getTargetSite().setState(SiteNode.ProcessIconState.FAILED,
				myRB.getString("Site.Download.Certificate.Failed"));
		finishOperation();
	}

	/**
	 * Several responses can arrive. An OK one ends the operation only when it is the last message,
	 * while an error response ends it at once with the parser's message appended.
	 */
	public void downloadSuccessfull(RAMLResponse response) {
		RamlResponseParser parser = new RamlResponseParser(response.getRAMLResponse());
		try {
			if (parser.isOkResponse()) {
				if (response.isLastMessage()) {
					getTargetSite().setState(SiteNode.ProcessIconState.OK,
							myRB.getString("Site.Download.Certificate.Completed"));
					finishOperation();
				} else {
					myLogger.debug("Ok response received, waiting last response.");
				}
			} else {
				myLogger.debug("Error response received.");
				getTargetSite().setState(SiteNode.ProcessIconState.FAILED, 
						myRB.getString("Site.Download.Certificate.Failed") + ":" + parser.getErrorMessage());
				finishOperation();
			}
		} catch (Throwable e) {
			myLogger.debug("Response parsing failed.");
			getTargetSite().setState(SiteNode.ProcessIconState.FAILED,
					myRB.getString("Site.Download.Certificate.Failed"));
			finishOperation();
		}
	}

}
