/*
 * Shows a software update report dialog and lets the user save a copy of the report file.
 * saveReport opens a save chooser preset with a generated default name, title, user home folder
 * and file filter. If a file is chosen, copyFileData reads the whole report through
 * getDataBufferFromFile and writes that text to it. addDateToFileName builds the default name from
 * a base name, the first selected site's name and today's date.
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
import com.nokia.em.sitemgr.services.commission.FileNameCharacterValidator;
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
import java.util.List;

import org.apache.log4j.Logger;

public class SWUpdateReportController extends SBDialogControllerBase {
	private final Logger myLogger = Logger.getLogger(this.getClass());
	ResourceBundle myRB = I18n.getI18n().getBundle(this.getClass());
	
    public SWUpdateReportController(String reportFile) {  
        setView(new SWUpdateReportView(this, reportFile));
    }
    
    public void saveReport(File swReport) {   
    	SaveChooserController myChooser = SaveChooserFactory.createFileChooserController(
        		new SaveChooserModel(), (Component) getView());
        SaveChooserModel saveModel = myChooser.getModel();
        saveModel.setDefaultFileName(addDateToFileName(
        		myRB.getString("SWReport.ReportDefaultFileName_Text"), myRB.getString("FileFilterExtension")));
        saveModel.setDialogTitle(myRB.getString("SWReport.FileChooser.Title"));
        saveModel.setDefaultPath(PoseidonRuntime.getRuntime().getUserHome());
        PFileFilter filter = new PFileFilter(
        		myRB.getString("FileExtension"), myRB.getString("FileFilterDescription"));
        saveModel.setFileFilter(filter);

        // Validate the characters of the file name
        saveModel.setFileValidator(new FileNameCharacterValidator(saveModel));
		      
        myChooser.setVisible(true);

        File savedFile = myChooser.selectFile();
        // A null result from the chooser means nothing is written.
        if (savedFile != null) {
        	copyFileData(savedFile, swReport);
        }
	}
	

    /**
     * The first selected site is read with get(0), so at least one site must be selected or an
     * IndexOutOfBoundsException is thrown. The extension is appended as given, so it must carry
     * its own dot. For example, "Report", site "SiteA" and ".txt" give
     * "Report_SiteA_<yyyyMMdd>.txt".
     */
    public static String addDateToFileName(String fileName, String extension) {
    	String fullFileName = fileName;

    	// Fill in the name of the first selected site.
    	NetworkModel network = (NetworkModel) PoseidonRuntime.getRuntime()
				.getService(NetworkModel.class);
		List<SiteNode> sites = network.getSelectedSites();
		String siteName = sites.get(0).getName();
    	// With a null site name the site part is skipped, giving "Report_<yyyyMMdd>.txt".
    	if (siteName != null) {
    		fullFileName = fileName + "_" + siteName;
        }
    	
    	// Add date.
    	java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("yyyyMMdd");
    	fullFileName = fullFileName + "_" + dateFormat.format(new java.util.Date());
    	
    	// Add extension
    	fullFileName = fullFileName + extension;
    	return fullFileName;
    }
 
	
	/**
	 * If reading the report fails, the empty string returned is still written, so an empty file
	 * results. Write errors are only logged at debug level and are not reported to the caller.
	 */
	private void copyFileData(File savedFile, File swReport) {
		String dataFromFile = getDataBufferFromFile(swReport);
		FileWriter writer = null;
		BufferedWriter out = null;
		try {
			writer = new FileWriter(savedFile.getAbsolutePath());
			out = new BufferedWriter(writer);
			out.write(dataFromFile);
			out.flush();
		} catch (IOException e) {
			myLogger.debug("Cannot copy string buffer data to file.");
		} finally {
			IOUtils.closeQuietly(writer);
			IOUtils.closeQuietly(out);
		}
	}
	

	public String getDataBufferFromFile(File file) {
		BufferedReader bis = null;
		FileReader reader = null;
		StringBuffer data = new StringBuffer();
		try {
			String line;
			reader = new FileReader(file);
			bis = new BufferedReader(reader);
			// Each line gets the platform line separator appended, so the copy uses the local line
			// endings and always ends with a separator. On a read error, the lines read so far are
			// still returned.
			while ((line = bis.readLine()) != null) {
				data.append(line);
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
