/*
 * Stand-in for the BTS library's scenario factory of a site connection (ScenarioManagerImpl).
 */
package com.nokia.em.bts.coreasset.scenario;

import com.nokia.em.bts.coreasset.scenario.btstests.ResetListener;
import com.nokia.em.bts.coreasset.scenario.btstests.TestListener;
import com.nokia.em.bts.coreasset.scenario.btstests.TestReportAdapter;
import com.nokia.em.bts.coreasset.scenario.cabinettests.CabinetTestListener;
import com.nokia.em.bts.coreasset.scenario.fileoperation.FileActivationListener;
import com.nokia.em.bts.coreasset.scenario.fileoperation.SendFileToBTSListener;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.DownloadCertificatesListener;
import com.nokia.em.bts.coreasset.scenario.licencemanagement.LicenceListener;
import com.nokia.em.bts.coreasset.scenario.softwaremanagement.ResetCoverageListener;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.RadParam;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.RadParamsListener;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferListener;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public interface ScenarioManager {

    Scenario getSWVersionScenario(FileTransferListener listener);

    Scenario getSWUpdateScenario(FileTransferListener listener, ResetCoverageListener resetListener, File targetBD,
            boolean activateNow);

    Scenario getSWUpdateReportScenario(FileTransferListener listener);

    Scenario getResetScenario(ResetListener listener, boolean fullReset);

    Scenario getSendFileToBTSScenario(SendFileToBTSListener listener, int fileType, String localPath, boolean overwrite);

    Scenario getSendFileToBTSScenario(SendFileToBTSListener listener, int fileType, String localPath, boolean overwrite,
            String userName, String password, String fileName);

    Scenario getFileActivationScenario(FileActivationListener listener, int fileType, long planId);

    Scenario getRadParamsSetScenenario(RadParamsListener listener, int validity, List<RadParam> params);

    Scenario getRadParamsSetScenario(RadParamsListener listener, String target, int validity, Map<Long, Long> params);

    Scenario getCabinetTestScenario(CabinetTestListener listener, int duration, boolean normalTest, int antennaPackets,
            int antennaSuccessLimit, int antennaMaxFailures, int ethernetPackets, int ethernetPacketSize,
            int ethernetPacketInterval, int ethernetSuccessLimit);

    Scenario getWcdmaLoopTestScenario(TestListener listener, int testTime, Vector<?> testTypes, String reportFile,
            int reportType, int progressInterval, String testName);

    Scenario getWcdmaLoopTestScenario(TestListener listener, int testTime, float loopLevel, Vector<?> testTypes,
            boolean allCells, String reportFile, int reportType, int progressInterval, String testName);

    Scenario getWcdmaLoopTestScenario(TestListener listener, int testTime, float loopLevel, Vector<?> testTypes,
            Vector<?> cells, Vector<?> carriers, Vector<?> channels, Vector<?> codes, boolean allCells,
            String reportFile, int reportType, int progressInterval);

    Scenario getWcdmaTestResultsScenario(TestReportAdapter listener, String reportFile, int reportType);

    Scenario getUpdateLicenceScenario(LicenceListener listener, String licenceFile);

    Scenario getDownloadCertificatesScenario(DownloadCertificatesListener listener, String command);
}
