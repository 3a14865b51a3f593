/*
 * Shows a software update report in a dialog and lets the user save a copy of it. The constructor
 * builds the view, and the view loads the report text through getDataBufferFromFile. saveReport
 * opens a save chooser whose default name comes from addDateToFileName, which uses the first
 * selected site and today's date. copyFileData then reads the report again and writes it to the
 * chosen file. Read and write failures are only logged.
 */
package com.jalsalor.sb.ui.swupdate;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserController;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserFactory;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserModel;
import com.nokia.em.poseidon.util.file.IOUtils;
import com.nokia.em.poseidon.util.file.PFileFilter;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.ui.base.SBDialogControllerBase;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The controller class for SWUpdateReportView
 */
public class SWUpdateReportController extends SBDialogControllerBase {
    /**
     * Receives the read and write failures that this class otherwise swallows.
     */
    private final Logger myLogger = Logger.getLogger(getClass());
    ResourceBundle myRB = I18n.getI18n().getBundle(getClass());

    /**
     * The constructor.
     * @param reportFile reportFile
     */
    public SWUpdateReportController(String reportFile) {
        super();
        // The view's constructor reads the report through this controller. That works because the
        // field initialisers above have already run once super() returns.
        setView(new SWUpdateReportView(this, reportFile));
    }

    /**
     * Method saveReport
     * @param swReport reportFile File
     */
    public void saveReport(final File swReport) {
        // The chooser is parented to the report dialog, so the view must be a Component.
        SaveChooserController myChooser = SaveChooserFactory.createFileChooserController(new SaveChooserModel(), (Component) getView());

        SaveChooserModel saveModel = myChooser.getModel();
        saveModel.setDefaultFileName(addDateToFileName(myRB.getString("SWReport.ReportDefaultFileName_Text"), myRB.getString("FileFilterExtension")));
        saveModel.setDialogTitle(myRB.getString("SWReport.FileChooser.Title"));
        saveModel.setDefaultPath(PoseidonRuntime.getRuntime().getUserHome());

        PFileFilter filter = new PFileFilter(myRB.getString("FileExtension"), myRB.getString("FileFilterDescription"));

        saveModel.setFileFilter(filter);
        myChooser.setVisible(true);
        // A null result skips the copy, so no file is created.
        File savedFile = myChooser.selectFile();
        if (savedFile != null) {
            // The report is read again from disk rather than taken from the text area, so the
            // saved copy reflects the file's current contents.
            copyFileData(savedFile, swReport);
        }
    }

    /**
     * Method addDateToFileName
     * @param fileName fileName
     * @param extension extension
     * @return String
     */
    public static String addDateToFileName(String fileName, String extension) {
        String fullFileName = fileName;
        NetworkModel network = (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);
        List<SiteNode> sites = network.getSelectedSites();
        // Only the first selected site is used, and the name stays unchanged when that site has no
        // name.
        String siteName = sites.get(0).getName();
        if (siteName != null) {
            fullFileName = fileName + "_" + siteName;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        // The date uses the pattern yyyyMMdd. For example, "SWReport" with site "Site1" and
        // extension ".txt" gives "SWReport_Site1_<yyyyMMdd>.txt". No separator is added before the
        // extension.
        fullFileName = fullFileName + "_" + dateFormat.format(new java.util.Date());

        fullFileName = fullFileName + extension;
        return fullFileName;
    }

    /**
     * Method copyFileData
     * @param savedFile savedFile
     * @param swReport swReport
     */
    private void copyFileData(File savedFile, final File swReport) {

        // The whole report is held in memory first. A read failure yields an empty or partial
        // string, and that is still written out.
        String dataFromFile = getDataBufferFromFile(swReport);
        FileWriter writer = null;
        BufferedWriter out = null;
        try {
            // FileWriter replaces any existing file at that path and uses the platform default
            // encoding.
            writer = new FileWriter(savedFile.getAbsolutePath());
            out = new BufferedWriter(writer);
            out.write(dataFromFile);
            out.flush();
        } catch (IOException e) {
            // The failure is logged at debug level only, and the user gets no message.
            myLogger.debug("Cannot copy string buffer data to file.");
        } finally {
            IOUtils.closeQuietly(writer);
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * Method getDataBufferFromFile
     * @param file File
     * @return String
     */
    public String getDataBufferFromFile(File file) {
        BufferedReader bis = null;
        FileReader reader = null;
        StringBuffer data = new StringBuffer();

        try {
            //Construct the BufferedReader object
            reader = new FileReader(file);
            bis = new BufferedReader(reader);

            String foo;
            while ((foo = bis.readLine()) != null) {
                data.append(foo);
                // readLine strips each line terminator, so every line, including the last one, is
                // re-ended with the platform separator. Mixed line endings come out uniform.
                data.append(System.getProperty("line.separator"));
            }
        } catch (Exception e) {
            myLogger.error("Failed to read report file: " + e.getMessage());
        } finally {
            IOUtils.closeQuietly(reader);
            IOUtils.closeQuietly(bis);
        }
        return data.toString();
    }
}
