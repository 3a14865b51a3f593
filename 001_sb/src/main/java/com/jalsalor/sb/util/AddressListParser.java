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
import com.jalsalor.sb.frameworks.alarm.AlarmModel;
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
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class AddressListParser implements Service {

	private SBProperties sbProperties;
	private NetworkModel myNetworkModel;
	private Logger myLogger;
	private String myOldDataFile; // Remember last used file here
	private ResourceBundle myRB;
	private boolean isLoadingOk = false;
	private boolean isCancelPressed = false;
	private List<IpRule> rules;

	/**
	 * Constructor
	 */
	public AddressListParser() {
		myLogger = Logger.getLogger(getClass());
		myRB = I18n.getI18n().getBundle(getClass());
	}

	/**
	 * Parses the address list from given location.If location breaks down, it parses the default file "addresses.txt" from
	 * user directory and show dialog "AddressListNotFound" if loading failed.
	 */
	public void loadAddressListFromProperties() {

		// A command line location wins and never falls back to the user directory file.
		String cmdLine = PoseidonRuntime.getRuntime().getParameters().getFirstValue("addressList");
		if (null != cmdLine) {
			isLoadingOk = loadAddressList(false, cmdLine);
		} else {
			sbProperties = (SBProperties) PoseidonRuntime.getRuntime().getService(SBProperties.class);
			String file = sbProperties.getIpAddressListLocation();
			isLoadingOk = loadAddressList(true, file);
		}

		// check address list
		if (!isLoadingOk && !isCancelPressed) {

			// Shown later on the event thread so the caller is not blocked by the dialog.
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					String title = myRB.getString("AddressListNotFound.Title_Text");
					String headline = myRB.getString("AddressListNotFound.AddressListNotFoundHeadline_Text");
					String message = myRB.getString("AddressListNotFound.AddressListNotFound_Text");
					Object[] headLineAndText = new Object[] { headline, message };
					Action closeAction = PStaticDialogs.getEmptyAction(I18n.getI18n().getBundle(getClass())
							.getString("AddressListNotFound.Close_Text"), (char) I18n.getI18n().getBundle(getClass())
							.getMnemonic("AddressListNotFound.Close_Mnemonic"));
					Action propertiesAction = PStaticDialogs.getEmptyAction(I18n.getI18n().getBundle(getClass())
							.getString("AddressListNotFound.Properties_Text"), (char) I18n.getI18n().getBundle(getClass())
							.getMnemonic("AddressListNotFound.Properties_Mnemonic"));
					int returnValue = JOptionPane.showOptionDialog(((UserInterface) PoseidonRuntime.getRuntime()
							.getService(UserInterface.class)).getFrame().getContentPane(), headLineAndText, title,
							JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, new Action[] { propertiesAction,
									closeAction }, propertiesAction);

					// YES_OPTION is the first option, propertiesAction, which opens the
					// properties.
					if (returnValue == JOptionPane.YES_OPTION) {
						@SuppressWarnings("unchecked")
						SBAction<SBExecutable> action = (SBAction) ActionRegistry.getInstance().get(PropertiesAction.class);
						action.getExecutable().execute();
					}

				}
			});
		}
	}

	/**
	 * Parse the address list from given location.
	 * 
	 * @param checkUserDir
	 *            - true, if the file "addresses.txt" in the user directory is tried when the location cannot be opened
	 * @param location
	 *            - actual location of address list
	 * @return false, if failed to parse information
	 */
	public boolean loadAddressList(boolean checkUserDir, String location) {

		myNetworkModel = (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);

		rules = IpRuleFactory.getHybridRules();

		BufferedReader br = null;

		List<SiteNode> currentData = myNetworkModel.getSiteNodes();

		// Reset first so every early return below leaves the failed state.
		isLoadingOk = false;
		try {
			try {

				if (location.toLowerCase(Locale.ENGLISH).startsWith("https:/")) {
					br = httpsGet(location);
					if (br == null) {
						isLoadingOk = true; // nothing could be read (e.g. authentication cancelled), empty address list is ok
						return true;
					}
				} else if (location.toLowerCase(Locale.ENGLISH).startsWith("http:/")) {
					br = httpGet(location);
					if (br == null) {
						return false;
					}
				} else if (null != getClass().getClassLoader().getResource(location)) {
					// Trying to read a local file included in the resources.
					br = new BufferedReader(new FileReader(new File(getClass().getClassLoader().getResource(location).toURI())));

				} else if (location.toLowerCase(Locale.ENGLISH).startsWith("file:/")) {

					br = new BufferedReader(new FileReader(new File(new URI(location))));

				} else {

					if (new File(location).isFile()) {
						br = new BufferedReader(new FileReader(new File(location)));

					} else {
						// unrecognized location
						return false;
					}
				}

			} catch (Exception e) {

				// invalid information
				if (!checkUserDir) {
					return false;
				}

				// fall back to the address list in the user directory
				String userDirFile = System.getProperty("user.dir") + System.getProperty("file.separator") + "addresses.txt";

				if (!new File(userDirFile).exists()) {

					return false;
				}
				br = new BufferedReader(new FileReader(userDirFile));
			}

			// Seems we can read something
			if (!location.equals(myOldDataFile)) {
				// Location has changed so empty current data
				PAlarmService alarmService = (PAlarmService) PoseidonRuntime.getRuntime().getService(PAlarmService.class);
				for (SiteNode site : currentData) {

					// peel alarms away from the old changing site
					for (Iterator alarmIterator = site.getAlarms().iterator(); alarmIterator.hasNext();) {
						PAlarmEntry alarm = ((AlarmModel) alarmIterator.next());
						alarmService.clearAlarm(alarm);
					}

					site.removeObserver(CoreUtils.spinOver(myNetworkModel));
					site.removeModel(site);
				}
				currentData.clear();
			}

			// add file contents into site list
			addFileContentsToAddressList(br, currentData);

			// remember old file
			myOldDataFile = location;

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

	private void addFileContentsToAddressList(BufferedReader br, List<SiteNode> currentData) throws IOException {

		String line;
		while ((line = br.readLine()) != null) {

			line = line.trim().replace(' ', ';');

			if (line.indexOf(';') == -1) {
				// only IP address on line
				if (addIpAddress(line, currentData) == false) {
					myLogger.debug(line + " is not a valid IP address.");
				}

			} else { // line contains both IP address and comment

				String firstElem = line.substring(0, line.indexOf(";"));
				String lastElem = line.substring(line.lastIndexOf(";") + 1);

				// Short-circuits, so the last field is only tried when the first is not a valid
				// address.
				if (!addIpAddress(firstElem, currentData) && !addIpAddress(lastElem, currentData)) {
					myLogger.debug(firstElem + " and " + lastElem + " are not valid IP addresses.");
				}
			}
		}
	}

	private void preloadBufferedReader(BufferedReader br) throws IOException {
		if (br != null) {
			// Marks, reads one character and resets, so the first read from the connection happens
			// inside the caller's try and a failing stream yields null there; no character is
			// consumed, and an empty body just reads -1.
			br.mark(1);
			br.read();
			br.reset();
		}
	}

	/**
	 * Returns the status of previous loading
	 * 
	 * @return boolean isLoadingOk
	 * 
	 */
	public boolean isLoadingOk() {
		return isLoadingOk;
	}

	private boolean checkIfAlreadyExists(SiteNode siteNode, List<SiteNode> currentData) {
		for (SiteNode node : currentData) {
			if (siteNode.getIPAddress().equals(node.getIPAddress())) {
				return true;
			}
		}
		return false;
	}

	private BufferedReader httpGet(String addressFile) throws Exception {

		HttpURLConnection connection = null;
		try {
			Logger.getLogger(getClass()).debug("http get for file: " + addressFile);
			// Without port number http protocol default port will be used.
			URL elementAddress = new URL(addressFile);

			connection = (HttpURLConnection) elementAddress.openConnection();
			connection.setDefaultUseCaches(true);
			// Both timeouts are 15000 ms, i.e. 15 seconds.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.connect();
			// The status is only logged; an error status makes getInputStream throw, which returns
			// null and fails the load.
			int response = connection.getResponseCode();
			Logger.getLogger(getClass()).debug("response " + response);
			BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			preloadBufferedReader(br);
			// Cleared so the finally block does not disconnect a connection whose stream is still
			// being read.
			connection = null; // the caller closes the reader, which releases the connection
			return br;
		} catch (Exception e) {
			Logger.getLogger(getClass()).debug("response " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
				connection = null;
			}
		}
	}

	private boolean validateAddress(String address) {

		boolean valid = false;
		try {
			// Null or empty input, such as a blank line, is never valid.
			if (address != null && (!(address.length() == 0))) {
				for (int i = 0; i < rules.size(); i++) {
					// Any single matching rule is enough; an exception from a rule leaves the
					// address invalid.
					if (rules.get(i).matches(address) == true) {
						valid = true;
						break;
					}
				}
			}
		} catch (Exception ex) {
			myLogger.debug("Exception while validating ip address", ex);
		}
		return valid;
	}

	private boolean addIpAddress(String ipAddress, List<SiteNode> currentData) {

		boolean valid = false;

		if (validateAddress(ipAddress) == true) {

			valid = true;
			SiteNode tempModel = new SiteNodeImpl(ipAddress, myNetworkModel);

			// Duplicates are matched by the exact IP string; a duplicate still counts as a valid
			// line.
			if (checkIfAlreadyExists(tempModel, currentData) == false) {
				tempModel.addObserver(CoreUtils.spinOver(myNetworkModel));
				currentData.add(tempModel);
				// Listeners are notified once per added site.
				myNetworkModel.modelUpdated(myNetworkModel);
			}
			// we have found another IP address. No need to proceed
			return valid;
		}
		return valid;
	}

	private BufferedReader httpsGet(String addressFile) throws Exception {

		Logger.getLogger(getClass()).debug("https get");
		boolean wrongUsername = true;
		HttpsURLConnection connection = null;
		boolean firstRound = true;
		Authentication authentication = null;

		try {
			while (wrongUsername) {
				// Without port number https protocol default port will be used.
				URL elementAddress = new URL(addressFile);
				connection = (HttpsURLConnection) elementAddress.openConnection();
				connection.setDefaultUseCaches(true);
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(15000);
				// The first request goes out without credentials; only a 401 leads to a prompt,
				// and each further 401 prompts again until another status or a cancel.
				if (!firstRound) { // We only ask for username and password
													// at the second round.
					isCancelPressed = false;
					authentication = requestAuthenticationData();
					if (authentication == null) {
						// Set so that loadAddressListFromProperties shows no error dialog after a
						// cancel; the caller treats this null as an empty but successful load.
						isCancelPressed = true;
						return null;
					}

					connection.setRequestProperty("Authorization", "Basic "
							+ Base64.encodeToString(authentication.getUserName() + ":" + authentication.getPassword(), false));

				} else {
					firstRound = false; // We set the boolean to false so
															// next time credentials are required
				}

				connection.connect();
				int response = connection.getResponseCode();
				Logger.getLogger(getClass()).debug("response " + response);
				if (response != 401) {
					wrongUsername = false;
				}
			}
			BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			preloadBufferedReader(br);
			connection = null; // the caller closes the reader, which releases the connection
			return br;
		} catch (Exception e) {
			Logger.getLogger(getClass()).debug("response " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
				connection = null;
			}
		}
	}

	private Authentication requestAuthenticationData() {
		final UserAuthenticationModel model = new UserAuthenticationModel();
		final UserAuthenticationController controller = new UserAuthenticationController(model);
		UIUtil.runAndWaitOnEDT(new Runnable() {
			@Override
			public void run() {
				controller.setVisible(true);
			}
		});

		// Blocks until the dialog closes; null here means the user cancelled.
		return model.getAuthentication();

	}

	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}
}
