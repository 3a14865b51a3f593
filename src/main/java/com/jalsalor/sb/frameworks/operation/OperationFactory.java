/*
 * Builds a new operation for each ExecutableOperation value, then registers the node as its
 * observer and attaches the parameters. Operations that need the node at construction receive it
 * directly. GET_SCF and GET_VENDOR_SCF share one class that differs only by a boolean flag. An
 * unmatched value yields null and skips the setup.
 */
package com.jalsalor.sb.frameworks.operation;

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

public class OperationFactory {

	/**
	 * Each call returns a fresh instance, or null for an unmatched value, so callers must check
	 * the result.
	 */
	public static Operation createOperation(SiteNode node, ExecutableOperation operation, OperationParameters params) {
		
		Operation o = null;
		switch (operation) {
		case HW_MODEL: o = new HWOperation(node); break;
		case ALARMS: o = new AlarmOperation(node); break;
		case SW_VERSION: o = new SWVersionOperation(node); break;
		case COMMISSIONING : o = new SendSCFOperation(); break;
		case RESET: o = new ResetOperation(); break;
		case SW_UPDATE: o = new UpdateSWOperation(); break;
		case RUN_SITE_TESTS: o = new RunSiteTestsOperation(); break;
		// The same class serves GET_VENDOR_SCF below with true instead of false.
		case GET_SCF: o = new GetSCFOperation(false); break;
		case GET_LEGACY_SCF: o = new GetLegacySCFOperation(); break;
		case GET_VENDOR_SCF: o = new GetSCFOperation(true); break;
		case SW_UPDATE_REPORT: o = new SWUpdateReportOperation(); break;
		case GET_PM_FILES : o = new GetPMFilesOperation(); break;
		// HW_MODEL_SCAN maps to BlockUnblockHwOperation rather than HWOperation.
		case HW_MODEL_SCAN : o = new BlockUnblockHwOperation(node); break;
		case CELL_BLOCK_UNBLOCK: o = new BlockUnblockOperation(); break;
        case LOOP_TEST: o = new LoopTestOperation(); break;
        case SEND_FAULT_LOG_TRIGGERS: o = new SendFaultLogTriggersOperation(); break;
        case SEND_BTS_LOG_LEVEL: o = new BTSLogLevelOperation(node); break;
        case BACKUP_SCF: o = new BackupSCFOperation(); break;
        case DOWNLOAD_CERTIFICATES: o = new DownloadCertificatesOperation(); break;
        case SEND_VENDOR_PARAMETERS: o = new SendVendorParametersOperation(); break;
        case DOWNLOAD_LICENCE: o = new DownloadLicenceOperation(); break;
        case LEGACY_COMMISSIONING : o = new SendLegacySCFOperation(); break;
		default: o = null;
		}
		
		// Parameters are attached here because the operations read them through getParameters in
		// executeOperation; a null operation gets neither observer nor parameters.
		if (o != null) {
			o.addObserver(node);
			o.setParameters(params);
		}
		return o;
		
	}
	
}
