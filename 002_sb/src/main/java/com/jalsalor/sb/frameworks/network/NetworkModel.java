package com.jalsalor.sb.frameworks.network;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.model.Model;
import com.nokia.em.poseidon.frameworks.model.ModelBase;
import com.nokia.em.poseidon.frameworks.raml.RAMLCMData;
import com.nokia.em.poseidon.frameworks.raml.RAMLFile;
import com.nokia.em.poseidon.frameworks.raml.RAMLManagedObject;
import com.nokia.em.poseidon.plugin.service.Service;
import com.jalsalor.sb.application.SBProperties;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.connection.Authentication;
import com.jalsalor.sb.frameworks.connection.AuthenticationManager;
import com.jalsalor.sb.ui.block.BlockUnblockCellItem;
import com.jalsalor.sb.ui.btslogsettings.BTSLogSettingsModel;
import com.jalsalor.sb.ui.btslogsettings.BTSLogSettingsModel.Validity;
import com.jalsalor.sb.ui.progress.SBProgress;
import com.jalsalor.sb.ui.sitenode.SiteSelectionListener;
import com.jalsalor.sb.util.AddressListParser;
import com.jalsalor.sb.util.CoreUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Class holding the main information about the network of base stations.
 */

public class NetworkModel extends ModelBase implements Service {
	private List<SiteNode> siteNodes;
	private SiteNode selectedSiteNode;

	private List<NetworkListener> listeners;

	private ResourceBundle bundle;

	// XOR-encoded string constants
	static final private String[] texts = {
		decode(""), decode(""), decode(""), decode(""), decode("")
	};

	static final private Logger logger = Logger.getLogger(NetworkModel.class); // Logger

	private AuthenticationManager authenticationManager;
	private boolean authenticationDone = false;
	private SBProgress progress;
	
	
	private List<SiteSelectionListener> siteSelectionListeners;
	
	public static int instanceCount;

	
	

	/**
	 * Default constructor. Sets some internal variables.
	 */

	public NetworkModel() {
		bundle = I18n.getI18n().getBundle(this.getClass());
		
		siteSelectionListeners = new ArrayList<SiteSelectionListener>();		
		listeners = new CopyOnWriteArrayList<NetworkListener>();

		authenticationManager = null;
	}

	// Reverses the XOR encoding of a string constant
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int k = 0; k < chars.length; k++) {
			int key;
			switch (k % 5) {
				case 0:
					key = 126;
					break;
				case 1:
					key = 116;
					break;
				case 2:
					key = 85;
					break;
				case 3:
					key = 92;
					break;
				default:
					key = 21;
					break;
			}
			chars[k] = (char) (chars[k] ^ key);
		}
		return new String(chars).intern();
	}
	
	public void addNetworkListener(NetworkListener listener) {
		listeners.add(listener);
	}

	public void removeNetworkListener(NetworkListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Aborts the execution of an ongoing operation related to the selected
	 * nodes.
	 */
	public void abort() {
		final List<SiteNode> snl = getSelectedSites();

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				for (SiteNode sn : snl) {
					if (sn.isRunning()) {
						sn.abort();
					}
				}
			}
		});
	}

	/**
	 * Notifies the listeners that an operation associated to the given node has
	 * changed states.
	 * 
	 * @param node
	 *            The node in which the operation changed its state.
	 */
	public synchronized void notifyOperationChange(SiteNode node) {
		for (NetworkListener listener : listeners)
			listener.operationStateChanged(node);
	}

	/**
	 * Notifies the listeners when the selection state of a node changes.
	 * 
	 * @param node
	 *            The node in which the selection state was changed.
	 */
	public synchronized void notifySelectionChange(SiteNode node) {
		for (NetworkListener listener: listeners) {
			listener.siteSelectionChanged(node);
		}
	}
	
	public void addSiteSelectionListener(SiteSelectionListener listener) {
		siteSelectionListeners.add(listener);
	}
	
	public void removeSiteSelectionListener(SiteSelectionListener listener) {
		siteSelectionListeners.remove(listener);
	}
	
	/**
	 * Notifies all site selection listeners about site node selection changes.
	 */
	public void notifyHighlightSelectionChanged() {
		// Traverse a copy of the listeners list
		for (SiteSelectionListener listener: new ArrayList<SiteSelectionListener>(siteSelectionListeners)) {
			listener.selectionChanged(getHighlightedSites());
		}		
	}

	/**
	 * Returns the list of site nodes. Useful for site selection purposes.
	 * 
	 * @return List of the site nodes.
	 * @see SiteNode
	 */
	public List<SiteNode> getSiteNodes() {
		if (siteNodes == null) {
			siteNodes = new ArrayList<SiteNode>();
			final SBProperties sbProperties = (SBProperties) PoseidonRuntime
					.getRuntime().getService(SBProperties.class);
			
			sbProperties.addObserver(CoreUtils.spinOver(this));
		}

		return siteNodes;
	}

	/**
	 * Provides a list of site nodes which are selected for batch operations.
	 * 
	 * @return List of the nodes which are selected in the main dialog table.
	 */
	public List<SiteNode> getSelectedSites() {
		List<SiteNode> sel = new ArrayList<SiteNode>();

		for (SiteNode site : getSiteNodes()) {
			if (site.isSelected()) {
				sel.add(site);
			}
		}

		return sel;
	}

	/**
	 * Returns a flag indicating if the user has successfully entered the
	 * authentication credentials.
	 * 
	 * @return Boolean value indicating if the authentication has been done.
	 */
	public boolean isAuthenticationDone() {
		return authenticationDone;
	}

	/**
	 * Initiates a network scan in a given group of sites.
	 * 
	 * @param selected
	 *            Flag indicating whether to scan all sites or just the
	 *            selected ones.
	 */

	public void startScan(boolean selected) {
		progress = (SBProgress) PoseidonRuntime.getRuntime().getService(SBProgress.class);		
		if (!ensureAuthenticated()) { return; }
		List<SiteNode> snl = selected ? getSelectedSites() : siteNodes;
		for (SiteNode site : snl) {
			site.scan();
		};
		progress.launchProgress(snl);
	}

	private boolean ensureAuthenticated() {
		if (authenticationDone) {
			return true;
		}
		authenticationManager = (AuthenticationManager) PoseidonRuntime.getRuntime().getService(AuthenticationManager.class);
		
		Authentication authentication = authenticationManager.getAuthentication(null, null);
		if (authentication != null) {
			authenticationDone = true;
		} else {
			return false;
		}
		applyAuthentication(authentication);
		return true;
	}

	/**
	 * Initiates a disconnect request to the sites. Only sites whose operation
	 * is running are set back to the OK state and disconnected.
	 */

	public void disconnect() {

		for (SiteNode site : siteNodes) {
			if (site.getProcessIconState()
					.equals(SiteNode.ProcessIconState.RUNNING)) {
				site.setState(SiteNode.ProcessIconState.OK,
						bundle.getString(texts[0]));
				site.disconnect();
			}
		}
	}

	/**
	 * Initiates the commissioning process for multiple sites. It does this
	 * iterating through the list of selected sites, executing the
	 * commissioning request for each of the sites.
	 * 
	 * @param file
	 *            The file sent to all selected sites.
	 */

	public void commission(File file, String name) {
		if (!ensureAuthenticated()) { return; }
		List<SiteNode> snl = getSelectedSites();
		for (SiteNode site : snl) {
			site.commission(file, name);
		}
		progress.launchProgress(snl);
	}

	/**
	 * Initiates the legacy commissioning process for multiple sites. It does
	 * this iterating through the list of selected sites, executing the legacy
	 * commissioning request for each of the sites.
	 * 
	 * @param file
	 *            The file sent to all selected sites.
	 */

	public void legacyCommission(File file, int type) {
		if (!ensureAuthenticated()) { return; }
		List<SiteNode> snl = getSelectedSites();
		for (SiteNode site : snl) {
			site.legacyCommission(file, type);
		}
		progress.launchProgress(snl);
	}

	/**
	 * Initiates the transfer of vendor parameter file to the selected sites.
	 * For every selected site, the vendor file sending method of the site node
	 * is called with the provided file and siteId.
	 * 
	 * @param file
	 *            The file that is sent.
	 * @param siteId
	 *            The site ID passed to the site nodes.
	 */
	public void sendVendorParameters(File file, String siteId) {
		if (!ensureAuthenticated()) { return; }
		List<SiteNode> snl = getSelectedSites();
		for (SiteNode site : snl) {
			site.sendVendorFile(file, siteId);
		}
		progress.launchProgress(snl);
	}

	/**
	 * Initiates the update of the selected sites with a new software package.
	 * For every selected site, the software update method of the site node is
	 * called with the provided file.
	 * 
	 * @param file
	 *            The file that is sent.
	 * 
	 */
	public void updateSw(File file) {
		if (!ensureAuthenticated()) { return; }
		List<SiteNode> snl = getSelectedSites();
		for (SiteNode site : snl) {
			site.updateSw(file);
		}
		progress.launchProgress(snl);
	}

	/**
	 * Shows 'software update report' for selected sites. For every selected
	 * site, this model is registered as observer and the report is requested.
	 */
	public void showSWUpdateReport() {
		if (!ensureAuthenticated()) { return; }
		List<SiteNode> snl = getSelectedSites();
		for (SiteNode site : snl) {
			site.addObserver(this);
			site.swUpdateReport();
		}
		progress.launchProgress(snl);
	}

	/**
	 * Initiates the site tests for multiple sites. It does this iterating
	 * through the list of selected sites, executing the testing request for
	 * each of the sites.
	 * 
	 * @param siteId
	 */

	public void runSiteTests(String siteId) {
		if (!ensureAuthenticated()) { return; }
		List<SiteNode> snl = getSelectedSites();
		for (SiteNode site : snl) {
			site.runSiteTests(siteId);
		}
		progress.launchProgress(snl);
	}

	/**
	 * Starts performance measurements files download for multiple sites. It
	 * does this iterating through the list of selected sites, executing the
	 * performance measurements file download request for each of the sites.
	 * 
	 * @param directory
	 *            A result directory in a local target system.
	 */

	public void getPMFiles(File directory) {
		if (!ensureAuthenticated()) { return; }
		List<SiteNode> snl = getSelectedSites();
		for (SiteNode site : snl) {
			site.getPMFiles(directory);
		}
		progress.launchProgress(snl);
	}

	/**
	 * Starts loop testing orders for multiple sites. It does this iterating
	 * through the list of selected sites, executing the loop testing request
	 * for each of the sites.
	 * 
	 * @param file
	 *            A file containing the loop test commands.
	 */

	public void runLoopTest(File file) {
		if (!ensureAuthenticated()) { return; }
		List<SiteNode> snl = getSelectedSites();
		for (SiteNode site : snl) {
			site.startLoopTest(file);
		}
		progress.launchProgress(snl);
	}

	/**
	 * Initiates the reset process for the selected sites. It does this
	 * iterating through the list of selected sites, executing the reset
	 * request for each of the sites.
	 */

	public void reset() {
		if (!ensureAuthenticated()) { return; }
		List<SiteNode> snl = getSelectedSites();
		for (SiteNode site : snl)
			site.reset();
		progress.launchProgress(snl);
	}

	/**
	 * Starts BTSManager on selected nodes.
	 * 
	 * The method does this iterating through the list of selected sites,
	 * executing the BTSManager request for each of the sites.
	 */

	public void startBTSManager() {
		if (!ensureAuthenticated()) { return; }
		List<SiteNode> snl = getSelectedSites();
		for (SiteNode site : snl)
			site.startBTSManager();
	}

	/**
	 * Performs a SCF file transfer. The method does this iterating through the
	 * list of selected sites, executing the transfer request for each of the
	 * sites.
	 */

	public void startSCFGet() {
		if (!ensureAuthenticated()) { return; }
		List<SiteNode> snl = getSelectedSites();
		for (SiteNode site : snl)
			site.startSCFTransfer();
	}

	/**
	 * As startSCFGet, but starts the vendor SCF transfer.
	 */
	public void startVendorSCFGet() {
		if (!ensureAuthenticated()) { return; }
		List<SiteNode> snl = getSelectedSites();
		for (SiteNode site : snl)
			site.startVendorSCFTransfer();
	}

	/**
	 * Initiates transferring BTS Fault Logs Configuration to selected sites. It
	 * does this iterating through the list of selected sites, executing the
	 * fault log triggers request for each of the sites.
	 * 
	 * @param validity
	 *            validity of configuration parameters
	 * @param triggers
	 *            map of trigger type identification
	 */
	
	public void sendFaultLogTriggers(Validity validity, Map<Integer,Integer> triggers) {
		if (!ensureAuthenticated()) { return; }
		List<SiteNode> snl = getSelectedSites();
		
		for (SiteNode site : snl) {
			site.sendFaultLogTriggers(validity, triggers);
		}
		progress.launchProgress(snl);
	}
	
	/**
	 * Initiates transferring BTS Log Level configuration to selected sites. It
	 * does this iterating through the list of selected sites, executing the
	 * log level request for each of the sites.
	 * 
	 * @param logSettingsModel
	 *            model containing log configuration parameters
	 * @param validity
	 *            Validity of the logging parameters
	 */
	public void sendBTSLogLevel(BTSLogSettingsModel logSettingsModel, Validity validity) {

		if (!ensureAuthenticated()) { return; }
		List<SiteNode> snl = getSelectedSites();

		for (SiteNode site : snl) {
			site.sendBTSLogLevel(validity, logSettingsModel.getRadParams(site));
		}
		progress.launchProgress(snl);
	}

	/**
	 * Backups the commissioning file of the selected sites.
	 * 
	 * @param directory
	 *            The directory where the files are stored.
	 */

	public void backUpCommissioningFile(File directory) {
		if (!ensureAuthenticated()) { return; }
		List<SiteNode> snl = getSelectedSites();
		for (SiteNode site : snl)
			site.backUpCommissioningFile(directory);
		progress.launchProgress(snl);
	}

	/**
	 * Method is not used in this model
	 */

	public void start()	{
	}

	/**
	 * Method is not used.
	 */

	public void stop() {
	}

	/**
	 * Updates commissioning parameters for BTS site nodes. When more than one
	 * site is selected, the template file is updated with the BTS id of each
	 * site and saved to a temporary file before calling the commission().
	 * 
	 * @param templateFile
	 *            The commissioning template file.
	 */
	public void updateCommissioningParameters(File templateFile) {
		if (!ensureAuthenticated()) { 
			return; 
		}
		RAMLFile commFile;

		try {
			commFile = new RAMLFile(templateFile);
		} catch (Exception e) {
			logger.error(texts[1], e);
			return;
		}

		List<SiteNode> snodes = getSelectedSites();

		for (SiteNode site : snodes) {

			File tmpFile = templateFile;
			if (getSelectedSites().size() > 1) {
				
				replaceBtsIdInDistNames(site.getBTSId(), commFile);

				try {
					tmpFile = File.createTempFile(texts[2], texts[3]);
					commFile.writeTo(new FileOutputStream(tmpFile));
				} catch (Exception e) {
					logger.error(texts[1], e);
					site.setState(SiteNode.ProcessIconState.FAILED, bundle.getString(texts[4]));
					continue;
				}
			}

			site.commission(tmpFile, site.getBTSId());
		}
		progress.launchProgress(snodes);
	}
	
	public void blockUnblock(List<BlockUnblockCellItem> blockUnblocls) {
		progress = (SBProgress) PoseidonRuntime.getRuntime().getService(SBProgress.class);
		if (!ensureAuthenticated()) { return; }
		SiteNode site = getHighlightedSites().get(0);
		site.blockUnblock(blockUnblocls);
		List<SiteNode> snl = new ArrayList<SiteNode>();
		snl.add(site);
		progress.launchProgress(snl);
	}
	
	public void sendCertificates(List<String> selected) {
		progress = (SBProgress) PoseidonRuntime.getRuntime().getService(SBProgress.class);
		if (!ensureAuthenticated()) { return; }
		List<SiteNode> snl = getSelectedSites();
		for (SiteNode site : snl) {
			site.downloadCertificates(selected);
		}
		progress.launchProgress(snl);
	}
	
	public void sendLicense(File file) {
		progress = (SBProgress) PoseidonRuntime.getRuntime().getService(SBProgress.class);
		if (!ensureAuthenticated()) { return; }
		List<SiteNode> snl = getSelectedSites();
		for (SiteNode site : snl) {
			site.downloadLicense(file);
		}
		progress.launchProgress(snl);
	}
	
	
	

	/**
	 * Requests a new authentication from the authentication manager.
	 */
	public Authentication getNewAuthentication(Authentication old, SiteNode node) {
		return authenticationManager.getAuthentication(old, node);
	}
	
	/**
	 * Provides a list of site nodes that are currently highlighted in the dialog
	 * 
	 * @return list of site nodes that were highlighted in the dialog
	 */
	public List<SiteNode> getHighlightedSites() {
		List<SiteNode> sel = new ArrayList<SiteNode>();

		for (SiteNode site : getSiteNodes()) {

			if (site.isHighLighted()) {
				sel.add(site);
			}
		}
		return sel;
	}

	/**
	 * Sites group is a group of highlighted sites to which all operations are
	 * targeted. Selection indicates the main focus site of operations which
	 * targets single site. 
	 * @return
	 */
	public SiteNode getSelectedSiteNode() {
		return selectedSiteNode;
	}

	/**
	 * Sites group is a group of highlighted sites to which all operations are
	 * targeted. Selection indicates the main focus site of operations which
	 * targets single site. 
	 * @param siteNode
	 */
	public void setSelectedSiteNode(SiteNode siteNode) {
		selectedSiteNode = siteNode;
	}

	@Override
	public void modelUpdated(Model model) {
		if (model instanceof SBProperties) {
			AddressListParser parser =  (AddressListParser) PoseidonRuntime.getRuntime().getService(AddressListParser.class);
			if (!parser.isLoadingOk()) {
				parser.loadAddressListFromProperties();
				notifyObservers(this);
			}
			if (authenticationManager != null) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						Authentication authentication = getAuthenticationManager(NetworkModel.this).getAuthentication(null, null);
						if (authentication != null) {
							setAuthentication(NetworkModel.this, authentication);
						}
					}
				});
			}
		}
		super.modelUpdated(model);
	}

	private void applyAuthentication(Authentication authentication) {
		if (authenticationManager == null) { return; }
		for (SiteNode siteNode : siteNodes) {
			siteNode.setAuthentication(authentication);
		} 
	}

	/**
	 * Used in commissioning for giving distinct MO-names to each single site
	 * 
	 * @param siteName The siteName which is to be used in DNs of MOs.
	 */
	private void replaceBtsIdInDistNames(String siteName, RAMLFile commFile) {
		List<RAMLManagedObject> mos = (List<RAMLManagedObject>) (List) ((RAMLCMData) commFile.getCMData().get(0)).getMOs();
		for (RAMLManagedObject mo : mos) {
			String distName = mo.getDistName();
			int startDashIndex = distName.indexOf('-');
			int startFolderIndex = distName.indexOf('/');
			StringBuilder sb = new StringBuilder();
			sb.append(distName.substring(0, startDashIndex + 1));
			sb.append(siteName);
			sb.append(distName.substring(startFolderIndex));
			mo.setDistName(sb.toString());
		}
	}


	/* Getter for authenticationManager and setter for authentication, used from the anonymous class */
	
	static AuthenticationManager getAuthenticationManager(NetworkModel networkModel) {
		return networkModel.authenticationManager;
	}
	static void setAuthentication(NetworkModel networkModel, Authentication authentication) {
		networkModel.applyAuthentication(authentication);
	}
		
	
}
