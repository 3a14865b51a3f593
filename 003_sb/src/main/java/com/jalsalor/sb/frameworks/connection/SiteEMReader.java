/*
 * Probes a site over HTTP or HTTPS for a SiteEM XML file or one of two fallback pages, works out
 * the node's manager type from whichever file answered, and records software or interface versions
 * and a BTS IP address on the SiteNode. On the first call no port is known, so fetch tasks are run
 * in parallel on a shared pool, one group per file name, and the first non-empty answer fixes the
 * port for later calls. Later calls reuse that port directly and fall back to probing if it fails.
 * The connection from the winning fetch is kept so resolveIp can read its response code.
 */
package com.jalsalor.sb.frameworks.connection;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.util.security.Base64;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.SiteType;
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

public class SiteEMReader {

    /**
     * Both timeouts are in milliseconds, so each probe waits up to 30 seconds to connect and 30
     * more per read.
     */
    private static int CONNECTION_TIMEOUT = 30000;
    private static int READ_TIMEOUT = 30000;
    /**
     * Cleared at the start of readSiteEM and checked only after each probe round finishes, so an
     * abort cannot stop a round that is already waiting.
     */
    private boolean myAbort;
    /**
     * Remembered across calls; null means the next readSiteEM must probe every port group again.
     */
    private siteEMPorts myUsedPort = null;
    private HttpURLConnection connection = null;
    /**
     * Static, so every reader shares one pool; the cached pool creates threads as needed for each
     * round.
     */
    private static final ExecutorService myExecutorService = Executors.newCachedThreadPool();
    /**
     * Replaced at each probe so results left over from an earlier call are not taken.
     */
    CompletionService<SiteEMGetterExecutor> executorCompletionService;
    private SiteNode myNode;
    private String mySiteEMData;
    private Document mySiteDocument;
    private ResourceBundle myRB = I18n.getI18n().getBundle(this.getClass());

    public SiteEMReader(SiteNode aNode) {
        myNode = aNode;
        executorCompletionService = new ExecutorCompletionService<>(myExecutorService);
    }

    public void abort() {
        myAbort = true;
    }

    /*
     * Reading SiteEM XML file from BTS. Parameters init IP Address which is got from node arguments are used to read physical site EM xml 
     */
    public boolean readSiteEM() {
        myAbort = false;
        try {
            if (myUsedPort == null) {
                Logger.getLogger(getClass()).debug("SiteEM getter port is not defined going to find out what works");
                executorCompletionService = new ExecutorCompletionService<>(myExecutorService);
                myNode.setState(SiteNode.ProcessIconState.RUNNING, myRB.getString("Site.Connecting"));
                List<Future<SiteEMGetterExecutor>> siteEMtasks = new ArrayList<>();
                SiteEMGetterExecutor aSiteEMGetterExecutor = null;
                String previousFileResource = siteEMPorts.values()[0].myFileName;
                int curPort = 0;
                while (curPort < siteEMPorts.values().length && myUsedPort == null) { // first round through check port 6000,6001,80 , after all do check with other filenames.
                    while (siteEMPorts.values().length > curPort && siteEMPorts.values()[curPort].myFileName.equals(previousFileResource)) {
                        // Enum order sets the rounds: P6000, P6001 and P80 share a file name and
                        // go out together, then P80PROTECTEDCGI alone, then P80INDEX alone.
                        siteEMtasks.add(executorCompletionService.submit(new SiteEMGetterExecutor(myNode.getIPAddress(), siteEMPorts.values()[curPort])));
                        curPort++;
                    }
                    if (siteEMPorts.values().length > curPort) {
                        previousFileResource = siteEMPorts.values()[curPort].myFileName;
                    }
                    Future<SiteEMGetterExecutor> future = null;
                    // Takes results in the order they finish, so the fastest non-empty answer wins
                    // and later ones in the round are ignored.
                    for (int i = 0; i < siteEMtasks.size(); i++) {
                        future = executorCompletionService.take();
                        try {
                            aSiteEMGetterExecutor = future.get(); // future.get throws java.util.concurrent.ExecutionException if exception happens in executor task. May be socket exception, host not reachable etc.
                        } catch (ExecutionException eex) {
                            Logger.getLogger(getClass()).debug("Getting siteEM failed ", eex.getCause());
                        } catch (Exception e) {
                            Logger.getLogger(getClass()).debug("Getting siteEM failed " + aSiteEMGetterExecutor.getMyIpAddress() + " " + aSiteEMGetterExecutor.getMySiteEMPorts(), e);
                        }
                        // A failed get leaves the variable at an earlier result that already
                        // failed this test, so it cannot match by mistake.
                        if (aSiteEMGetterExecutor != null && aSiteEMGetterExecutor.getMySiteEMdata() != null && aSiteEMGetterExecutor.getMySiteEMdata().length() > 0) {
                            mySiteEMData = aSiteEMGetterExecutor.getMySiteEMdata();
                            connection = aSiteEMGetterExecutor.getMyHttpURLConnection();
                            myUsedPort = aSiteEMGetterExecutor.getMySiteEMPorts();
                            break;
                        }
                    }
                    siteEMtasks.clear();
                    if (myAbort) {
                        return false;
                    }
                }
            } else { // already information of valid port is got, use connection to get information again.
                Logger.getLogger(getClass()).debug("SiteEM getter port is was defined going to get result");
                try {
                    myNode.setState(SiteNode.ProcessIconState.RUNNING, myRB.getString("Site.Connecting"));
                    connection = connect(myNode.getIPAddress(), myUsedPort.myFileName, myUsedPort.myPort, myUsedPort.mySecure);
                    mySiteEMData = readStream(connection);
                } catch (Exception ex) {
                    Logger.getLogger(getClass()).debug("SiteEM getter port did not work, retrying"); // retry if port is not working as before
                    myUsedPort = null;
                    // The probe branch never recurses, so this retry goes at most one level deep.
                    return (readSiteEM());
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
            if (myUsedPort != null) {
                Logger.getLogger(getClass()).debug("Site Em data for " + myNode.getIPAddress() + " File " + myUsedPort.myFileName + " Port " + myUsedPort.myPort + " Secure " + myUsedPort.mySecure);
            }
            // Matching is by file name, so an answer on P6001 or P80 also takes this branch, as
            // they share SiteEM.xml with P6000.
            if (connection != null && !mySiteEMData.isEmpty() && myUsedPort.myFileName.equals(siteEMPorts.P6000.myFileName)) { // Valid connection is got. File is present.

                Logger.getLogger(getClass()).debug("SiteEM was found parsing");
                mySiteDocument = XMLUtils.parseDoc(mySiteEMData);
                // The LTE test must come first: the text LTEBTS also contains BTS, so it would
                // fail the standalone AXC test below.
                if (mySiteEMData.contains(BTSSiteTypes.LTEBTS.toString())) { // LTE BTS is present
                    myNode.setBTSType(SiteType.Manager.LTEMGR);
                    return (resolveIp(BTSSiteTypes.LTETRS.toString(), BTSSiteTypes.LTEBTS.toString(), connection));
                } else if (mySiteEMData.contains(BTSSiteTypes.AXC.toString()) && (!mySiteEMData.contains(BTSSiteTypes.BTS.toString()))) { // If AXC signature present and BTS not present -> parse worker AXC
                    myNode.setBTSType(SiteType.Manager.AXCMGR);
                    int releaseVersionStartIndex;
                    int releaseVersionEndIndex;
                    String softwareReleaseVersion = "";
                    String targetString = "releaseVersion=\"";
                    // The start index skips the 16-character marker; for releaseVersion="R1" the
                    // substring between the quotes is R1.
                    releaseVersionStartIndex = mySiteEMData.indexOf(targetString) + targetString.length();
                    releaseVersionEndIndex = mySiteEMData.indexOf("\"", releaseVersionStartIndex);
                    softwareReleaseVersion = mySiteEMData.substring(releaseVersionStartIndex, releaseVersionEndIndex);
                    myNode.setSWVersion(softwareReleaseVersion);
                    return (resolveIp(BTSSiteTypes.AXC.toString(), "", connection));
                } else { // neither LTE BTS nor standalone AXC, read interface versions here
                    // A non-numeric version field throws from parseInt, which the outer catch
                    // turns into a false result.
                    int[] interfaceVersions = resolveVersionNumbers();
                    if (interfaceVersions != null) {
                        myNode.setInterfaceVersion(interfaceVersions);
                    } else {
                        Logger.getLogger(getClass()).debug("Error in parsing interface version numbers.");
                        return false;
                    }

                    return (resolveIp(BTSSiteTypes.FTRS.toString(), BTSSiteTypes.BTS.toString(), connection));
                }
            } else if (connection != null && !mySiteEMData.isEmpty() && myUsedPort.myFileName.equals(siteEMPorts.P80PROTECTEDCGI.myFileName)) { //logged in page, siteEM was not found. Type is Standalone FTM
                Logger.getLogger(getClass()).debug("SiteEM was not found, type is Standalone FTM");
                myNode.setState(SiteNode.ProcessIconState.OK, myRB.getString("Site.Ok"));
                int releaseVersionStartIndex;
                int releaseVersionEndIndex;
                String softwareReleaseVersion = "";
                String targetString = "softwareReleaseVersion=\"";
                // The marker here is 24 characters long, so the version is read from just after
                // its opening quote up to the closing one.
                releaseVersionStartIndex = mySiteEMData.indexOf(targetString) + targetString.length();
                releaseVersionEndIndex = mySiteEMData.indexOf("\"", releaseVersionStartIndex);
                softwareReleaseVersion = mySiteEMData.substring(releaseVersionStartIndex, releaseVersionEndIndex);
                myNode.setSWVersion(softwareReleaseVersion);
                // serial part
                int startIndex = 0;
                int endIndex = 0;
                String searchString = "Serial number: ";
                // The saved properties text runs from the serial number label up to, but not
                // including, the Function returns line.
                startIndex = mySiteEMData.indexOf(searchString);
                String lastLine = "Function returns";
                endIndex = mySiteEMData.indexOf(lastLine);
                myNode.setAlternativePropertiesView(mySiteEMData.substring(startIndex, endIndex));

                myNode.setBTSType(SiteType.Manager.STANDALONEFTMMGR);
                
                return true;
            } else if (connection != null && !mySiteEMData.isEmpty() && myUsedPort.myFileName.equals(siteEMPorts.P80INDEX.myFileName)) { // Legacy AXC without siteEM
                Logger.getLogger(getClass()).debug("SiteEM was not found, type is legacy AXC");
                //parsing if file is freely available              
                mySiteEMData = mySiteEMData.toUpperCase();
                int startIndex = mySiteEMData.indexOf("NOKIA AXC");
                if (startIndex == -1) {
                    myNode.setState(SiteNode.ProcessIconState.FAILED, myRB.getString("Site.Down"));
                    return false;
                } else {
                    // Skips the nine-character marker plus one following character, so the text
                    // left starts at the version, which ends at the next tag.
                    int offset = 10;
                    myNode.setBTSType(SiteType.Manager.AXCMGR);
                    myNode.setState(SiteNode.ProcessIconState.OK, myRB.getString("Site.Ok"));
                    mySiteEMData = mySiteEMData.substring(startIndex + offset, mySiteEMData.length()); // legacy axc will get SW version here
                    int endOfVersion = mySiteEMData.indexOf("<"); //extra filtering from site em data
                    myNode.setSWVersion(mySiteEMData.substring(0, endOfVersion));
                    return true;
                }
            } else { // no result (probably socket timed out exception)
                // Falls through to the final return false with the node marked as down.
                myNode.setState(SiteNode.ProcessIconState.FAILED, myRB.getString("Site.Down"));
            }

        } catch (Exception ex) {
            Logger.getLogger(getClass()).debug("Exception " + myNode.getIPAddress(), ex);
            return false;
        } finally {
            // Runs on every exit, including the early returns, so the connection is always
            // released.
            if (connection != null) {
                connection.disconnect();
            }

        }
        return false;
    }

    /*
     * Fetching site EM from remote site. Parameters host, port, filename and secure flag are used to point resource location.
     */
    private HttpURLConnection connect(String aHost, String aFileName, int aPort, boolean aSecure) throws Exception {
        URL url = null;
        HttpURLConnection aConnection = null;
        // The secure flag picks the scheme; only P6001 uses HTTPS.
        if (aSecure) {
            url = new URL("https://" + aHost + ":" + aPort + "/" + aFileName);
            aConnection = (HttpsURLConnection) url.openConnection();
        } else {
            url = new URL("http://" + aHost + ":" + aPort + "/" + aFileName);
            aConnection = (HttpURLConnection) url.openConnection();
        }
        // Sends a Basic authorization header built from a fixed user:password string on every
        // request.
        aConnection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString("USERNAME:PASSWORD", false));
        aConnection.setDefaultUseCaches(true);
        aConnection.setConnectTimeout(CONNECTION_TIMEOUT);
        aConnection.setReadTimeout(READ_TIMEOUT);
        // Only opens the link; the body is read later by readStream.
        aConnection.connect();
        return aConnection;

    }

    /*
     * AXC Connection returns 403 in case there is other user connected to AXC. This method parses its and updates node state details..
     */
    private void parseResposeCode(HttpURLConnection aConnection) throws Exception {
        String remoteAddress = null;
        // Only a 403 changes node state; any other code leaves the state as it was.
        switch (aConnection.getResponseCode()) { // Next lines for parsing Forbidden response

            case HttpURLConnection.HTTP_FORBIDDEN:
                remoteAddress = aConnection.getHeaderField("Active-Connection");
                // An empty Active-Connection header counts as no other user, so the node is shown
                // OK; otherwise the reserving address is added to the failure text.
                if (remoteAddress.isEmpty()) {
                    myNode.setState(SiteNode.ProcessIconState.OK, myRB.getString("Site.Ok"));
                } else {
                    myNode.setState(SiteNode.ProcessIconState.FAILED, myRB.getString("Site.Reserved") + " " + remoteAddress);
                }
                break;
        }
    }

    /*
     * Reading site EM XML connection.
     */
    private String readStream(HttpURLConnection aConnection) throws Exception {
        // Reads one character at a time until end of stream, decoding with the platform default
        // charset.
        BufferedReader in = new BufferedReader(new InputStreamReader(aConnection.getInputStream()));
        StringBuilder fullString = new StringBuilder();
        int inputValue;
        while ((inputValue = in.read()) != -1) {
            fullString.append((char) inputValue);
        }
        in.close();
        return fullString.toString();
    }

    /*
     * Parsing physical IP address from site EM XML
     */
    private boolean resolveIp(String networkElementNameTRS, String networkElementNameBTS, HttpURLConnection aConnection) {
        String reservedIP = "";
        String trsIP = "";
        String btsIP = "";
        trsIP = getIPAddressFromSiteEMxml(networkElementNameTRS.toString());
        btsIP = getIPAddressFromSiteEMxml(networkElementNameBTS.toString());
        if (btsIP.length() > 0 && !btsIP.equals("1.1.1.1")) {
            reservedIP = btsIP;
        } else {
            reservedIP = myNode.getIPAddress(); // if any problems to get BTS IP Address the node address is taken as proper one.
        }
        // With no braces, this condition guards only the try below; the response code is read only
        // for the AXC path and a TRS address longer than one character.
        if(trsIP.length()>1 && BTSSiteTypes.AXC.toString().equals(networkElementNameTRS))  //reserved is found, make response code reading and state resolving for node
        
            try {
                parseResposeCode(aConnection);
            } catch (Exception e) {
                Logger.getLogger(getClass()).debug("Exception " + myNode.getIPAddress(), e);
            } 
        // False is returned only when the chosen address has at most one character.
        if (reservedIP.length() > 1) {
            myNode.setBTSIpAddress(reservedIP);
        }else {
                return false;
        }
        return true;
    }

    private String getIPAddressFromSiteEMxml(String networkElementName) {
        String retString = "";
        // Finds the networkElement under SiteEM whose name attribute matches, and returns its
        // publicIP value, or an empty string when no element matches.
        Node trs = XMLUtils.getNodeByAttribute(mySiteDocument, "SiteEM", "networkElement", "name", networkElementName);
        if (trs != null) {
            retString = XMLUtils.getNodeValue(trs, "publicIP");
        }
        return retString;
    }

    private int[] resolveVersionNumbers() {
        // Returns major, minor and build in that order; for fields 16, 2 and 40 the result is {16,
        // 2, 40}.
        int[] interfaceVersions = new int[3];
        Node versionNumber = XMLUtils.getNode(mySiteDocument, "version", "networkElement");
        String major = XMLUtils.getNodeValue(versionNumber, "major");
        String minor = XMLUtils.getNodeValue(versionNumber, "minor");
        String build = XMLUtils.getNodeValue(versionNumber, "build");
        interfaceVersions[0] = Integer.parseInt(major);
        interfaceVersions[1] = Integer.parseInt(minor);
        interfaceVersions[2] = Integer.parseInt(build);
        return interfaceVersions;
    }

    /*
     * Executor class used to parallel site EM read when real port is not known.
     */
    private class SiteEMGetterExecutor implements Callable<SiteEMGetterExecutor> {

        private String myIpAddress;
        private siteEMPorts mySiteEMPorts;
        private HttpURLConnection myHttpURLConnection;
        private String mySiteEMdata;

        public SiteEMGetterExecutor(String anIpAddress, siteEMPorts aPort) {
            myIpAddress = anIpAddress;
            mySiteEMPorts = aPort;
        }

        @Override
        public SiteEMGetterExecutor call() throws Exception {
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

    private enum siteEMPorts {

        /**
         * Constant order matters: probing groups neighbouring constants with the same file name
         * into one parallel round.
         */
        P6000(6000, false, "SiteEM.xml"), P6001(6001, true, "SiteEM.xml"), P80(80, false, "SiteEM.xml"), P80PROTECTEDCGI(80, false, "protected/ShowSettings.cgi"), P80INDEX(80, false, "index.html");
        int myPort;
        boolean mySecure;
        String myFileName;

        siteEMPorts(int aPort, boolean aSecure, String aFileName) {
            myPort = aPort;
            mySecure = aSecure;
            myFileName = aFileName;
        }
    }

    enum BTSSiteTypes {

        /**
         * Names are used as text, both for substring checks on the raw response and as
         * networkElement name attributes in the XML.
         */
        BTS, FTRS, LTEBTS, LTETRS, AXC, STANDALONE_TRS;
    }
}
