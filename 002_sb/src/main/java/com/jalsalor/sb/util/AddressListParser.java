/*
 * Fills the network model's list of site nodes with addresses read line by line from a class path
 * resource, a file URI, a plain HTTP location or an HTTPS location. loadAddressListFromProperties
 * takes the location from a runtime parameter or from SBProperties and calls loadAddressList. If
 * that call fails and the user did not cancel a login, it queues an error dialog on the event
 * thread. loadAddressList opens a reader, for HTTPS through openSecureReader, which repeats the
 * request with user-entered credentials after each 401. It can fall back to a local file, and when
 * the location changes it clears the old nodes and their alarms before adding each line that
 * passes an IpRule. The fields loadingOk, authFailed, loadedLocation and networkModel carry state
 * between these calls.
 */
package com.jalsalor.sb.util;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.plugin.service.Service;
import com.nokia.em.poseidon.services.alarms.PAlarmService;
import com.nokia.em.poseidon.services.ui.UIUtil;
import com.nokia.em.poseidon.util.security.Base64;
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
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Tool for loading the list of IP addresses that are used for pinging. If the
 * list can't be opened, a fallback file may be used instead.
 */
public class AddressListParser implements Service
{

    /**
     * Fetched only when no runtime parameter gives the location.
     */
    private SBProperties properties;
    private NetworkModel networkModel;
    private  Logger logger = Logger.getLogger(this.getClass());
    /**
     * Location of the last list that was read to the end. It stays null until then, so the first
     * successful open always clears the existing nodes, and a load that fails midway leaves it
     * unchanged, so the same location clears again next time.
     */
    private String loadedLocation;
    /**
     * Read by the dialog runnable through getResourceBundle.
     */
    private ResourceBundle bundle = I18n.getI18n().getBundle(this.getClass());

    // the strings are stored encoded and decoded when the class is loaded
    private static final String[] stringTable;

    /**
     * Decodes every table entry at class load; the rest of the class reads the results by index.
     */
    static
    {
        String[] encoded =
        {
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", ""
        };
        stringTable = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            stringTable[i] = decode(encoded[i]);
        }
    }

    /**
     * Result of the latest load. loadAddressList resets it to false on entry and sets it to true
     * on success, and isLoadingOk returns it.
     */
    private boolean loadingOk = false;
    /**
     * Set to true only when the user gives no credentials in openSecureReader. It suppresses the
     * error dialog for that failure.
     */
    private boolean authFailed = false;

    /**
     * XORs each character with a key chosen by its position modulo 5, so the keys repeat every
     * five characters. Output is interned, and an empty input gives an empty string.
     */
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Loads the list of IP addresses.
     * Looks for the list in following order:
     * <ol>
     * <li>the location given as a runtime parameter
     * <li>if the parameter is not given, the location from the properties
     * </ol>
     */
    public void loadAddressListFromProperties()
    {
        //read parameters from application run java command
        String fixedAddressListLocation = PoseidonRuntime.getRuntime().getParameters().getFirstValue(stringTable[0]);
        // Without the runtime parameter, the properties location is loaded with the fallback file
        // allowed. An explicit parameter is loaded with the fallback disabled.
        if (fixedAddressListLocation == null)
        {
            properties = (SBProperties) PoseidonRuntime.getRuntime().getService(SBProperties.class);
            // use list from properties
            this.loadingOk = loadAddressList(true, properties.getIpAddressListLocation());
        }
        else
        {
            //read predefined location
            loadingOk = loadAddressList(false, fixedAddressListLocation);
        }

        //if loading fails totally, schedule info message to user
        if (!loadingOk && !authFailed)
        {
            // The dialog is Swing code, so it is queued to the event thread and runs after this
            // method returns.
            SwingUtilities.invokeLater(new AddressListParser$1(this));
        }
    }

    /**
     * Loads address list from predefined location
     * @param tempAddressList if true, a fallback file is used when the location
     * can't be opened
     * @param tempAddressListLocation location of the list
     * @return true if loading was ok
     */
    public boolean loadAddressList(boolean tempAddressList, String tempAddressListLocation)
    {
        BufferedReader in;
        // Also stored in the field, because addNodeIfValid builds and registers nodes through
        // networkModel and so depends on this assignment.
        networkModel = (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);
        List<SiteNode> nodeList = networkModel.getSiteNodes();
        String IP_address;
        // Reset first so that any early false return leaves isLoadingOk reporting failure.
        loadingOk = false;
        try
        {
            try
            {
                // The prefix test ignores case. This branch goes to the HTTPS reader, and the next
                // one to the plain HTTP reader.
                if (tempAddressListLocation.toLowerCase(Locale.ENGLISH).startsWith(stringTable[10]))
                {
                    in = openSecureReader(tempAddressListLocation);
                    if (in == null)
                    {
                        // A null reader means the user cancelled the login. The method reports
                        // success and leaves the current nodes untouched, and authFailed is true,
                        // so no error dialog follows.
                        return loadingOk = true;
                    }
                }
                else if (tempAddressListLocation.toLowerCase(Locale.ENGLISH).startsWith(stringTable[11]))
                {
                    in = openHttpReader(tempAddressListLocation);
                }
                else
                {
                    // otherwise a class path resource or a file URI
                    if (this.getClass().getClassLoader().getResource(tempAddressListLocation) != null)
                    {
                        in = new BufferedReader(new FileReader(new File(this.getClass().getClassLoader().getResource(tempAddressListLocation).toURI())));
                    }
                    else if (new File(new URI(tempAddressListLocation)).isFile())
                    {
                        in = new BufferedReader(new FileReader(new File(new URI(tempAddressListLocation))));
                    }
                    else
                    {
                        // Neither a class path resource nor an existing file: the method fails
                        // here without trying the fallback file.
                        return false;
                    }
                }
            }
            catch (Exception e)
            {
                // Any exception while opening lands here, such as a malformed URI, an I/O error or
                // a failed connection. Without fallback permission the load fails.
                if (!tempAddressList)
                {
                    return false;
                }
                // fallback file whose path is built from system properties
                String fallbackLocation = System.getProperty(stringTable[12]) + System.getProperty(stringTable[15]) + stringTable[8];
                if (!new File(fallbackLocation).exists())
                {
                    return false;
                }
                in = new BufferedReader(new FileReader(fallbackLocation));
            }
            // The comparison uses the requested location even when the fallback file was opened,
            // so a later load of the same location keeps the nodes.
            if (!tempAddressListLocation.equals(loadedLocation))
            {
                //clear list if new list is loading
                //get the alarm service so the alarms of the removed nodes can be cleared
                PAlarmService alarmService = (PAlarmService) PoseidonRuntime.getRuntime().getService(PAlarmService.class);
                // Each node's alarms are cleared through the alarm service before the node is
                // detached from the network model.
                for (SiteNode node : nodeList)
                {
                    //remove all alarms from a node
                    List<AlarmModel> alarms = node.getAlarms();
                    for (AlarmModel alarm : alarms)
                    {
                        alarmService.clearAlarm(
                                alarm);
                    }
                    //remove node from observer list and from the site graph
                    node.removeObserver(CoreUtils.spinOver(networkModel));
                    node.removeModel(node);
                }
                nodeList.clear();
            }
            //if connection to the reader works, start to parse the lines
            while ((IP_address = in.readLine()) != null)
            {
                try
                {
                    IP_address = IP_address.trim();
                    if (IP_address.contains(""))
                    {
                        IP_address = IP_address.substring(0, IP_address.indexOf(""));
                        // addNodeIfValid returns true for any address that matches a rule, even
                        // when a node with that address already exists, so duplicates are skipped
                        // silently.
                        if (addNodeIfValid(IP_address, nodeList))
                        {
                            continue;
                        }
                        logger.debug(IP_address + stringTable[14]);
                        continue;
                    }
                    // The result is ignored here, and the debug message is written for every line
                    // on this path, valid or not.
                    addNodeIfValid(IP_address, nodeList);
                    logger.debug(IP_address + stringTable[14]);
                }
                catch (Exception e)
                {
                    // An unexpected error on one line aborts the whole load. Nodes added so far
                    // stay in the list, and loadedLocation is not updated.
                    logger.debug(stringTable[9], e);
                    return false;
                }
            }
            // Recorded only after every line has been read, which makes a partial load count as a
            // change of location next time.
            if (!tempAddressListLocation.equals(loadedLocation))
            {
                //update the information on where the list comes from if a new list is reloaded
                loadedLocation = tempAddressListLocation;
            }

            in.close();
        }
        catch (Exception e)
        {
            // Also catches I/O errors from readLine and close, as well as failures while clearing
            // old nodes.
            logger.debug(stringTable[13], e);
            return false;
        }
        return loadingOk = true;
    }

    public boolean isLoadingOk()
    {
        return loadingOk;
    }

    /**
     * Linear scan comparing addresses with equals, so adding n lines costs on the order of n²
     * comparisons.
     */
    private boolean containsAddress(SiteNode node, List<SiteNode> nodeList)
    {
        for (SiteNode nodeToCompare : nodeList)
        {
            if (node.getIPAddress().equals(nodeToCompare.getIPAddress()))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks the address against the rules, then builds a SiteNodeImpl even if it turns out to be
     * a duplicate. Only a new address gets the observer, joins the list and triggers one
     * modelUpdated call.
     */
    private boolean addNodeIfValid(String IP, List<SiteNode> nodeList)
    {
        boolean IPContainsValidPrefix = matchesIpRule(IP);
        if (IPContainsValidPrefix)
        {
            SiteNode node = new SiteNodeImpl(IP, networkModel);
            if (!containsAddress(node, nodeList))
            {
                node.addObserver(CoreUtils.spinOver(networkModel));
                nodeList.add(node);
                networkModel.modelUpdated(networkModel);
            }
        }

        return IPContainsValidPrefix;
    }

    /**
     * A null or empty address never matches. Otherwise the first matching hybrid rule accepts it,
     * and an exception while fetching or applying the rules is logged and treated as no match.
     */
    private boolean matchesIpRule(String IP)
    {
        try
        {
            if (IP != null && IP.length() != 0)
            {
                List<IpRule> hybridRules = IpRuleFactory.getHybridRules();
                for (int i = 0; i < hybridRules.size(); ++i)
                {
                    if (hybridRules.get(i).matches(IP))
                    {
                        return true;
                    }
                }
            }
        }
        catch (Exception e)
        {
            logger.debug(stringTable[1], e);
        }
        return false;
    }

    /**
     * Uses connect and read timeouts of 15000 ms each. The status code is only logged; for an
     * error status, getInputStream throws an IOException, which loadAddressList catches.
     */
    private BufferedReader openHttpReader(String tempAddressListLocation) throws Exception
    {
        Logger.getLogger(this.getClass()).debug(stringTable[7] + tempAddressListLocation);
        URL url = new URL(tempAddressListLocation);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setDefaultUseCaches(true);
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.connect();
        connection.disconnect();
        int code = connection.getResponseCode();

        Logger.getLogger(this.getClass()).debug(stringTable[3] + code);
        return new BufferedReader(new InputStreamReader(connection.getInputStream()));
    }

    /**
     * Each pass builds a new SSL context and connection. The first pass sends no credentials, and
     * every later pass asks the user for them. A 401 starts another pass, a cancelled login
     * returns null, and any other status returns a reader over the response.
     */
    private BufferedReader openSecureReader(String tempAddressListLocation) throws Exception
    {
        Logger.getLogger(this.getClass()).debug(stringTable[2]);
        URL url;
        HttpsURLConnection connection;
        int responseCode;
        // the first request goes without credentials, after a 401 the user is asked for them
        boolean firstAttempt = true;
        while (true)
        {
            // Create the SSL context
            SSLContext sslContext = SSLContext.getInstance(stringTable[6]);
            // Set the trust manager that checks the server certificate
            sslContext.init(null, new X509TrustManager[]
                    {
                        new PingerTrustManager()
                    }, null);
            url = new URL(tempAddressListLocation);

            connection = (HttpsURLConnection) url.openConnection();
            connection.setSSLSocketFactory(sslContext.getSocketFactory());

            // Hostname verifier for this https-connection
            connection.setHostnameVerifier(new AddressListParser$2(this));
            connection.setDefaultUseCaches(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);

            String authorizationString;
            if (!firstAttempt)
            {
                authFailed = false;
                // Cleared first so that only a cancel in this pass marks the failure as an
                // authentication failure.
                Authentication authentication = requestAuthentication();
                if (authentication == null)
                {
                    authFailed = true;
                    return null;
                }
                else
                {
                    // User name and password are joined and Base64-encoded into the request header
                    // named by stringTable[5], after the prefix in stringTable[4].
                    authorizationString = authentication.getUserName() + "" + authentication.getPassword();
                    connection.setRequestProperty(stringTable[5], stringTable[4] + Base64.encodeToString(authorizationString, false)
						);
                }
            }
            else
            {
                firstAttempt = false;
            }

            connection.connect();
            connection.disconnect();
            responseCode = connection.getResponseCode();
            Logger.getLogger(this.getClass()).debug(stringTable[3] + responseCode);
            // The loop has no attempt limit; it ends only when the server stops answering 401 or
            // the user cancels.
            if (responseCode == 401)
            {
                continue;
            }
            return new BufferedReader(new InputStreamReader(connection.getInputStream()));
        }
    }

    /**
     * A fresh model is used on every call. The dialog runs on the event thread while this thread
     * waits, and a null authentication from the model means the user gave none.
     */
    private Authentication requestAuthentication()
    {
        UserAuthenticationModel model = new UserAuthenticationModel();
        UserAuthenticationController authenticationController = new UserAuthenticationController(model);
        UIUtil.runAndWaitOnEDT(new AddressListParser$3(this, authenticationController));
        return model.getAuthentication();
    }

    /**
     * Server certificate checks and the list of accepted issuers go to the platform's default
     * trust manager. The client check does nothing, because this manager is only installed on
     * outgoing connections.
     */
    private class PingerTrustManager implements X509TrustManager
    {
        // the platform's trust store decides which server certificates are trusted
        private final X509TrustManager platform;

        PingerTrustManager() throws GeneralSecurityException
        {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the default trust store of the Java runtime.
            factory.init((KeyStore) null);
            // Takes the factory's first trust manager and casts it to X509TrustManager.
            platform = (X509TrustManager) factory.getTrustManagers()[0];
        }

        public void checkClientTrusted(X509Certificate[] cert, String string)
        {
            return;
        }

        public void checkServerTrusted(X509Certificate[] cert, String string) throws CertificateException
        {
            platform.checkServerTrusted(cert, string);
        }

        public X509Certificate[] getAcceptedIssuers()
        {
            return platform.getAcceptedIssuers();
        }
    }

	/**
	 * The Service lifecycle methods do nothing; loading starts only through the public load
	 * methods.
	 */
	public void start()
    {
    }

    public void stop()
    {
    }

    /**
     * Static accessor that lets the dialog runnable reach the private bundle.
     */
    static ResourceBundle getResourceBundle(AddressListParser parser)
    {
        return parser.bundle;
    }
}
