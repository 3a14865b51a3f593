package com.jalsalor.sb.util;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.alarm.PAlarmEntry;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.gui.common.PStaticDialogs;
import com.nokia.em.poseidon.plugin.service.Service;
import com.nokia.em.poseidon.services.alarms.PAlarmService;
import com.nokia.em.poseidon.services.ui.UIUtil;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.services.ui.action.ActionRegistry;
import com.nokia.em.poseidon.util.security.Base64;
import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.action.impl.PropertiesAction;
import com.jalsalor.sb.application.SBProperties;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.SiteNodeImpl;
import com.jalsalor.sb.frameworks.connection.Authentication;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.ui.authentication.UserAuthenticationController;
import com.jalsalor.sb.ui.authentication.UserAuthenticationModel;
import com.jalsalor.sb.util.ip.IpRule;
import com.jalsalor.sb.util.ip.IpRuleFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Fills the network model's site list from a text source of IP addresses. start and stop have no
 * effect.
 */
public class AddressListParser implements Service {
	private SBProperties sbProperties;
	private NetworkModel myNetworkModel;
	private Logger myLogger;
	private ResourceBundle myRB;
	private boolean isLoadingOk = false;
	private boolean isCancelPressed = false;
	private List<IpRule> rules;

	public AddressListParser() {
		myLogger = Logger.getLogger(this.getClass());
		myRB = I18n.getI18n().getBundle(this.getClass());
	}

	/**
	 * Loads IP address list. If exists, it first checks if file location is defined 
	 * in command line, if not, it takes it from properties dialog.
	 * If file is not found, user is notified.
	 */
	public void loadAddressListFromProperties() {
		// A command-line "addressList" value takes precedence and gets no user-directory fallback.
		String cmdLine = PoseidonRuntime.getRuntime().getParameters()
				.getFirstValue("addressList");
		if (null != cmdLine) {
			isLoadingOk = loadAddressList(false, cmdLine);
		} else {
			sbProperties = (SBProperties) PoseidonRuntime.getRuntime().getService(
					SBProperties.class);
			String file = sbProperties.getIpAddressListLocation();
			isLoadingOk = loadAddressList(true, file);
		}

		// Inform user if loading failed
		if (isLoadingOk == false && isCancelPressed == false) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					String title = myRB.getString("AddressListNotFound.Title_Text");
					String headline = myRB.getString("AddressListNotFound.AddressListNotFoundHeadline_Text");
					String message = myRB.getString("AddressListNotFound.AddressListNotFound_Text");
					Object[] headLineAndText = new Object[] { headline, message };

					Action closeAction = PStaticDialogs.getEmptyAction(I18n.getI18n().getBundle(getClass()).getString("AddressListNotFound.Close_Text"), 
							(char) I18n.getI18n().getBundle(getClass()).getMnemonic("AddressListNotFound.Close_Mnemonic"));
					Action propertiesAction = PStaticDialogs.getEmptyAction(I18n.getI18n().getBundle(getClass()).getString("AddressListNotFound.Properties_Text"), 
							(char) I18n.getI18n().getBundle(getClass()).getMnemonic("AddressListNotFound.Properties_Mnemonic"));
						
					// The options are passed as {properties, close}, so YES_OPTION (index 0) means
					// the properties button was chosen.
					int returnValue = JOptionPane.showOptionDialog(((UserInterface) PoseidonRuntime.getRuntime().getService(
							UserInterface.class)).getFrame().getContentPane(), headLineAndText, title, 
						JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null,
						new Action[] { propertiesAction, closeAction },
						propertiesAction);					
					// Based on answer open properties dialog
					if (returnValue == JOptionPane.YES_OPTION) {
						SBAction<SBExecutable> action = (SBAction) ActionRegistry.getInstance().get(PropertiesAction.class);
						action.getExecutable().execute();
					}
				}
			});
		}
	}

    /**
     * Loads ip address list from the source based on following rules. 
     * If 'checkUserDir' is set to true, and location contains value, it will
     * first look on the given location and then in user directory.
     * If 'checkUserDir' is set to false, it will only look on the given location.
     * 
     * Usage: SDUTool can load IP address list from local disk, web server (when HTTP set as protocol), 
     * i.e. http://<server location>/SWSites.txt, network share (when file:// set as protocol), i.e. 
     * file://<server location>/SWSites.txt, bundled Jar (i.e. default addresslist location), etc.
     * 
     * Format: Each line of the text file must have either one or two i.e. parseable IPv4
     * or IPv6 addresses separated by a semicolon.
     *  
     * Addresses which are discarded are 
	 *  * Non parsable ( according to ip rule )
	 *  * Duplicates
	 *  * White spaces are omitted 
	 *  * One address per line could be set as a Last element
	 * 
	 * Some examples of ways how to use AddressList.txt are presented below:
	 * C:\addresslist.txt
	 * C:/addresslist.txt
     */
	public boolean loadAddressList(boolean checkUserDir, String location) { 

		myNetworkModel = (NetworkModel) PoseidonRuntime.getRuntime()
				.getService(NetworkModel.class);
		rules = IpRuleFactory.getHybridRules();
		BufferedReader br = null;
		List<SiteNode> siteNodes = myNetworkModel.getSiteNodes();
		// Reset so that isLoadingOk reads false during a load and after any failed attempt.
		isLoadingOk = false;
		try {
			try {
				// Check if location in properties starts with https:/
				if (location.toLowerCase(Locale.ENGLISH).startsWith("https:/")) {
					br = httpsGet(location);
					// A null reader from httpsGet returns true and leaves the current site list
					// untouched. The HTTP branch below returns false instead.
					if (br == null) {
						isLoadingOk = true;
						return true;
					}
				} else if (location.toLowerCase(Locale.ENGLISH).startsWith("http:/")) {
					// HTTP from sbProperties
					br = httpGet(location);
					if (br == null) {
						return false;
					}
				} else if (null != this.getClass().getClassLoader().getResource(location)) {
					// addresslist from jar
					br = new BufferedReader(new InputStreamReader(this.getClass()
							.getClassLoader().getResourceAsStream(location)));
				} else if (location.toLowerCase(Locale.ENGLISH).startsWith("file:/")) {
					// network shares from sbProperties
					br = new BufferedReader(new FileReader(new File(
							new URI(location))));
				} else if (new File(location).isFile()) {
					// files from sbProperties
					br = new BufferedReader(new FileReader(new File(location)));
				} else {
					// File is not found. Stop the loading and inform user.
					return false;
				}
			} catch (Exception e) { // catch all previously non detected exception and its cause
				// The fallback is reached only through exceptions thrown while opening, such as a
				// bad URI or an unreadable file. The plain "return false" branches above never get
				// here. The fallback file is user.dir/addresses.txt.
				if (!checkUserDir)
					return false;
				
				// Location from properties is not ok. Search in user directory.
				String userDirFile = System.getProperty("user.dir")
						+ System.getProperty("file.separator") + "addresses.txt";
				if (!new File(userDirFile).exists())
					return false;
					
				// File addresses.txt was found in user directory
				br = new BufferedReader(new FileReader(userDirFile));
			}
			
			// Old sites and alarms are cleared only once a reader is open, so an unreachable
			// source keeps the previous list. A read error later in the file leaves a partly
			// filled list.
			clearExistingAlarms(siteNodes);
			myNetworkModel.modelUpdated(myNetworkModel);
			
			addFileContentsToAddressList(br, siteNodes);
		} catch (Exception ex) {
			myLogger.debug("Parsing address list failed", ex);
			return false;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException ex) {
					myLogger.error("Exception while closing buffered reader", ex);
				}
			}
		}
		isLoadingOk = true;
		return true;
	}
	
	/**
	 * Clears existing alarms from all sites and removes all sites from sitelist
	 * 
	 * @param siteNodes list of currently known site addresses
	 */
	private void clearExistingAlarms(List<SiteNode> siteNodes) {
		
		PAlarmService alarmService = (PAlarmService) PoseidonRuntime.getRuntime().getService(PAlarmService.class);
		for (SiteNode site : siteNodes) {
			for (PAlarmEntry alarm : site.getAlarms()) {
				alarmService.clearAlarm(alarm);
			}
			// Mirrors the addObserver call made in addIpAddress.
			site.removeObserver(CoreUtils.spinOver(myNetworkModel));
			site.removeModel(site);
		}
		// Empties the list returned by getSiteNodes. New sites are added to this same list object.
		siteNodes.clear();		
	}

	/**
	 * Adds content of a given file to address list
	 *  
	 * @param br Buffered reader
	 * @param currentData site data for which we get device data 
	 * @exception IOException
	 */
	private void addFileContentsToAddressList(BufferedReader br, List<SiteNode> currentData) throws IOException {

		String line;
		while ((line = br.readLine()) != null) {
			line = line.trim().replace(' ', ';');
			
			// A blank line reaches here as "", fails validation and is only logged.
			if (line.indexOf(';') == -1) {
				if (!addIpAddress(line, currentData)) {
					myLogger.debug(line + " is not a valid IP address.");
				}
			} else {
				// get values separated with ';', ignore those in between
				String firstElem = line.substring(0, line.indexOf(";"));
				// Only the outer fields are used. For "a;b;c" the code tries a, and tries c only
				// if a is invalid. b is never tried.
				String lastElem = line.substring(line.lastIndexOf(";") + 1);

				if (!addIpAddress(firstElem, currentData)){
					if (!addIpAddress(lastElem, currentData)) {
						myLogger.debug(firstElem + " and " + lastElem + " are not valid IP addresses.");
					}
				}
			}
		}
	}

	/**
	 * Preloads buffered reader, i.e. afterwards it checks if any data is actually available.
	 * 
	 * @param br BufferedReader
	 * @throws IOException
	 */
	private void preloadBufferedReader(BufferedReader br) throws IOException {
		
		if (br != null) { 
			// Try prefetch - if it doesn't be done, it is thrown down later in a less
			// expressive manner.
			br.mark(1);
			// Reading one character forces the response body to arrive now. A failing connection
			// then throws inside the caller's catch, which returns null. At end of stream read
			// gives -1 and reset still succeeds.
			br.read();
			br.reset();
		}
	}

	/**
	 * Returns value of internal state of loading execution.
	 * 
	 * @return isLoadingOk boolean value
	 */
	public boolean isLoadingOk(){
		return isLoadingOk;
	}

	/**
	 * Checks if site node already exits in site list.
	 * 
	 * @param siteNode
	 * @param currentData the data to operate on
	 * @return boolean true if exists, else false.
	 */
	private boolean checkIfAlreadyExists(SiteNode siteNode, List<SiteNode> currentData){
		for(SiteNode node : currentData) {
			// The comparison is plain string equality, so two differently written forms of one
			// address both stay in the list.
			if(siteNode.getIPAddress().equals(node.getIPAddress()))
				return true;
		}
		return false;
	}

	/**
	 * Sends a simple HTTP GET request for the file given as string.
	 * 
	 * @param addressFile file address 
	 * @return BufferedReader from received response, null if connection failed
	 * @throws Exception
	 */
	private BufferedReader httpGet(String addressFile) throws Exception{
		HttpURLConnection con = null;
		try {
			Logger.getLogger(this.getClass()).debug("http get for file: " + addressFile);
			URL elementAddress = new URL(addressFile);
			
			con = (HttpURLConnection) elementAddress.openConnection();

			con.setDefaultUseCaches(true);
			// Both timeouts are 15000 ms, i.e. 15 s. The status code is only logged. An error
			// status makes getInputStream throw, which ends in null.
			con.setConnectTimeout(15000);
			con.setReadTimeout(15000);
			con.connect();
			int response = con.getResponseCode();
			Logger.getLogger(this.getClass()).debug("response " + response);

			// In case of no detected socket exception try pre-read the data.
			BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
			preloadBufferedReader(br);

			return br;
		}catch (Exception e){
			Logger.getLogger(this.getClass()).debug("response " + e);
			if (con != null) {
				con.disconnect();
				con = null;
			}
			return null;
		}
	}

	/**
	* Validates IPv4 and IPv6 address against the hybrid ip rules.
	* 
	* @param address address which has to be validated
	* @return valid boolean value
	*/
	private boolean validateAddress(String address) {
					
		boolean valid = false;

		try {
			if (address == null || address.length() == 0)
				return valid;
			
			for (int i = 0; i < rules.size(); i++) {
				if (rules.get(i).matches(address)) {
					valid = true;
					return valid;
				}
			}
		} catch (Exception ex) {
			myLogger.debug("Exception while validating ip address", ex);
		}
		return valid;
	}

	/**
	 * Adds address to site list if ip address passes ip address validation
	 * and is not yet in the list.
	 *
	 * @param ipAddress IP address as string
	 * @param currentData Site node list
	 * @return true if ip address format is valid
	 */
	private boolean addIpAddress(String ipAddress, List<SiteNode> currentData) {

		// A valid duplicate also returns true, so the caller does not go on to try the line's last
		// field.
		if (validateAddress(ipAddress)) {
			SiteNode tempModel = new SiteNodeImpl(ipAddress, myNetworkModel);

			if (!checkIfAlreadyExists(tempModel, currentData)) {
				tempModel.addObserver(CoreUtils.spinOver(myNetworkModel));
				// add site to the list
				currentData.add(tempModel);
				// Listeners are notified once per address added, not once per file.
				myNetworkModel.modelUpdated(myNetworkModel);
				myNetworkModel.notifySelectionChange(tempModel);
			}
			return true;
		}
		return false;		
	}
		
	/**
     * Establishes HTTPS connection and performs GET operation.
     * If the server requires authentication then it opens the authentication dialog,
     * repeatedly until the server accepts the credentials or the user cancels.
     * 
	 * @param addressFile remote file address
	 * @return BufferedReader object if successful, null if connection failed
	 */
	private BufferedReader httpsGet (String addressFile) throws Exception {
		Logger.getLogger(this.getClass()).debug("https get");
		
		boolean retry = true;
		HttpsURLConnection con = null;
		boolean firstRound = true;
		Authentication authentication = null;
		
		try {
			// The first attempt is sent without credentials. Each 401 opens the login dialog and
			// retries on a new connection with Basic "user:password". Any other status ends the
			// loop.
			while (retry == true) {
				
				URL elementAddress = new URL(addressFile);
				con = (HttpsURLConnection) elementAddress.openConnection();

				con.setDefaultUseCaches(true);
				con.setConnectTimeout(15000);
				con.setReadTimeout(15000);
		
				if (firstRound == false) {
			    	// Cleared before each prompt, so only a cancel of the latest prompt counts.
			    	isCancelPressed = false;
		    		authentication = requestAuthenticationData();
		    		if (authentication == null) {
		    			
		    			// Stop retry procedure in case of cancel button pressed.
		    			isCancelPressed = true;
		    			con.disconnect();
		    			// Cancelling returns null with isCancelPressed set. The caller then
		    			// suppresses the not-found dialog.
		    			return null;
		    		} else {
		    			con.setRequestProperty("Authorization", "Basic " + 
		    					Base64.encodeToString(authentication.getUserName() + ":" + authentication.getPassword(), false));
		    		}
				} else {
					firstRound = false;
				}

				con.connect();
				int response = con.getResponseCode();
				Logger.getLogger(this.getClass()).debug("response " + response);

				if (response != 401)
					retry = false;
			}
			
			// In case of no detected socket exception try pre-read the data.
			BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
			preloadBufferedReader(br);
			
			return br;
		} catch (Exception e) {
			Logger.getLogger(this.getClass()).debug("response " + e);
			if (con != null) {
				con.disconnect();
				con = null;
			}
			return null;
		}
	}
    
	/**
	 * Asks the user for authentication data.
	 * 
	 * @return Authentication object if authentication info is successfully provided, else null.
	 */
	private Authentication requestAuthenticationData() {
		
		final UserAuthenticationModel model = new UserAuthenticationModel();
		
		final UserAuthenticationController controller = new UserAuthenticationController(model);

		// Blocks until the dialog closes. The model then holds the entered credentials, or null if
		// the user cancelled.
		UIUtil.runAndWaitOnEDT(new Runnable() {
			public void run() {
				controller.setVisible(true);
			}
		});

		return model.getAuthentication();
	}

	public void start() {
	}

	public void stop() {
	}
}
