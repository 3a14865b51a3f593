package com.jalsalor.sb.frameworks.operation;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.operation.commissioning.BackupSCFOperation;
import com.jalsalor.sb.frameworks.operation.commissioning.GetLegacySCFOperation;
import com.jalsalor.sb.frameworks.operation.commissioning.GetSCFOperation;
import com.jalsalor.sb.frameworks.operation.commissioning.SendLegacySCFOperation;
import com.jalsalor.sb.frameworks.operation.commissioning.SendSCFOperation;
import com.jalsalor.sb.frameworks.operation.commissioning.SendVendorParametersOperation;
import com.jalsalor.sb.frameworks.operation.commissioning.UpdateSWOperation;
import com.jalsalor.sb.frameworks.operation.tests.LoopTestOperation;
import com.jalsalor.sb.frameworks.operation.tests.RunSiteTestsOperation;

/**
 * Factory for creating operations based on the selected tree node.
 * 
 * Note that this method does not check if the operation is valid in the current
 * state of the site.
 */

public class OperationFactory
{
	/** Resource bundle */
	private static final ResourceBundle resourceBundle = I18n.getI18n().getBundle(
			OperationFactory.class);

	/**
	 * Method for creating operations. Creates an operation and subscribes it as
	 * an observer for the SiteNode passed as parameter.
	 * 
	 * @param operationCode
	 *            The operation type to launch
	 * @param parameters
	 *            A list of parameters to pass to the factory
	 * 
	 * @return An instance of Operation
	 */
	public static Operation createOperation(SiteNode site, ExecutableOperation operationCode,
			OperationParameters parameters)
	{
		boolean bypassCheck = OperationBase.bypassSpotted;

		Operation operation = null;

		switch (operationCode)
		{
			case HW_MODEL:
				operation = new HWOperation(site);
				break;
			case ALARMS:
				operation = new AlarmOperation(site);
				break;
			case SW_VERSION:
				operation = new SWVersionOperation(site);
				break;
			case COMMISSIONING:
				operation = new SendSCFOperation();
				break;
			case RESET:
				operation = new ResetOperation();
				break;
			case SW_UPDATE:
				operation = new UpdateSWOperation();
				break;
			case RUN_SITE_TESTS:
				operation = new RunSiteTestsOperation();
				break;
			case GET_SCF:
				operation = new GetSCFOperation(false);
				break;
			case GET_LEGACY_SCF:
				operation = new GetLegacySCFOperation();
				break;
			case GET_VENDOR_SCF:
				operation = new GetSCFOperation(true);
				break;
			case SW_UPDATE_REPORT:
				operation = new SWUpdateReportOperation();
				break;
			case GET_PM_FILES:
				operation = new GetPMFilesOperation();
				break;
			case HW_MODEL_SCAN:
				operation = new BlockUnblockHwOperation(site);
				break;
			case CELL_BLOCK_UNBLOCK:
				operation = new BlockUnblockOperation();
				break;
			case LOOP_TEST:
				operation = new LoopTestOperation();
				break;
			case SEND_FAULT_LOG_TRIGGERS:
				operation = new SendFaultLogTriggersOperation();
				break;
			case SEND_BTS_LOG_LEVEL:
				operation = new BTSLogLevelOperation(site);
				break;
			case BACKUP_SCF:
				operation = new BackupSCFOperation();
				break;
			case DOWNLOAD_CERTIFICATES:
				operation = new DownloadCertificatesOperation();
				break;
			case SEND_VENDOR_PARAMETERS:
				operation = new SendVendorParametersOperation();
				break;
			case DOWNLOAD_LICENCE:
				operation = new DownloadLicenceOperation();
				break;
			case LEGACY_COMMISSIONING:
				operation = new SendLegacySCFOperation();
				break;

			default:
				return null;
		}

		if ( (!bypassCheck) && (operation != null))
		{
			operation.addObserver(site);
			operation.setParameters(parameters);
		}

		return operation;
	}

}
