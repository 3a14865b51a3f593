/*
 * Reads a status document from a site node over HTTP or HTTPS and uses it to set the node's state,
 * type, software version and BTS address. On the first read, the known port and file combinations
 * are probed in rounds on a shared thread pool, and the first one that returns data is cached in
 * myUsedPort. Later reads go straight to the cached port, and if that fails the cache is cleared
 * and discovery runs again. The file name of the chosen entry picks the parser: an XML parse for
 * the SiteEM file, or text scanning for the other two pages.
 */
package com.jalsalor.sb.frameworks.connection;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.util.security.Base64;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.util.XMLUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.HttpsURLConnection;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Class that is used to read and parse SiteEM document from node
 */
public class SiteEMReader {
    /**
     * Enumeration of all known node type at the time of implementation
     */
    enum BTSSiteTypes {
        /**
         * The constant names are used as substring markers in the raw document and as the name
         * attribute of networkElement entries, so renaming one changes both the type detection and
         * the address lookup.
         */
        BTS,
        FTRS,
        LTEBTS,
        LTETRS,
        AXC,
        STANDALONE_TRS
    }
    /**
     * Milliseconds, applied to every connection opened by connect.
     */
    private static int CONNECTION_TIMEOUT = 30000;
    private static int READ_TIMEOUT = 30000;
    private boolean myAbort;
    /**
     * Cached across calls so that only the first read, or a read after the cached port fails, pays
     * for discovery.
     */
    private siteEMPorts myUsedPort = null;
    /**
     * Static, so every reader shares one pool, and threads are created as probes need them.
     */
    private static final ExecutorService myExecutorService = Executors.newCachedThreadPool();
    private static final String NOT_REAL_IP_ADDRESS = "1.1.1.1";
    /**
     * Per instance, so a reader's take calls only see futures that this reader submitted.
     */
    CompletionService<SiteEMGetterExecutor> executorCompletionService;

    /**
     * Declaration order matters: discovery submits consecutive entries that share a file name as
     * one concurrent round, so these five entries form three rounds (SiteEM.xml on 6000, 6001 and
     * 80, then the CGI page, then the index page).
     */
    private enum siteEMPorts {
        P6000(6000, false, "SiteEM.xml"),
        P6001(6001, true, "SiteEM.xml"),
        P80(80, false, "SiteEM.xml"),
        P80PROTECTEDCGI(80, false, "protected/ShowSettings.cgi"),
        P80INDEX(80, false, "index.html");
        int myPort;
        boolean mySecure;
        String myFileName;

        siteEMPorts(int port, boolean secure, String filename) {
            myPort = port;
            mySecure = secure;
            myFileName = filename;
        }
    }
    private final SiteNode myNode;
    private final ResourceBundle myRB = I18n.getI18n().getBundle(getClass());

    /**
     * Constructor
     *
     * @param node Site node
     */
    public SiteEMReader(final SiteNode node) {
        myNode = node;
        executorCompletionService = new ExecutorCompletionService<SiteEMGetterExecutor>(myExecutorService);
    }

    /**
     * Aborting waiting connecting
     */
    public void abort() {
        myAbort = true;
    }

    /**
     * Main method for SiteEM read. Method takes care of connecting site, reading
     * it's SiteEM and parsing data and updating node
     *
     * @return node status after parsing
     */    
    public boolean readSiteEM() {
        String siteEMData = "";
        HttpURLConnection connection = null;
        myAbort = false;
        try {
            // Discovery path: used when no working port is known yet.
            if (myUsedPort == null) {
                Logger.getLogger(getClass()).debug("SiteEM getter port is not defined going to find out what works");
                myNode.setState(SiteNode.ProcessIconState.RUNNING, myRB.getString("Site.Connecting"));
                List<Future<SiteEMGetterExecutor>> runningExecutorFutures = new ArrayList<Future<SiteEMGetterExecutor>>();
                SiteEMGetterExecutor executor = null;
                String httpFilename = siteEMPorts.values()[0].myFileName;
                int takeRounds = 0;
                // takeRounds is an index into the values array rather than a round count, so the
                // loop ends when every entry has been submitted or a port has been found.
                while (takeRounds < siteEMPorts.values().length && myUsedPort == null) {
                    // Submits consecutive entries while their file name matches httpFilename; the
                    // first pass stops at index 3, where the file name changes.
                    for (; (siteEMPorts.values().length > takeRounds && siteEMPorts.values()[takeRounds].myFileName.equals(httpFilename)); takeRounds++) {
                        runningExecutorFutures.add(executorCompletionService.submit(new SiteEMGetterExecutor(myNode.getIPAddress(), siteEMPorts.values()[takeRounds])));
                    }
                    // Remembers the next group's file name so that the following pass submits that
                    // group.
                    if (siteEMPorts.values().length > takeRounds) {
                        httpFilename = siteEMPorts.values()[takeRounds].myFileName;
                    }
                    Future<SiteEMGetterExecutor> takenExecutor = null;
                    // Waits for each future of this round in completion order, so the fastest
                    // responding port wins.
                    for (int i = 0; i < runningExecutorFutures.size(); i++) {
                        takenExecutor = executorCompletionService.take();
                        try {
                            executor = takenExecutor.get();
                        } catch (ExecutionException e) {
                            // A probe that could not connect or read ends up here, and the loop
                            // goes on to the next completed probe.
                            Logger.getLogger(getClass()).debug("Getting siteEM failed ", e.getCause());
                        } catch (Exception e) {
                            Logger.getLogger(getClass()).debug("Getting siteEM failed " + executor.getMyIpAddress() + " " + executor.getMySiteEMPorts(), e);
                        }
                        // Empty data counts as failure, so a port that answers with an empty body
                        // does not win.
                        if (executor != null && executor.getMySiteEMdata() != null && executor.getMySiteEMdata().length() > 0) {
                            siteEMData = executor.getMySiteEMdata();
                            connection = executor.getMyHttpURLConnection();
                            myUsedPort = executor.getMySiteEMPorts();
                            // Cancels the slower probes, then takes their remaining completions so
                            // that they are not left in the shared completion queue for the next
                            // read.
                            for (Future<SiteEMGetterExecutor> future : runningExecutorFutures) {
                                future.cancel(true);
                            }
                            for (int j = i + 1; j < runningExecutorFutures.size(); j++) {
                                executorCompletionService.take();
                            }
                            break;
                        }
                    }
                    runningExecutorFutures.clear();
                    // Abort is only checked between rounds, so a round that is already running is
                    // waited out.
                    if (myAbort) {
                        return false;
                    }
                }
            } else {// If we already know SiteEM port that works
                Logger.getLogger(getClass()).debug("SiteEM getter port is was defined going to get result");
                try {
                    myNode.setState(SiteNode.ProcessIconState.RUNNING, myRB.getString("Site.Connecting"));
                    connection = connect(myNode.getIPAddress(), myUsedPort.myFileName, myUsedPort.myPort, myUsedPort.mySecure);
                    siteEMData = readStream(connection);
                } catch (Exception e) {
                    Logger.getLogger(getClass()).debug("SiteEM getter port did not work, retrying");
                    myUsedPort = null;
                    // Clears the cache and reruns discovery through the branch above.
                    return readSiteEM();
                }
            }
            // Parsing runs before the finally block disconnects, so parseResposeCode can still
            // query the connection.
            return parseSiteNodeData(siteEMData, connection);
        } catch (Exception e) {
            Logger.getLogger(getClass()).debug("Exception " + myNode.getIPAddress(), e);
            return false;
        } finally {
            closeConnection(connection);
        }
    }

    private void closeConnection(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Picks a parser by the file name of the chosen entry; all three SiteEM.xml ports compare
     * equal to P6000's file name and go to processSiteEM.
     */
    private boolean parseSiteNodeData(String rawSiteEMData, HttpURLConnection connection) {
        if (myUsedPort != null) {
            Logger.getLogger(getClass()).debug("Site Em data for " + myNode.getIPAddress() + " File " + myUsedPort.myFileName + " Port " + myUsedPort.myPort + " Secure " + myUsedPort.mySecure);
        }
        // Null connection or empty data marks the site as down.
        if (connection != null && (!rawSiteEMData.isEmpty())) { //connected
            if (myUsedPort.myFileName.equals(siteEMPorts.P6000.myFileName)) {
                return processSiteEM(connection, rawSiteEMData);
            } else if (myUsedPort.myFileName.equals(siteEMPorts.P80PROTECTEDCGI.myFileName)) {
                processStandaloneFTMSiteEM(rawSiteEMData);
                return true;
            } else if (myUsedPort.myFileName.equals(siteEMPorts.P80INDEX.myFileName)) {
                return processAXCSiteEM(rawSiteEMData);
            } else {
                myNode.setState(SiteNode.ProcessIconState.FAILED, myRB.getString("Site.Down"));
                return false;
            }
        } else {// Connection fails
            myNode.setState(SiteNode.ProcessIconState.FAILED, myRB.getString("Site.Down"));
            return false;
        }
    }

    private boolean processAXCSiteEM(String rawSiteEMData) {
        Logger.getLogger(getClass()).debug("SiteEM was not found, type is legacy AXC");
        String upperSiteEMData = rawSiteEMData.toUpperCase();
        int i = upperSiteEMData.indexOf("NOKIA AXC");
        if (i != -1) {
            myNode.setBTSTypeAsAXC();
            myNode.setState(SiteNode.ProcessIconState.OK, myRB.getString("Site.Ok"));
            // The marker searched for is nine characters long, so i + 10 skips it and one
            // following character; the version is then the text up to the next "<", for example
            // marker, space, "5.1<" gives "5.1".
            upperSiteEMData = upperSiteEMData.substring(i + 10, upperSiteEMData.length());
            myNode.setSWVersion(upperSiteEMData.substring(0, upperSiteEMData.indexOf("<")));
            return true;
        }
        myNode.setState(SiteNode.ProcessIconState.FAILED, myRB.getString("Site.Down"));
        return false;
    }

    private void processStandaloneFTMSiteEM(String siteEMData) {
        Logger.getLogger(getClass()).debug("SiteEM was not found, type is Standalone FTM");
        myNode.setState(SiteNode.ProcessIconState.OK, myRB.getString("Site.Ok"));
        String swVersion = "";
        String softwareReleaseVersion = "softwareReleaseVersion=\"";
        // Takes the text between the opening quote of the softwareReleaseVersion attribute and the
        // next quote, for example softwareReleaseVersion="X1" yields X1.
        int beginIndex = siteEMData.indexOf(softwareReleaseVersion) + softwareReleaseVersion.length();
        int endIndex = siteEMData.indexOf("\"", beginIndex);
        swVersion = siteEMData.substring(beginIndex, endIndex);
        myNode.setSWVersion(swVersion);
        String unitType = "Serial number: ";
        beginIndex = siteEMData.indexOf(unitType);
        // The properties view runs from "Serial number: " up to, but not including, "Function
        // returns".
        endIndex = siteEMData.indexOf("Function returns");
        myNode.setAlternativePropertiesView(siteEMData.substring(beginIndex, endIndex));
        myNode.setBTSTypeAsStandaloneFTM();
    }

    /**
     * Processing data from site node
     *
     * @param connection
     * @param siteEMData data from node
     * @return true - processing was successful, false - not a SiteEM document
     * or processing failed
     */
    private boolean processSiteEM(HttpURLConnection connection, String siteEMData) {
        Logger.getLogger(getClass()).debug("SiteEM was found parsing");
        // The document is parsed before the version check, but it is only used once the version is
        // accepted.
        Document siteEMDocument = XMLUtils.parseDoc(siteEMData);
        // set the SiteVersion, it is used for many calculations and decisions
        SiteVersion version;
        try {
            // SiteVersion throws IllegalArgumentException on data it cannot read, which is
            // reported as a failed read.
            version = new SiteVersion(siteEMData);
        } catch (IllegalArgumentException e) {
            Logger.getLogger(getClass()).debug("SiteEM cannot be parsed successfully.", e);
            return false;
        }

        myNode.setSiteVersion(version);
        // Checked first because "LTEBTS" also contains "BTS"; the later AXC test would otherwise
        // treat an LTE document as containing a BTS.
        if (siteEMData.contains(BTSSiteTypes.LTEBTS.toString())) {
            myNode.updateBTSTypeFromSiteVersion();
            return resolveIp(siteEMDocument, BTSSiteTypes.LTETRS.toString(), BTSSiteTypes.LTEBTS.toString(), connection);
        }
        // Only a document that mentions AXC but no BTS at all is treated as an AXC site.
        if ((siteEMData.contains(BTSSiteTypes.AXC.toString()) && !siteEMData.contains(BTSSiteTypes.BTS.toString()))) {
            myNode.setBTSTypeAsAXC();
            myNode.setSWVersion(resolveAXCReleaseVersion(siteEMData));
            // An empty BTS name means the public address lookup normally finds nothing, and
            // resolveIp then falls back to the node's own address.
            return resolveIp(siteEMDocument, BTSSiteTypes.AXC.toString(), "", connection);
        } else {
            myNode.updateBTSTypeFromSiteVersion();
            return resolveIp(siteEMDocument, BTSSiteTypes.FTRS.toString(), BTSSiteTypes.BTS.toString(), connection);
        }
    }

    private String resolveAXCReleaseVersion(String siteEMData) {
        String swVersion = "";
        // Differs from the standalone parser's key: it matches releaseVersion=" and returns the
        // text up to the next quote.
        String softwareReleaseVersion = "releaseVersion=\"";
        int beginIndex = siteEMData.indexOf(softwareReleaseVersion) + softwareReleaseVersion.length();
        int endIndex = siteEMData.indexOf("\"", beginIndex);
        swVersion = siteEMData.substring(beginIndex, endIndex);
        return swVersion;
    }

    private HttpURLConnection connect(String ipAddress, String file, int port, boolean secure) throws Exception {
        //Basic Auth
        HttpURLConnection httpconnection;

        // The secure flag picks the URL scheme, so port 6001 is reached over HTTPS.
        if (secure) {
            URL elementAddress = new URL("https://" + ipAddress + ":" + port + "/" + file);
            httpconnection = (HttpsURLConnection) elementAddress.openConnection();
        } else {
            URL elementAddress = new URL("http://" + ipAddress + ":" + port + "/" + file);
            httpconnection = (HttpURLConnection) elementAddress.openConnection();
        }
        String authorization = "USERNAME:PASSWORD";
        // Sends HTTP Basic authentication built from a fixed user:password string.
        httpconnection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(authorization, false));
        httpconnection.setDefaultUseCaches(true);
        httpconnection.setConnectTimeout(CONNECTION_TIMEOUT);
        httpconnection.setReadTimeout(READ_TIMEOUT);
        // Opens the connection here so connection errors are thrown from connect and count as a
        // failed probe.
        httpconnection.connect();
        return httpconnection;
    }

    private void parseResposeCode(HttpURLConnection httpconnection) throws Exception {
        // Find response code in order to define status of element
        int responseCode = 0;
        responseCode = httpconnection.getResponseCode();
        // Only 403 is handled; any other code leaves the node state as it was.
        switch (responseCode) {
            case 403:
                // Forbidden with an active connection means max amount of users reached
                String activeConnection = httpconnection.getHeaderField("Active-Connection");
                // A 403 without an Active-Connection header keeps the site OK, while one with the
                // header means the site has reached its maximum number of users.
                if (activeConnection == null || activeConnection.isEmpty()) {
                    myNode.setState(SiteNode.ProcessIconState.OK, myRB.getString("Site.Ok"));
                } else {
                    myNode.setState(SiteNode.ProcessIconState.FAILED, myRB.getString("Site.Max.Users"));
                }
                break;
        }
    }

    private String readStream(HttpURLConnection httpconnection) throws Exception {
        BufferedReader inReader = null;
        StringBuilder message = null;
        // getInputStream throws for HTTP error statuses, which makes the probe fail; the reader
        // decodes with the platform default charset.
        inReader = new BufferedReader(new InputStreamReader(httpconnection.getInputStream()));
        message = new StringBuilder();
        int character;
        // Reads one char at a time until end of stream, so the whole body is held in memory.
        while ((character = inReader.read()) != -1) {
            message.append((char) character);
        }
        inReader.close();
        inReader = null;
        return message.toString();
    }

    private boolean resolveIp(Document siteEMDocument, final String TRSNeName, final String BTSNeName, HttpURLConnection httpconnection) {
        String trsAddress = "";
        String btsAddress = "";
        // The TRS address is only used below to decide whether the response code is checked; it is
        // never stored.
        trsAddress = getIPAddressFromSiteEMxml(siteEMDocument, TRSNeName);
        //Get publicIP, if we get 1.1.1.1 it is not valid
        String tmpIpaddress = getIPAddressFromSiteEMxml(siteEMDocument, BTSNeName.toString());

        // A missing publicIP, or one equal to NOT_REAL_IP_ADDRESS, falls back to the address used
        // to reach the node.
        if (tmpIpaddress.length() > 0 && (!NOT_REAL_IP_ADDRESS.equals(tmpIpaddress))) {
            btsAddress = tmpIpaddress;
        } else {
            btsAddress = myNode.getIPAddress();
        }
        // Response code is checked only for AXC
        if (trsAddress.length() > 1 && BTSSiteTypes.AXC.toString().equals(TRSNeName)) {
            try {
                parseResposeCode(httpconnection);
            } catch (Exception e) {
                Logger.getLogger(getClass()).debug("Exception " + myNode.getIPAddress(), e);
            }
        }

        // Because of the fallback, this fails only when the node's own address is one character or
        // shorter.
        if (btsAddress.length() > 1) {
            myNode.setBTSIpAddress(btsAddress);
            return true;
        } else {
            return false;
        }
    }

    private String getIPAddressFromSiteEMxml(Document siteEMDocument, String neName) {
        String ipaddress = "";

        // Looks for a networkElement under SiteEM whose name attribute equals neName, and returns
        // "" when there is none.
        Node networkElement = XMLUtils.getNodeByAttribute(siteEMDocument, "SiteEM", "networkElement", "name", neName);
        if (networkElement != null) {
            ipaddress = XMLUtils.getNodeValue(networkElement, "publicIP");
        }
        return ipaddress;
    }

    private int[] resolveVersionNumbers(Document siteEMDocument) {
        int[] versionNumbers = new int[3];
        //Get the whole element by tag
        Node version = XMLUtils.getNode(siteEMDocument, "version", "networkElement");
        String major = XMLUtils.getNodeValue(version, "major");
        String minor = XMLUtils.getNodeValue(version, "minor");
        String build = XMLUtils.getNodeValue(version, "build");

        // Integer.parseInt throws NumberFormatException for a missing or non-numeric value.
        versionNumbers[0] = Integer.parseInt(major);
        versionNumbers[1] = Integer.parseInt(minor);
        versionNumbers[2] = Integer.parseInt(build);
        return versionNumbers;
    }

    /**
     * One probe for one port and file combination; it returns itself so that the completion
     * service hands back the port, the connection and the data together.
     */
    private class SiteEMGetterExecutor implements Callable<SiteEMGetterExecutor> {

        private final String myIpAddress;
        private final siteEMPorts mySiteEMPorts;
        private HttpURLConnection myHttpURLConnection;
        private String mySiteEMdata;

        public SiteEMGetterExecutor(String ipAddress, siteEMPorts siteEmPort) {
            myIpAddress = ipAddress;
            mySiteEMPorts = siteEmPort;
        }

        @Override
        public SiteEMGetterExecutor call() throws Exception {
            // Any exception thrown here reaches readSiteEM wrapped in an ExecutionException from
            // Future.get.
            myHttpURLConnection = connect(myIpAddress, mySiteEMPorts.myFileName, mySiteEMPorts.myPort, mySiteEMPorts.mySecure);
            mySiteEMdata = readStream(myHttpURLConnection);
            return this;

        }

        public HttpURLConnection getMyHttpURLConnection() {
            return myHttpURLConnection;
        }

        public siteEMPorts getMySiteEMPorts() {
            return mySiteEMPorts;
        }

        public String getMySiteEMdata() {
            return mySiteEMdata;
        }

        public String getMyIpAddress() {
            return myIpAddress;
        }
    }
}
