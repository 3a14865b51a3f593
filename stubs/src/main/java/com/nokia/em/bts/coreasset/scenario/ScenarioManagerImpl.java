/*
 * Replacement of the BTS library's scenario factory: each scenario asks the simulated BTS over the site connection
 * and makes its listener's callbacks from the answers (see ScenarioBase). Files fetched from the site are handed
 * over in the library's temp folder.
 */
package com.nokia.em.bts.coreasset.scenario;

import com.nokia.em.bts.coreasset.scenario.btstests.ResetListener;
import com.nokia.em.bts.coreasset.scenario.btstests.TestListener;
import com.nokia.em.bts.coreasset.scenario.btstests.TestReportAdapter;
import com.nokia.em.bts.coreasset.scenario.cabinettests.CabinetTest;
import com.nokia.em.bts.coreasset.scenario.cabinettests.CabinetTestListener;
import com.nokia.em.bts.coreasset.scenario.cabinettests.CabinetTestScenario;
import com.nokia.em.bts.coreasset.scenario.commissioning.SCFTransferListener;
import com.nokia.em.bts.coreasset.scenario.fileoperation.FileActivationListener;
import com.nokia.em.bts.coreasset.scenario.fileoperation.GetFileFromBTSListener;
import com.nokia.em.bts.coreasset.scenario.fileoperation.SendFileToBTSListener;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.DownloadCertificatesListener;
import com.nokia.em.bts.coreasset.scenario.licencemanagement.LicenceListener;
import com.nokia.em.bts.coreasset.scenario.performancemanagement.PMFileHandler;
import com.nokia.em.bts.coreasset.scenario.performancemanagement.PMResult;
import com.nokia.em.bts.coreasset.scenario.performancemanagement.PerformanceDataListener;
import com.nokia.em.bts.coreasset.scenario.performancemanagement.PerformanceDataScenario;
import com.nokia.em.bts.coreasset.scenario.softwaremanagement.ResetCoverageListener;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.RadParam;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.RadParamsListener;
import com.nokia.em.bts.rp.master.connection.BTSConnection;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferListener;
import com.nokia.em.bts.rp.master.message.RAMLResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

public class ScenarioManagerImpl implements ScenarioManager {

    private static final String SW_VERSION_FILE = "/ram/SWVersion.xml";

    private static final String SW_UPDATE_REPORT_FILE = "/ram/SWUpdateReport.txt";

    /** Type of the SCF of a legacy site. */
    private static final int LEGACY_SCF_TYPE = 96;

    /** testFinished() code of a cabinet test run to its end (37 = the run failed). */
    private static final int TESTS_RUN = 36;

    private static final int TESTS_FAILED = 37;

    private static final int NO_PM_DATA = 1;

    private final BTSConnection myConnection;

    public ScenarioManagerImpl(BTSConnection connection) {
        myConnection = connection;
    }

    private static String pack(String text) {
        return BTSConnectionImpl.pack(text);
    }

    private static String pack(byte[] data) {
        return BTSConnectionImpl.pack(data);
    }

    private static byte[] unpack(String word) {
        return BTSConnectionImpl.unpack(word);
    }

    public Scenario getSWVersionScenario(FileTransferListener listener) {
        return getFileScenario(listener, SW_VERSION_FILE);
    }

    public Scenario getSWUpdateReportScenario(FileTransferListener listener) {
        return getFileScenario(listener, SW_UPDATE_REPORT_FILE);
    }

    private Scenario getFileScenario(final FileTransferListener listener, final String path) {
        return new ScenarioBase(myConnection) {
            protected void body() throws IOException {
                File file = tempFile(path, unpack(ask("GET", pack(path))[0]));
                listener.fileTransferSucceeded(file.getPath());
            }

            protected void failed(int reason) {
                listener.fileTransferFailed(path);
            }
        };
    }

    public Scenario getSWUpdateScenario(final FileTransferListener listener, final ResetCoverageListener resetListener,
            final File targetBD, final boolean activateNow) {
        return new ScenarioBase(myConnection) {
            protected void body() throws IOException {
                byte[] descriptor = read(targetBD);
                listener.fileSetTransferStarted();
                ask("SWSTART", pack(descriptor));
                List<String> names = buildElementNames(descriptor);
                for (int i = 0; i < names.size(); i++) {
                    File file = new File(targetBD.getParentFile(), names.get(i));
                    if (!file.isFile()) {
                        tell("SWCANCEL");
                        listener.fileTransferFailed(names.get(i));
                        return;
                    }
                    listener.fileTransferStarted(names.get(i), file.length());
                    ask("SWFILE", pack(names.get(i)), pack(read(file)));
                    listener.fileTransferSucceeded(names.get(i));
                    listener.fileSetTransferUpdated(100f * (i + 1) / names.size());
                }
                int resetCoverage = Integer.parseInt(ask("SWEND", String.valueOf(activateNow))[0]);
                listener.fileSetTransferCompleted(targetBD.getName());
                resetListener.resetting(resetCoverage);
            }

            protected void failed(int reason) {
                listener.fileSetTransferFailed(reason);
            }

            protected void cancelled() {
                tell("SWCANCEL");
                listener.fileSetTransferCancelled();
            }
        };
    }

    public Scenario getResetScenario(final ResetListener listener, final boolean fullReset) {
        return new ScenarioBase(myConnection) {
            protected void body() throws IOException {
                ask("RESET", String.valueOf(fullReset));
                listener.resetStarted();
            }

            protected void failed(int reason) {
                listener.resetFailed(reason);
            }
        };
    }

    public Scenario getSendFileToBTSScenario(SendFileToBTSListener listener, int fileType, String localPath,
            boolean overwrite) {
        return getSendFileToBTSScenario(listener, fileType, localPath, overwrite, null, null,
                new File(localPath).getName());
    }

    /**
     * The file is sent as it is (the site unpacks a gzipped file); fileName is its name on the site.
     */
    public Scenario getSendFileToBTSScenario(final SendFileToBTSListener listener, final int fileType,
            final String localPath, boolean overwrite, String userName, String password, final String fileName) {
        return new ScenarioBase(myConnection) {
            protected void body() throws IOException {
                byte[] content = read(new File(localPath));
                // overwrite, userName and password are ignored in this stub; the site receives
                // only the type, the name and the whole content.
                ask("PUTFILE", String.valueOf(fileType), pack(fileName), pack(content));
                // The listener's two extra arguments are always 0 and an empty string in this
                // stub.
                listener.fileTransferSucceeded(fileName, 0, "");
            }

            protected void failed(int reason) {
                listener.fileTransferFailed(reason, 0, "");
            }
        };
    }

    public Scenario getFileActivationScenario(final FileActivationListener listener, final int fileType,
            final long planId) {
        return new ScenarioBase(myConnection) {
            protected void body() throws IOException {
                ask("ACTIVATE", String.valueOf(fileType), String.valueOf(planId));
                // As when sending a file, the extra arguments are always 0 and an empty string in
                // this stub.
                listener.fileActivationSucceeded(0, "");
            }

            protected void failed(int reason) {
                listener.fileActivationFailed(reason, 0, "");
            }
        };
    }

    /**
     * Fetches the site's active file of a type (such as its SCF).
     *
     * @return the file's path on the site and the path of its local copy
     */
    private static String[] getActiveFile(ScenarioBase scenario, int fileType) throws IOException {
        String[] answer = scenario.ask("GETFILE", String.valueOf(fileType));
        String path = BTSConnectionImpl.unpackText(answer[0]);
        return new String[] {path, ScenarioBase.tempFile(path, unpack(answer[1])).getPath()};
    }

    public Scenario getGetFileFromBTSScenario(final GetFileFromBTSListener listener, final int fileType) {
        return new ScenarioBase(myConnection) {
            protected void body() throws IOException {
                String[] file = getActiveFile(this, fileType);
                listener.fileTransferStarted(file[0]);
                listener.fileTransferSucceeded(file[1], file[0]);
                listener.filesetTransferFinished();
            }

            protected void failed(int reason) {
                listener.filesetTransferFailed(reason);
            }
        };
    }

    public Scenario getGetCommissioningScenario(final SCFTransferListener listener) {
        return new ScenarioBase(myConnection) {
            protected void body() throws IOException {
                String[] file = getActiveFile(this, LEGACY_SCF_TYPE);
                listener.fileTransferStarted(file[0]);
                listener.fileTransferSucceeded(file[1], file[0]);
                listener.fileTransfersFinished();
            }

            protected void failed(int reason) {
                listener.fileTransfersFailed(reason);
            }
        };
    }

    public Scenario getRadParamsSetScenenario(RadParamsListener listener, int validity, List<RadParam> params) {
        StringBuilder lines = new StringBuilder();
        for (RadParam param : params) {
            lines.append(param.getSubComponent()).append(' ').append(param.getIndex()).append(' ')
                    .append(param.getValue()).append('\n');
        }
        return getRadParamsScenario(listener, validity, lines.toString());
    }

    public Scenario getRadParamsSetScenario(RadParamsListener listener, String target, int validity,
            Map<Long, Long> params) {
        StringBuilder lines = new StringBuilder();
        for (Map.Entry<Long, Long> param : params.entrySet()) {
            lines.append(target).append(' ').append(param.getKey()).append(' ').append(param.getValue()).append('\n');
        }
        return getRadParamsScenario(listener, validity, lines.toString());
    }

    /**
     * @param lines one parameter a line: "subcomponent index value"
     */
    private Scenario getRadParamsScenario(final RadParamsListener listener, final int validity, final String lines) {
        return new ScenarioBase(myConnection) {
            protected void body() throws IOException {
                listener.paramsSet(Integer.parseInt(ask("RAD", String.valueOf(validity), pack(lines))[0]));
            }

            protected void failed(int reason) {
                listener.paramsSet(reason);
            }
        };
    }

    public Scenario getCabinetTestScenario(CabinetTestListener listener, int duration, boolean normalTest,
            int antennaPackets, int antennaSuccessLimit, int antennaMaxFailures, int ethernetPackets,
            int ethernetPacketSize, int ethernetPacketInterval, int ethernetSuccessLimit) {
        // None of the cabinet test settings are used in this stub; the site's CABLIST answer alone
        // decides which tests run.
        return new CabinetTestRun(listener);
    }

    /**
     * Only listener and reportFile are used in this stub; test time, test types, report type,
     * progress interval and test name are ignored.
     */
    public Scenario getWcdmaLoopTestScenario(TestListener listener, int testTime, Vector<?> testTypes,
            String reportFile, int reportType, int progressInterval, String testName) {
        return getLoopTestScenario(listener, reportFile);
    }

    public Scenario getWcdmaLoopTestScenario(TestListener listener, int testTime, float loopLevel,
            Vector<?> testTypes, boolean allCells, String reportFile, int reportType, int progressInterval,
            String testName) {
        return getLoopTestScenario(listener, reportFile);
    }

    public Scenario getWcdmaLoopTestScenario(TestListener listener, int testTime, float loopLevel,
            Vector<?> testTypes, Vector<?> cells, Vector<?> carriers, Vector<?> channels, Vector<?> codes,
            boolean allCells, String reportFile, int reportType, int progressInterval) {
        // Cells, carriers, channels, codes and allCells are ignored too in this stub; the site
        // tests every cell it counts in its LOOPSTART answer.
        return getLoopTestScenario(listener, reportFile);
    }

    /**
     * The site tests the loop of each cell in turn and keeps the report at reportFile (also when aborted).
     */
    private Scenario getLoopTestScenario(final TestListener listener, final String reportFile) {
        return new ScenarioBase(myConnection) {
            protected void body() throws IOException {
                int cells = Integer.parseInt(ask("LOOPSTART", pack(reportFile))[0]);
                listener.testStarted();
                for (int i = 0; i < cells; i++) {
                    ask("LOOPCELL", String.valueOf(i));
                    listener.reportProgress(100 * (i + 1) / cells);
                }
                listener.testCompleted(tempFile(reportFile, unpack(ask("LOOPEND")[0])));
            }

            protected void failed(int reason) {
                listener.testFailed(reason);
            }

            protected void cancelled() {
                tell("LOOPABORT");
                listener.testAborted(CANCELLED);
            }
        };
    }

    public Scenario getWcdmaTestResultsScenario(final TestReportAdapter listener, final String reportFile,
            int reportType) {
        return new ScenarioBase(myConnection) {
            protected void body() throws IOException {
                // reportType is ignored in this stub; the report is fetched from reportFile with a
                // plain GET.
                listener.cdmaTestReportReceived(tempFile(reportFile, unpack(ask("GET", pack(reportFile))[0])));
            }

            protected void failed(int reason) {
                listener.cdmaTestFailed(reason);
            }
        };
    }

    public Scenario getPerformanceDataScenario(PMFileHandler handler, PerformanceDataListener listener,
            FileTransferListener transferListener, String name, Map<?, ?> filter, boolean compress) {
        // transferListener, name, filter and compress are ignored in this stub; only the handler
        // narrows which files the site's PM answer gives.
        return new PerformanceDataRun(handler, listener);
    }

    public Scenario getPerformanceDataScenario(PerformanceDataListener listener, FileTransferListener transferListener,
            String name, Map<?, ?> filter, boolean compress) {
        return new PerformanceDataRun(null, listener);
    }

    public Scenario getUpdateLicenceScenario(final LicenceListener listener, final String licenceFile) {
        return new ScenarioBase(myConnection) {
            protected void body() throws IOException {
                String name = new File(licenceFile).getName();
                byte[] content = read(new File(licenceFile));
                try {
                    ask("LICENCE", pack(name), pack(content));
                } catch (BTSConnectionImpl.SiteError e) {
                    listener.updateDenied(licenceFile);
                    return;
                }
                listener.updateSuccessful(name);
            }

            protected void failed(int reason) {
                listener.updateFailed(licenceFile, reason);
            }
        };
    }

    public Scenario getDownloadCertificatesScenario(final DownloadCertificatesListener listener,
            final String command) {
        return new ScenarioBase(myConnection) {
            protected void body() throws IOException {
                RAMLResponse response = new RAMLResponse(parse(unpack(ask("CERT", pack(command))[0])), true);
                listener.downloadSuccessfull(response);
            }

            protected void failed(int reason) {
                listener.downloadFailed(reason);
            }
        };
    }

    /**
     * The site lists its tests, then runs them one by one and gives each verdict.
     */
    private final class CabinetTestRun extends ScenarioBase implements CabinetTestScenario {

        private final CabinetTestListener myListener;

        private boolean myStarted;

        CabinetTestRun(CabinetTestListener listener) {
            super(ScenarioManagerImpl.this.myConnection);
            myListener = listener;
        }

        protected void body() throws IOException {
            String[] answer = ask("CABLIST");
            List<CabinetTest> tests = new ArrayList<CabinetTest>();
            for (int i = 1; i + 1 < answer.length; i += 2) {
                tests.add(new CabinetTest(answer[i], BTSConnectionImpl.unpackText(answer[i + 1])));
            }
            myStarted = true;
            myListener.testStarted(Long.parseLong(answer[0]), new ArrayList<CabinetTest>(tests));
            for (int i = 0; i < tests.size(); i++) {
                tests.get(i).setTestVerdict(Integer.parseInt(ask("CABRUN", String.valueOf(i))[0]));
                myListener.testReported(tests.get(i));
            }
            myListener.testFinished(TESTS_RUN);
        }

        protected void failed(int reason) {
            if (myStarted) {
                myListener.testFinished(TESTS_FAILED);
            } else {
                myListener.testStartFailed(reason);
            }
        }

        protected void cancelled() {
            myListener.testStopped(CANCELLED);
        }
    }

    /**
     * Fetches the site's PM files (those the handler accepts); savePMFile() zips them.
     */
    private final class PerformanceDataRun extends ScenarioBase implements PerformanceDataScenario {

        private final PMFileHandler myHandler;

        private final PerformanceDataListener myListener;

        private final Map<String, byte[]> myFiles = new LinkedHashMap<String, byte[]>();

        PerformanceDataRun(PMFileHandler handler, PerformanceDataListener listener) {
            super(ScenarioManagerImpl.this.myConnection);
            myHandler = handler;
            myListener = listener;
        }

        protected void body() throws IOException {
            myListener.perfomanceDataInitialized();
            String[] answer = ask("PM");
            for (int i = 0; i + 1 < answer.length; i += 2) {
                String name = BTSConnectionImpl.unpackText(answer[i]);
                if (myHandler == null || myHandler.isValidFileName(name)) {
                    myFiles.put(name, unpack(answer[i + 1]));
                }
            }
            myListener.performanceDataFileAmountToFetch(myFiles.size());
            if (myFiles.isEmpty()) {
                myListener.performanceDataFailed(NO_PM_DATA);
                return;
            }
            List<PMResult> results = new ArrayList<PMResult>();
            for (String name : myFiles.keySet()) {
                results.add(new PMResult(name));
            }
            myListener.performanceDataReceived(results.toArray(new PMResult[results.size()]));
        }

        protected void failed(int reason) {
            myListener.performanceDataFailed(reason);
        }

        /**
         * Always writes a zip in this stub, whatever compress the factory was given.
         */
        public void savePMFile(File file) {
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
                for (Map.Entry<String, byte[]> pmFile : myFiles.entrySet()) {
                    zip.putNextEntry(new ZipEntry(pmFile.getKey()));
                    zip.write(pmFile.getValue());
                    zip.closeEntry();
                }
            } catch (IOException e) {
                Logger.getLogger(getClass()).error("Saving PM files to " + file + " failed", e);
            }
        }
    }
}
