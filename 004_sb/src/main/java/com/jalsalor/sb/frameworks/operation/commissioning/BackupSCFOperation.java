/*
 * Fetches the site's commissioning file over the BTS connection and keeps a copy in a destination
 * folder. executeOperation reads the folder and get-type parameters, then starts one of two
 * scenarios, each reporting through an inner listener wrapped by CoreUtils.spinOver. Each listener
 * path that reports a single-file success or failure updates the site icon and calls
 * finishOperation; a success first calls saveFile, which builds the backup name, unpacks gzip
 * sources and copies the file. The destination folder is stored in a field in executeOperation and
 * read later from listener callbacks, so it must be set before a scenario starts.
 */
package com.jalsalor.sb.frameworks.operation.commissioning;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioManagerImpl;
import com.nokia.em.bts.coreasset.scenario.commissioning.SCFTransferListener;
import com.nokia.em.bts.coreasset.scenario.fileoperation.GetFileFromBTSListener;
import com.nokia.em.bts.rp.master.tool.Tools;
import com.nokia.em.poseidon.util.file.PFileUtils;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.SiteNode.ProcessIconState;
import com.jalsalor.sb.frameworks.connection.Connection;
import com.jalsalor.sb.frameworks.operation.OperationBase;
import com.jalsalor.sb.util.CoreUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Operation for getting commissioning file from BTS site and saving it as a backup.
 * 
 */
public class BackupSCFOperation extends OperationBase {

	private static final Logger theLogger = Logger.getLogger(GetSCFOperation.class);

	private Scenario myGetFileFromBTSScenario;
	private Scenario myGetCommissioningScenario;
	private File myDestinationFolder;

	/** Parameter which indicates SCF GET type. */
	public static final String SCF_GET_TYPE_KEY = "SCF_GET_TYPE_KEY";

	/** Indicates key of destination folder parameter in parameter map. */
	public static final String DESTINATION_FOLDER_PARAM_KEY = "DESTINATION_FOLDER";

	@Override
	public void executeOperation(SiteNode aNode, Connection aConn) {
		if (!isAbortRequested()) {
			theLogger.trace("Executing backup scf operation...");
			// Kept in a field because saveFile runs later from a listener callback; a missing
			// parameter leaves it null, and new File(null, name) then resolves the name against
			// the working directory.
			myDestinationFolder = (File)getParameters().getParameter(DESTINATION_FOLDER_PARAM_KEY);

			// Concatenating with "" turns a missing parameter into "null", which parses as false;
			// only a case-insensitive "true" value selects the file-from-BTS scenario, and
			// anything else, such as "yes", falls to the commissioning scenario.
			boolean getFileFromBTS = Boolean.parseBoolean("" + getParameters().getParameter(SCF_GET_TYPE_KEY));
			if (getFileFromBTS) {
				// The file type id comes from the site model, so the file fetched depends on the
				// node's model.
				myGetFileFromBTSScenario = new ScenarioManagerImpl(aConn.getBTSConnection()).getGetFileFromBTSScenario(CoreUtils.spinOver(new MyGetFileFromBTSListener()),
						ProductSpecificProperties.getFileTypeId(aNode.getSiteModel()));
				
				myGetFileFromBTSScenario.execute();
				
			} else {
				myGetCommissioningScenario = new ScenarioManagerImpl(aConn.getBTSConnection()).getGetCommissioningScenario(CoreUtils.spinOver(new MySCFTransferListener()));
				myGetCommissioningScenario.execute();
			}
		}
	}

	@Override
	public boolean doAbort() {
		// Each run assigns only one of the two scenarios, so at most one is aborted; true is
		// returned even when neither scenario exists.
		if (myGetFileFromBTSScenario != null) {
			myGetFileFromBTSScenario.abort();
		} else if (myGetCommissioningScenario != null) {
			myGetCommissioningScenario.abort();
		}
		return true;
	}

	@Override
	public String getResult() {
		return null;
	}

	private void saveFile(String aFilePath, String anOriginalFilePath) {
		getTargetSite().setState(ProcessIconState.RUNNING, myRB.getString("SCFBackup.SavingSCF"));
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
			// For site "S1" the name is the resource prefix, "_S1_", today's date as yyyyMMdd,
			// then ".xml".
			File destination = new File(myDestinationFolder, myRB.getString("SCFBackup.BackupSCFFileName") + "_" + getTargetSite().getName() + "_" + dateFormat.format(new Date()) + ".xml");

			File srcFile = new File(aFilePath);
			// The gzip test uses the original name rather than the temporary path; when it
			// matches, the unpacked file replaces the source before copying.
			if (anOriginalFilePath.toLowerCase().endsWith(".gz")) {
				srcFile = Tools.gunZip(srcFile);
			}
			PFileUtils.copyFile(destination, srcFile);
			getTargetSite().setState(ProcessIconState.OK, myRB.getString("SCFBackup.SavingCompleted"));
		} catch (IOException e) {
			// Both catch branches set the FAILED state and log, so a failed save does not throw
			// back into the listener, which still calls finishOperation.
			handleSaveFileException(e);
		} catch (Exception e) {
			handleSaveFileException(e);
		}
	}

	private void handleSaveFileException(Exception anException) {
		getTargetSite().setState(ProcessIconState.FAILED, myRB.getString("SCFBackup.SavingSCFailed"));
		theLogger.error("Failed to save fetched SCF.", anException);
	}

	/**
	 * Listener for scenario.
	 */
	protected class MySCFTransferListener implements SCFTransferListener {
		@Override
		public void fileTransferFailed(String aOriginalFileName) {
			getTargetSite().setState(ProcessIconState.FAILED, myRB.getString("SCFBackup.SCFGetFailed"));
			theLogger.trace("File transfer failed.");
			finishOperation();
		}

		@Override
		public void fileTransferStarted(String aOriginalFileName) {
			theLogger.trace("File transfer started.");
			getTargetSite().setState(ProcessIconState.RUNNING, myRB.getString("Operation.BackupSCF"));
			theLogger.debug("MySCFTransferListener.fileTransferStarted(). Filename = " + aOriginalFileName);
		}

		@Override
		public void fileTransferSucceeded(String aTempFileName, String aOriginalFileName) {
			theLogger.trace("File transfer succeeded.");
			getTargetSite().setState(ProcessIconState.RUNNING, myRB.getString("SCFBackup.SCFGetCompleted"));
			// saveFile sets its own OK or FAILED state, and the operation finishes whichever state
			// it leaves.
			saveFile(aTempFileName, aOriginalFileName);
			finishOperation();
		}

		@Override
		public void fileTransfersFailed(int aFailReason) {
			// After an abort request a fileset failure is ignored, so the site is not marked
			// failed and finishOperation is not called from here.
			if (!isAbortRequested()) {
				getTargetSite().setState(ProcessIconState.FAILED, myRB.getString("SCFBackup.SCFGetFailed"));
				finishOperation();
			}
		}

		@Override
		public void fileTransfersFinished() {
			myLogger.debug("All files transferred");
		}
	}

	/**
	 * Listener for scenario.
	 */
	protected class MyGetFileFromBTSListener implements GetFileFromBTSListener {
		@Override
		public void fileTransferFailed(String aOriginalBTSFilePath) {
			theLogger.trace("File transfer failed.");
			getTargetSite().setState(ProcessIconState.FAILED, myRB.getString("SCFBackup.SCFGetFailed"));
			finishOperation();
		}

		@Override
		public void fileTransferStarted(String aOriginalBTSFilePath) {
			theLogger.trace("File transfer started.");
			getTargetSite().setState(ProcessIconState.RUNNING, myRB.getString("Operation.BackupSCF"));

		}

		@Override
		public void fileTransferSucceeded(String aTempFileName, String aOriginalBTSFileName, int aFailReason) {
			// The file is saved even though a fail reason is passed; that reason is only logged.
			myLogger.debug("Commissioning file successfully transfered with fail reason " + aFailReason + ". Check file content.");
			getTargetSite().setState(ProcessIconState.RUNNING, myRB.getString("SCFBackup.SCFGetCompleted"));
			saveFile(aTempFileName, aOriginalBTSFileName);
			finishOperation();
		}

		@Override
		public void filesetTransferFailed(int aFailReason) {
			// As in the commissioning listener, a failure that follows an abort request leaves the
			// site state unchanged.
			if (!isAbortRequested()) {
				getTargetSite().setState(ProcessIconState.FAILED, myRB.getString("SCFBackup.SCFGetFailed"));
				finishOperation();
			}
		}

		@Override
		public void fileTransferSucceeded(String aTempFileName, String aOriginalBTSFileName) {
			theLogger.trace("File transfer succeeded.");
			getTargetSite().setState(ProcessIconState.RUNNING, myRB.getString("SCFBackup.SCFGetCompleted"));
			saveFile(aTempFileName, aOriginalBTSFileName);
			finishOperation();
		}

		@Override
		public void filesetTransferFinished() {
			// Only logged; the single-file callbacks already finish the operation.
			myLogger.debug("All files transferred");
		}
	}

}
