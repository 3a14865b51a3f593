/*
 * Lets the user pick a site configuration file, shows a summary of it, and runs an external
 * prevalidation before approving it. Each selection change and each approve attempt reparse the
 * file through createScfInfo into an ScfInformation holding a BTS entry and, when the file has
 * transport data, a TRS entry; their labelled rows come mostly from the first managed object of
 * each relevant class. Approval saves the location, shows a progress dialog and starts a
 * background thread that calls doPrevalidation. On success that thread hands back to the Swing
 * event thread to run the superclass approval. doPrevalidation reads and deletes a feedback report
 * in the user's home directory and offers a details dialog on failure.
 */
package com.jalsalor.sb.ui.commissioning;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.raml.RAMLCMData;
import com.nokia.em.poseidon.frameworks.raml.RAMLFile;
import com.nokia.em.poseidon.frameworks.raml.RAMLHeader;
import com.nokia.em.poseidon.frameworks.raml.RAMLItem;
import com.nokia.em.poseidon.frameworks.raml.RAMLItemList;
import com.nokia.em.poseidon.frameworks.raml.RAMLList;
import com.nokia.em.poseidon.frameworks.raml.RAMLLogEntry;
import com.nokia.em.poseidon.frameworks.raml.RAMLManagedObject;
import com.nokia.em.poseidon.frameworks.raml.RAMLParameter;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationContext;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationResult;
import com.nokia.em.poseidon.gui.raml.ValidationDetailsController;
import com.nokia.em.poseidon.gui.raml.ValidationDetailsUIFactory;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.sitemgr.gui.commission.pages.IntroductionFileChooser;
import com.nokia.em.sitemgr.services.commission.ScfEntry;
import com.nokia.em.sitemgr.services.commission.ScfInformation;
import com.nokia.em.sitemgr.services.commission.ScfValidity;
import com.jalsalor.sb.application.SBProperties;
import com.jalsalor.sb.frameworks.BTSManagerStartter;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.connection.SiteVersion;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.frameworks.operation.commissioning.ProductSpecificProperties;
import com.jalsalor.sb.util.CoreUtils;
import com.jalsalor.sb.util.SBProgressFactory;
import com.jalsalor.widgets.progress.ProgressDialogController;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * The <code>FileChooser</code> extends {@link IntroductionFileChooser} to make the
 * selection of site construction files easier. <br>
 * A listener for the <b>SelectedFileChangedProperty</b> property shows
 * detailed information about the selected SCF.
 * <br>
 * See {@link PropertyChangeEvent} class for more details.
 */
public class FileChooser extends IntroductionFileChooser {

	private final Logger myLogger = Logger.getLogger(this.getClass());
	private final ResourceBundle myBundle = I18n.getI18n().getBundle(
			this.getClass());
	
	/**
	 * Progress dialog shown during prevalidation
	 */
	private ProgressDialogController myProgressDialogController;

	/**
	 * Report path passed to the prevalidation run as its output file; loadAndParseReport reads it
	 * and then deletes it, so each run starts without a stale report.
	 */
	private static final String FEED_BACK_FILE = System
			.getProperty("user.home")
			+ File.separator
			+ "feedback.xml";

	private static final String SCF_ELEMENT = "BTS";
	private static final String SCF_ELEMENT_TRS = "TRS";
	private static final String FTM = "FTM";
	private static final String IPNO = "IPNO";
	private static final String UNDERSCORE = "_";

	/**
	 * Filled as a side effect of parseFileInfo and read through getBtsId; it is null until a file
	 * has parsed past the root object lookup, and "" when the root object has no btsId parameter.
	 */
	private String myBtsId;
	
	private SiteVersion mySiteVersion;
	
	/**
	 * Looked up once when the class loads, so the constructor can open the chooser at the stored
	 * commissioning location and saveCommissioningLastDirectory can update it.
	 */
	private static SBProperties theProperties = (SBProperties) PoseidonRuntime.getRuntime().getService(SBProperties.class);
	

	/**
	 * Creates the chooser for the given site version.
	 * 
	 */
	public FileChooser(SiteVersion siteVersion) {
		super(theProperties.getCommissioningFileLocation());
		mySiteVersion = siteVersion;
		// Approval starts disabled; approveSelection returns early while the button stays
		// disabled.
		setApproveButtonEnabled(false);
	}
	
    /**
     * Registers the selection listener and returns this chooser.
     */
    public IntroductionFileChooser createFileChooser() {
        // Listen to SelectedFileChangedProperty in order to show site
		// construction file information
        this.addPropertyChangeListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// Only handle SelectedFileChangedProperty event
				if ("SelectedFileChangedProperty".equals(evt
						.getPropertyName())) {
					// A selection change can leave no file selected; in that case the previous
					// summary is left untouched rather than replaced by an empty one.
					if (getSelectedFile() != null) {
						ScfInformation info = createScfInfo();
						setFileInfo(info);
					}
				}
			}
		});
        return this;
    }

	private ScfInformation createScfInfo() {
		File file = getSelectedFile();
		Map info;
         ScfInformation scfInfo = new ScfInformation();
		try {
			if (file != null) {
				RAMLFile ramlFile = new RAMLFile(file);
				// parseFileInfo runs before getSCFValidity is evaluated on the next line, so
				// validity is computed after parseBTSSCMOFromRAML has been called for this file.
				info = parseFileInfo(ramlFile);
				ScfEntry btsEntry = new ScfEntry(SCF_ELEMENT, getSCFValidity(), info);
				btsEntry.setFile(file);
                scfInfo.addEntry(btsEntry);
                
				// If parseTRSInfo throws, the BTS entry already added stays in place and the catch
				// block adds the error entry beside it.
				ScfEntry trsEntry = parseTRSInfo(ramlFile);
                if (trsEntry != null) {
                    trsEntry.setFile(file);
                    scfInfo.addEntry(trsEntry);
                }
			}
		} catch (Exception e) {
            // On any failure the BTS entry carries INCORRECT_FORMAT with an empty detail map and
            // is attached through setOriginalFle instead of setFile.
            ScfEntry errorEntry = new ScfEntry(SCF_ELEMENT, ScfValidity.INCORRECT_FORMAT, new HashMap());
            errorEntry.setOriginalFle(file);
			scfInfo.addEntry(errorEntry);
			myLogger.debug("RAML File validation failed", e);
		}
		return scfInfo;
	}

    private ScfValidity getSCFValidity() {
    	String ramlBTSSCMO = ProductSpecificProperties.getRamlBTSSCMO();
		String siteBTSSCMO = ProductSpecificProperties.getBTSSCMOClassNameUsedBySiteType(mySiteVersion);
    	// VALID only when the class name parsed from the file equals the one used by this
    	// chooser's site version; any other name gives INVALID.
    	return siteBTSSCMO.equals(ramlBTSSCMO) ? ScfValidity.VALID : ScfValidity.INVALID;
    }

	/**
	 * Parses the RAML file and collects the information to be shown for
	 * the file.
	 * 
	 * @param file
	 *            the RAML file to parsed
	 * @return the parsed values keyed by their labels
	 */
	private Map parseFileInfo(RAMLFile file) throws ProductSpecificProperties.InvalidRAMLFileException {

        ProductSpecificProperties.parseBTSSCMOFromRAML(file);
        String siteMOClassName = ProductSpecificProperties.getBTSSCMOClassNameUsedBySiteType(mySiteVersion);	
        List<RAMLManagedObject> rootObjectList = ProductSpecificProperties.getMOByClassName(file, siteMOClassName);
		// A file with no object of the site's BTS class is rejected here, and createScfInfo turns
		// the exception into an INCORRECT_FORMAT entry.
		if (rootObjectList .isEmpty()) {
			throw new ProductSpecificProperties.InvalidRAMLFileException("Empty Root Object List");
		}
		RAMLManagedObject btsRootObject = (RAMLManagedObject) rootObjectList.get(0);
        RAMLParameter btsIdParam = btsRootObject.getParameter("btsId");
        myBtsId = (btsIdParam != null) ? btsIdParam.getValue() : "";

        // LinkedHashMap keeps insertion order, so the rows appear as version, location, unit
        // types, site name, configuration and local cells.
        Map<String, String> scfDetails = new LinkedHashMap<String, String>();
        addVersionToSCFDetails(scfDetails, btsRootObject);
        addSiteLocationToSCFDetails(scfDetails, file, btsRootObject);
        addUnitTypesToSCFDetails(scfDetails, btsRootObject);
        addSiteNameToSCFDetails(scfDetails, btsRootObject);
        addBTSConfigToSCFDetails(scfDetails, btsRootObject);
        addLocalCellsToSCFDetails(scfDetails, file);
		return scfDetails;
	}

    private void addVersionToSCFDetails(Map<String, String> infoMap,  RAMLManagedObject btsRootObject) {
        infoMap.put(getString("SendSCFFileChooser.FileVersion"), getVersion(btsRootObject));
    }
    
    private void addSiteLocationToSCFDetails(Map<String, String> infoMap, RAMLFile file, RAMLManagedObject btsRootObject) {
        String masterSysModLoc;
        // For BTSSCL files the location comes from the first SMOD object's moduleLocation;
        // otherwise moduleList is searched for a module whose name starts with "FSM".
        if ("BTSSCL".equals(ProductSpecificProperties.getRamlBTSSCMO())) {
        	List< RAMLManagedObject > smodMOList = ProductSpecificProperties.getMOByClassName(file, "SMOD");
            masterSysModLoc = getMasterSystemModuleLocation(smodMOList.get(0));
        } else {
            masterSysModLoc = getMasterSystemModuleLocation(btsRootObject, "FSM");
        }
        infoMap.put(getString("SendSCFFileChooser.SiteLocation"), masterSysModLoc);
    }
    
    private void addUnitTypesToSCFDetails(Map<String, String> infoMap, RAMLManagedObject btsRootObject) {
        String[] unitTypes;
        if ("BTSSCL".equals(ProductSpecificProperties.getRamlBTSSCMO())) {
            // For BTSSCL files the unit list sits on the parent of the root object, not on the
            // root object itself.
            unitTypes = getUnitTypes(btsRootObject.getParentMO());
        } else {
            unitTypes = getUnitTypes(btsRootObject);
        }
        infoMap.put(getString("SendSCFFileChooser.BTSUnitTypes"), parseInfoString(unitTypes));
    }
    
    private void addSiteNameToSCFDetails(Map<String, String> infoMap, RAMLManagedObject btsRootObject) {
        infoMap.put(getString("SendSCFFileChooser.SiteName"), getSiteName(btsRootObject));
    }
    
    private void addBTSConfigToSCFDetails(Map<String, String> infoMap, RAMLManagedObject btsRootObject) {
        String conf = getBTSConfigurationIdentifier(btsRootObject);
        // getBTSConfigurationIdentifier returns "_" when the parameter is missing, so that case
        // adds no configuration row at all.
        if (conf != null && !UNDERSCORE.equalsIgnoreCase(conf)) {
            infoMap.put(getString("SendSCFFileChooser.BTSConfiguration"), conf);
        }        
    }

    private void addLocalCellsToSCFDetails(Map<String, String> infoMap, RAMLFile file) {
        // Every object of the site version's cell class is listed; with no cells the row is still
        // added, with an empty value.
        infoMap.put(getString("SendSCFFileChooser.LocalCellIds"), parseInfoString(getCellIds(ProductSpecificProperties.getMOByClassName(file, ProductSpecificProperties.getCellMOClassName(mySiteVersion)))));
    }
	/**
	 * Parses the RAML file and collects the information for the TRS file part
	 * to be shown for the file.
	 * 
	 * @param file
	 *            the RAML file to parsed
	 * @return the TRS entry, or null if the file has no TRS information
	 */
	private ScfEntry parseTRSInfo(RAMLFile file) {
		Map<String, String> info = new LinkedHashMap();
		List rootObjectList = ProductSpecificProperties
				.getMOByClassName(file, FTM);
		RAMLManagedObject trsRootObject = null;
		// Only the first FTM object supplies site name and location; without one both stay null.
		if (!rootObjectList.isEmpty()) {
			trsRootObject = (RAMLManagedObject) rootObjectList.get(0);
		}

		String siteName = getTRSSiteName(trsRootObject);
		String location = getTRSSiteLocation(trsRootObject);

		List ipnoObjectList = ProductSpecificProperties.getMOByClassName(file,
				IPNO);
		RAMLManagedObject ipnoObject = null;
		// Only the first IPNO object supplies the BTS id and the three IP addresses.
		if (!ipnoObjectList.isEmpty()) {
			ipnoObject = (RAMLManagedObject) ipnoObjectList.get(0);
		}
		String btsIdFromTRS = getBTSIdFromTRS(ipnoObject);
		String btsIp = getBTSIp(ipnoObject);
		String rncIp = getRNCIp(ipnoObject);
		String trsIp = getTRSIp(ipnoObject);
		RAMLCMData tmp = file.getCMData().isEmpty() ? null : (RAMLCMData)file.getCMData().get(0);
		RAMLHeader header = (tmp == null) ? null : tmp.getHeader();		
		RAMLLogEntry log = (header == null || header.getLogs().isEmpty()) ? null : (RAMLLogEntry)header.getLogs().get(0);
		if (log != null) {
			log.getDateTime();
		}
		// This value is not part of the null check below; getTRSLastModified returns "" rather
		// than null, so any returned TRS entry has a Modified row.
		String modified = getTRSLastModified(file);
		

		// When none of the six FTM or IPNO values is present, no TRS entry is returned, and
		// createScfInfo then adds only the BTS entry.
		if (siteName == null && location == null && btsIdFromTRS == null
				&& btsIp == null && rncIp == null && trsIp == null) {
			// TRS file info totally missing
			return null;
		}

		if (siteName != null) {
			info.put(getString("SendSCFFileChooser.SiteName"), siteName);
		}
		if (location != null) {
			info.put(getString("SendSCFFileChooser.SiteLocation"), location);
		}
		if (btsIdFromTRS != null) {
			info.put(getString("SendSCFFileChooser.BTSID"), btsIdFromTRS);
		}
		if (btsIp != null) {
			info.put(getString("SendSCFFileChooser.BTS_Ip"), btsIp);
		}
		if (rncIp != null) {
			info.put(getString("SendSCFFileChooser.RNC_Ip"), rncIp);
		}
		if (trsIp != null) {
			info.put(getString("SendSCFFileChooser.TRS_Ip"), trsIp);
		}
		if (modified != null) {
			info.put(getString("SendSCFFileChooser.Modified"), modified);
		}

		// The TRS entry reuses the same validity as the BTS entry, taken from the file's BTS class
		// name.
		return new ScfEntry(SCF_ELEMENT_TRS, getSCFValidity(), info);
	}

	/**
	 * Retrieves the string of system module location parameter for the system
	 * module which name is given.
	 * 
	 * @param btsRootObject
	 *            the root MO for the BTS file
	 * @param masterModuleName
	 *            the module name like FSM..
	 * @return the module location for the actual system module
	 */
	public String getMasterSystemModuleLocation(RAMLManagedObject btsRootObject,
			String masterModuleName) {
		RAMLList list;
		list = btsRootObject.getList("moduleList");

		// The instanceof test also guards against list types other than item lists; any other list
		// kind falls through to "-".
		if (list != null && list instanceof RAMLItemList) {
			RAMLItemList itemList = (RAMLItemList) list;
			List<RAMLItem> items = itemList.getItems();
			for (int i = 0; i < items.size(); i++) {
				RAMLItem item = (RAMLItem) items.get(i);
				RAMLParameter mod = item.getParameter("mod");
				RAMLParameter modLocation = item.getParameter("modLocation");
				// Prefix match, so a module named "FSM1" matches masterModuleName "FSM"; the first
				// match with a location wins, and a match without a location is skipped.
				if ((mod != null) && mod.getValue().startsWith(masterModuleName)) {
					if (modLocation != null) {
						return modLocation.getValue();
					}
				}
			}
		}
		return "-";
	}

    public String getMasterSystemModuleLocation(RAMLManagedObject btsRootObject) {
        RAMLParameter modLocation = btsRootObject.getParameter("moduleLocation");
        if (modLocation != null) {
            return modLocation.getValue();
        }
        // Returns "" here, while the moduleList overload returns "-" when no location is found.
        return "";
    }

    /**
	 * Retrieves all the unit types used in the BTS file.
	 * 
	 * @param btsRootObject
	 *            the BTS root MO object
	 * @return A string array for all unit types used in BTS file
	 */
	private String[] getUnitTypes(RAMLManagedObject btsRootObject) {
		List<String> types = new ArrayList<String>();
		RAMLList list;

		list = btsRootObject.getList("unitList");

		if (list != null && list instanceof RAMLItemList) {
			RAMLItemList itemList = (RAMLItemList) list;
			List items = itemList.getItems();
			for (int i = 0; i < items.size(); i++) {
				RAMLItem item = (RAMLItem) items.get(i);
				RAMLParameter type = item.getParameter("unitName");
				if (type != null) {
					types.add(type.getValue());
				}
			}
		}
		// Returns null rather than an empty array when no unit names are found; parseInfoString
		// turns that null into "".
		return types.size() == 0 ? null : types.toArray(new String[] {});
	}

	/**
	 * Retrieves all the cells identifiers from the BTS file..
	 * 
	 * @param list
	 *            the cell MO objects
	 * @return A string array for all cells listed in the BTS file
	 */
    private String[] getCellIds(List<RAMLManagedObject> list) {
        List<String> cellIds = new ArrayList<String>();
        for (RAMLManagedObject managedObject: list) {
            // Each id is built by ProductSpecificProperties.createId from the object's
            // distinguished name and class, one per cell object in list order.
            cellIds.add(ProductSpecificProperties.createId(managedObject.getDistName(), managedObject.getMOClass()));
        }
        return cellIds.toArray(new String[cellIds.size()]);
    }

	/**
	 * Retrieve the BTS configuration identifier from the BTS root object.
	 * 
	 * @param btsRootObject
	 *            the BTS root MO object
	 * @return BTS configuration identifier
	 */
	private String getBTSConfigurationIdentifier(
			RAMLManagedObject btsRootObject) {
		String s;

		if (btsRootObject != null) {
			if (btsRootObject.getParameter("btsConfiguration") == null) {
				// "_" marks a missing configuration; addBTSConfigToSCFDetails checks for this
				// marker and then omits the row.
				s = UNDERSCORE;
			} else {
				s = btsRootObject.getParameter("btsConfiguration").getValue();
			}
		} else {
			s = UNDERSCORE;
		}
		return s;
	}

	/**
	 * Retrieves the document version provided for the SCF file.
	 * 
	 * @param btsRootObject
	 *            the BTS root MO object
	 * @return the version string
	 */
	private String getVersion(RAMLManagedObject btsRootObject) {
		String s = "-";
		if (btsRootObject != null) {
			s = btsRootObject.getVersion();
		}
		return s;
	}

	/**
	 * Retrieves the site name from the SCF file.
	 * 
	 * @param btsRootObject
	 *            the BTS root MO object
	 * @return the site name
	 */
	private String getSiteName(RAMLManagedObject btsRootObject) {
		String s = "-";
		if (btsRootObject != null) {
			s = btsRootObject.getParameter("btsName").getValue();
		}
		return s;
	}

	/**
	 * Parses an array of string to a comma separated string.
	 * 
	 * @param s
	 *            the strings to parsed
	 * @return the string value
	 */
	private String parseInfoString(String[] s) {
		// Joins with ", " between items, so {"A", "B", "C"} gives "A, B, C"; null or an empty
		// array gives "".
		StringBuilder parsedString = new StringBuilder("");
		if (s != null) {
			for (int i = 0; i < s.length; i++) {
				parsedString.append(s[i]);
				if (i < s.length - 1) {
					parsedString.append(", ");
				}
			}
		}
		return parsedString.toString();
	}

	/**
	 * Offers Details or Close; only when the returned selection equals the localized Details text
	 * does it open the validation details dialog on the main frame, loaded with the given context.
	 */
	private void showValidationError(final RAMLValidationContext context) {
		
		String[] buttons = { "CommFileChooser.Details",
				"CommFileChooser.CloseAction" };
		
		String selection = CoreUtils.getErrorDialog(
				getString("CommFileChooser.IncorrectFileErrorDetails.Title"),
				getString("CommFileChooser.ValidationError.Title_Text"),
				getString("CommFileChooser.ValidationError.Message_Text"),
				buttons, 0, null);

		if (selection
				.equals((Object) getString("CommFileChooser.Details"))) {
			
			ValidationDetailsController controller = ValidationDetailsUIFactory
			.getInstance().createControllerWithDialog(((UserInterface) PoseidonRuntime.getRuntime().getService(UserInterface.class)).getFrame(),
					getString("SendSCFFileChooser.ValidationError.Details_Text"));
			controller.setValidationContext(context);
			controller.setVisible(true);
		}
		
	}

	/**
	 * Rewrites results in place: a text such as "Value out of range: txPower" becomes text "Value
	 * out of range" with parameter name "txPower". Only the parts before the first and second
	 * separator are kept.
	 */
	private void parseParameterName(RAMLValidationContext context) {
		for (RAMLValidationResult result : context.getResults()) {
			String text = result.getText();
			// Texts of the form "message: parameterName" are split into both parts
			if (text.contains(": ")){
				String[] error = text.split(": ");
				text = error[0];
				String paramName = error[1];
				result.setParameterName(paramName);
				result.setText(text);
			}
		}
		
		
	}

	private String getString(String key) {
		return myBundle.getString(key);
	}

	@Override
	public void approveSelection() {

        // The summary is rebuilt before the enabled check, so approving always re-reads the
        // currently selected file.
        setFileInfo(createScfInfo());

        if (!myApproveButton.isEnabled()) {
            return;
        }

        // Stores the selected file's absolute path as the next start location and saves the
        // properties immediately.
        saveCommissioningLastDirectory();

		NetworkModel nw = (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);
		// Takes the first selected site in the network model; its name and IP address fill the
		// first two placeholders of the progress text.
		SiteNode mySiteNode = (SiteNode) nw.getSelectedSites().get(0);

        Object[] values = new Object[] { 
                mySiteNode.getSiteModel()
				.getName(), mySiteNode.getSiteModel().getIPAddress() 
        };

        myProgressDialogController = SBProgressFactory.createIndeterminatedProgressBarDialog(myBundle.getString("SendSCFFileChooser.Title"), 
    			MessageFormat.format(myBundle.getString("SendSCFFileChooser.ValidationProgress_Text"), values));

        myProgressDialogController.getView()
				.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		// Prevalidation runs off the event thread so the progress dialog stays responsive; the
		// window listener below lets closing the dialog interrupt it.
		Thread approvalTask = new Thread(new PrevalidationRunnable(this, mySiteVersion));
		approvalTask.start();
		myProgressDialogController.getView().addWindowListener(createWindowClosingEvent(approvalTask));
		myProgressDialogController.show();
	}

	/**
	 * Holds the chooser and site version for the background thread; approval happens only for
	 * isWCDMA_Ultra versions or when doPrevalidation returns true.
	 */
	private class PrevalidationRunnable implements Runnable {
		private FileChooser fileChooser;
		private SiteVersion siteVersion;
		
		public PrevalidationRunnable(FileChooser newFileChooser, SiteVersion newSiteVersion) {
			fileChooser = newFileChooser;
			siteVersion = newSiteVersion;
		}

		@Override
		public void run() {
			// isWCDMA_Ultra versions skip prevalidation: the progress dialog is closed here,
			// because doPrevalidation, which normally closes it, never runs.
			if (siteVersion.isWCDMA_Ultra()) {
				myProgressDialogController.hide();
				myProgressDialogController.destroy();
				approveOnEventThread();
			} else if (fileChooser.doPrevalidation()) {
				approveOnEventThread();
			}
		}
	}

	private void approveOnEventThread() {
		// The superclass approval touches Swing components, so it is posted to the event thread
		// instead of running on the prevalidation thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				FileChooser.super.approveSelection();
			}
		});
	}

	private WindowAdapter createWindowClosingEvent(final Thread runner) {
		return new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent we) {
				// Only interrupts the thread; whether prevalidation stops depends on the started
				// process reacting to the interrupt.
				runner.interrupt();
			}
		};
	}

	private void saveCommissioningLastDirectory() {
        theProperties.setCommissioningFileLocation(getSelectedFile().getAbsolutePath());
        theProperties.save();
	}
	
	private boolean doPrevalidation() {
						
		RAMLValidationContext context = null;		
		File file = getSelectedFile();
		
		// Starts at 1 so that an exception before startPrevalidation returns is treated as
		// failure.
		int exitCode = 1;
		
		BTSManagerStartter startter =  (BTSManagerStartter) PoseidonRuntime.getRuntime().getService(BTSManagerStartter.class);
		
		try {	
			exitCode = startter.startPrevalidation(file.getAbsolutePath(), FEED_BACK_FILE, false, (JDialog)SwingUtilities.getWindowAncestor(this));
			context = loadAndParseReport();
		} catch (Exception e) {
			Logger.getLogger(this.getClass()).error("Prevalidation failed. ",
					e);
		}
		
		// The progress dialog is closed whether prevalidation succeeded, failed or threw, before
		// any error dialog is shown.
		myProgressDialogController.hide();
		myProgressDialogController.destroy();

        // The error dialog appears only for exit code 1 with a loaded report; other non-zero codes
        // or a missing report return false silently.
        if (exitCode == 1 && context != null){
        	showValidationError(context);
        }
		
		// Only exit code 0 counts as success and lets PrevalidationRunnable approve the selection.
		return (exitCode == 0);
	}
	
    /**
     * Returns null when the report cannot be read or parsed, after logging the error; on success
     * the report file is deleted and parameter names are split out of the result texts.
     */
    private RAMLValidationContext loadAndParseReport() {
    	RAMLValidationContext validationContext = null;
    	try {
			File report = new File(FEED_BACK_FILE);
			FileInputStream input = new FileInputStream(report);
			byte[] buffer = new byte[input.available()];
			input.read(buffer);
			String context = new String(buffer);
			input.close();
			validationContext = new RAMLValidationContext("SiteBrowser", context);
			File feedBack = new File(FEED_BACK_FILE);
			feedBack.delete();
			parseParameterName(validationContext);
		} catch (Exception e) {
			myLogger.error("Cannot load prevalidation feedback file.", e);
		}
		return validationContext;
	}
	
	/**
	 * Reflects the last file parsed by parseFileInfo, not necessarily the file that was finally
	 * approved.
	 */
	public String getBtsId(){
		return myBtsId;
	}
	
	/**
	 * This helper and the IPNO getters below return null for a missing object or parameter;
	 * parseTRSInfo relies on null to skip the row.
	 */
	private String getTRSSiteName(RAMLManagedObject trsRootObject) {
		String s = null;
		if (trsRootObject != null) {
			RAMLParameter p = trsRootObject.getParameter("systemTitle");
			s = (p == null) ? null : p.getValue();
		}
		return s;
	}

	private String getTRSSiteLocation(RAMLManagedObject trsRootObject) {
		String s = null;
		if (trsRootObject != null) {
			RAMLParameter p = trsRootObject.getParameter("locationName");
			s = (p == null) ? null : p.getValue();
		}
		return s;
	}

	private String getBTSIdFromTRS(RAMLManagedObject ipnoRootObject) {
		String s = null;
		if (ipnoRootObject != null) {
			RAMLParameter p = ipnoRootObject.getParameter("btsId");
			s = (p == null) ? null : p.getValue();
		}
		return s;
	}

	private String getBTSIp(RAMLManagedObject ipnoRootObject) {
		String s = null;
		if (ipnoRootObject != null) {
			RAMLParameter p = ipnoRootObject.getParameter("btsIpAddr");
			s = (p == null) ? null : p.getValue();
		}
		return s;
	}

	private String getTRSIp(RAMLManagedObject ipnoRootObject) {
		String s = null;
		if (ipnoRootObject != null) {
			RAMLParameter p = ipnoRootObject.getParameter("ftmIpAddr");
			s = (p == null) ? null : p.getValue();
		}
		return s;
	}

	private String getRNCIp(RAMLManagedObject ipnoRootObject) {
		String s = null;
		if (ipnoRootObject != null) {
			RAMLParameter p = ipnoRootObject.getParameter("rncIpAddr");
			s = (p == null) ? null : p.getValue();
		}
		return s;
	}
	/**
	 * Takes the date of the last log entry in the first CM data header; returns "" when there is
	 * no CM data or no log entry.
	 */
	private String getTRSLastModified(RAMLFile file){
		if (!file.getCMData().isEmpty()){
			RAMLCMData tmp = (RAMLCMData)file.getCMData().get(0);
			RAMLHeader header = tmp.getHeader();
			if (!header.getLogs().isEmpty()){
				RAMLLogEntry log = (RAMLLogEntry)header.getLogs().get(header.getLogs().size()-1);
				return log.getDateTime();
			}							
		}
		return "";
	}
}
