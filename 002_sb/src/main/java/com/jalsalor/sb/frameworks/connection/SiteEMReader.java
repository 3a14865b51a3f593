/*
 * Probes one site node over HTTP or HTTPS to find which siteEMPorts endpoint answers, then reads
 * that endpoint's response to set the node's manager type, software version, interface version,
 * BTS address and progress state. readSiteEM either submits one task per port, group by group,
 * through a completion service and keeps the first non-empty answer, or reuses the remembered
 * currentPort and falls back to a full search if that port fails. The response text, parsed
 * document, connection and chosen port live in fields shared with applyBtsAddress, getSiteEMValue
 * and getInterfaceVersion, so the document must be parsed before those helpers run. abort sets a
 * flag that the search checks between port groups.
 */
package com.jalsalor.sb.frameworks.connection;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.util.security.Base64;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.SiteNode.ProcessIconState;
import com.jalsalor.sb.frameworks.SiteType.Manager;
import com.jalsalor.sb.util.XMLUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.HttpsURLConnection;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class SiteEMReader {

    private ResourceBundle bundle;
    /**
     * Null means no working port is known; the search sets it from the winning task and a failed
     * direct read clears it, so it persists across readSiteEM calls and lets later reads skip the
     * search.
     */
    private siteEMPorts currentPort = null;
    private HttpURLConnection connection = null;
    private SiteNode siteNode;
    /**
     * Parsed only for responses from the P6000 path; getSiteEMValue and getInterfaceVersion read
     * from it.
     */
    private Document document;
    private String siteEMData;
    /**
     * Set by abort and reset at the start of each readSiteEM; the search checks it only after a
     * whole port group has been handled, and the direct-port branch never checks it.
     */
    private boolean aborted;
    /**
     * Both timeouts are in milliseconds, applied in createConnection and shared by every reader
     * because they are static.
     */
    private static int connectTimeout = 30000;
    private static int readTimeout = 30000;
    private ExecutorService executor;
    /**
     * Returns futures in completion order rather than submission order, so take yields whichever
     * port answered first.
     */
    CompletionService<SiteEMGetterExecutor> completionService;
    /**
     * Holds log texts, bundle keys, header names, URL parts and XML names, addressed by index.
     */
    private static final String[] STRINGS;

    // string table, XOR-decoded when the class is loaded
    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", ""
        };
        STRINGS = new String[encoded.length];
        // Each string is transformed character by character with a key that depends only on the
        // position.
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                // The key cycles with period five, for example position 7 gives 7 % 5 = 2 and key
                // 65, and positions 0 and 4 share key 60.
                switch (pos % 5) {
                    case 0:
                        key = 60;
                        break;
                    case 1:
                        key = 95;
                        break;
                    case 2:
                        key = 65;
                        break;
                    case 3:
                        key = 4;
                        break;
                    default:
                        key = 60;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            // Interning makes equal results share one instance.
            STRINGS[n] = new String(chars).intern();
        }
    }

    public SiteEMReader(SiteNode siteNode) {
        bundle = I18n.getI18n().getBundle(this.getClass());
        this.siteNode = siteNode;
        // A cached pool creates threads on demand, one per submitted port task, and reuses idle
        // ones.
        executor = Executors.newCachedThreadPool();
        completionService = new ExecutorCompletionService<SiteEMGetterExecutor>(executor);
    }

    public void abort() {
        aborted = true;
    }

    public boolean readSiteEM() {

        String localSiteEMData = null;

        // Cleared here so an abort from an earlier run does not end this one.
        aborted = false;

        try {

            // no working port known yet: all ports are checked
            if (currentPort == null) {

                Logger.getLogger(getClass()).debug(STRINGS[17]);

                siteNode.setState(ProcessIconState.RUNNING, bundle.getString(STRINGS[23]));

                ArrayList<Future<SiteEMGetterExecutor>> futureList = new ArrayList<Future<SiteEMGetterExecutor>>();
                SiteEMGetterExecutor executor = null;
                // Ports are grouped by consecutive runs of equal path in enum declaration order;
                // tempgroup holds the path of the group being submitted.
                String tempgroup = siteEMPorts.values()[0].path;

                int sp = 0;
                // Each pass submits and drains one group, stopping once a port is found or the
                // constants run out.
                while (sp < siteEMPorts.values().length && currentPort == null) {

                    // threads are generated in groups and only the correct port per group is accepted on success.
                    while (sp < siteEMPorts.values().length && siteEMPorts.values()[sp].path.equals(tempgroup)) {
                        futureList.add(completionService.submit(new SiteEMGetterExecutor(SiteEMReader.this,
                                siteNode.getIPAddress(), siteEMPorts.values()[sp])));
                        ++sp;
                    }
                    // After the last group sp equals the length, so tempgroup keeps its old value
                    // and the outer condition ends the loop.
                    if (sp < siteEMPorts.values().length) {
                        tempgroup = siteEMPorts.values()[sp].path;
                    }

                    // Runs once per submitted task; each pass take blocks for the next finished
                    // task, regardless of submission order.
                    for (Future<SiteEMGetterExecutor> currentFuture : futureList) {
                        Future<SiteEMGetterExecutor> prevFuture = completionService.take();
                        try {
                            // A task that threw is logged and skipped, so one failing port does
                            // not stop the others in its group.
                            executor = prevFuture.get();
                        } catch (Exception e) {
                            Logger.getLogger(getClass()).debug(STRINGS[20] + siteNode.getIPAddress(), e);
                            continue;
                        }
                        // Only a result with non-empty data counts; the first such result decides
                        // the port, and tasks finishing after it are not examined.
                        if (executor == null || executor.getMySiteEMdata() == null) continue;
                        if (executor.getMySiteEMdata().length() > 0) {

                            // sets class fields for internal usage
                            siteEMData = executor.getMySiteEMdata();
                            connection = executor.getMyHttpURLConnection();
                            currentPort = executor.getMySiteEMPorts();
                            break;
                        }
                    }

                    // Emptied so the next group's pass count matches only its own tasks.
                    futureList.clear();
                    if (aborted) {
                        return false;
                    }
                }
            } else {
                Logger.getLogger(getClass()).debug(STRINGS[11]);

                try {
                    siteNode.setState(ProcessIconState.RUNNING, bundle.getString(STRINGS[23]));
                    // createConnection receives address, path, port number and secure flag in that
                    // order, so its second parameter holds the path and its third the port number.
                    connection = createConnection(siteNode.getIPAddress(), currentPort.path, currentPort.port, currentPort.secure);
                    siteEMData = readResponse(connection);
                } catch (Exception e) {
                    Logger.getLogger(getClass()).debug(STRINGS[13]);
                    // the known port failed, so all ports are searched again
                    currentPort = null;
                    // With currentPort now null the recursive call takes the search branch, which
                    // never recurses, so this adds at most one level.
                    return readSiteEM();
                }
            }

            // The response is already held in siteEMData, so the connection is released before
            // parsing.
            if (connection != null) {
                connection.disconnect();
            }
            Logger.getLogger(getClass()).debug(STRINGS[12] + siteNode.getIPAddress()
                    + STRINGS[14] + currentPort.path + STRINGS[24] + currentPort.port + STRINGS[25] + currentPort.secure);

            if (connection != null) {

                // Responses from the P6000 path are XML and are parsed into document for the
                // helper methods.
                if (!siteEMData.isEmpty() && currentPort.path.equals(siteEMPorts.P6000.path)) {

                    Logger.getLogger(getClass()).debug(STRINGS[16]);
                    document = XMLUtils.parseDoc(siteEMData);

                    // The flag named compressed records whether the text contains a type marker;
                    // the LTE marker is tested first, then AXC.
                    boolean compressed = siteEMData.contains(BTSSiteTypes.LTEBTS.toString());

                    if (compressed) {
                        siteNode.setBTSType(Manager.LTEMGR);
                        return applyBtsAddress(BTSSiteTypes.LTETRS.toString(), BTSSiteTypes.LTEBTS.toString(), connection);
                    } else {
                        compressed = siteEMData.contains(BTSSiteTypes.AXC.toString());
                    }

                    if (compressed) {
                        // AXC applies only when the BTS marker is absent; text with both markers
                        // continues to the interface-version branch.
                        if (!siteEMData.contains(BTSSiteTypes.BTS.toString())) {
                            siteNode.setBTSType(Manager.AXCMGR);
                            String SWVERHEAD = "";
                            SWVERHEAD = STRINGS[27];
                            localSiteEMData = siteEMData;
                            // The version starts right after the header, for example a header of
                            // length 8 found at 100 gives a start of 108; if the header is missing
                            // indexOf gives -1 and the start becomes the header length minus one.
                            int startIndex = localSiteEMData.indexOf(SWVERHEAD) + SWVERHEAD.length();
                            String endSearchString = "";
                            int endIndex = localSiteEMData.indexOf(endSearchString, startIndex);
                            localSiteEMData = localSiteEMData.substring(startIndex, endIndex);

                            siteNode.setSWVersion(localSiteEMData);

                            return applyBtsAddress(BTSSiteTypes.AXC.toString(), "", connection);
                        }
                    }

                    // getInterfaceVersion throws on non-numeric fields, which ends the read
                    // through the outer catch.
                    int[] axcVersionNumbers = getInterfaceVersion();

                    if (axcVersionNumbers != null) {
                        siteNode.setInterfaceVersion(axcVersionNumbers);
                    } else {
                        Logger.getLogger(getClass()).debug(STRINGS[19]);
                        return false;
                    }

                    return applyBtsAddress(BTSSiteTypes.FTRS.toString(), BTSSiteTypes.BTS.toString(), connection);
                }

                if (connection != null) {
                    // Responses from the protected CGI path identify a standalone manager; the
                    // version and an alternative properties view are cut out of the raw text.
                    if (!siteEMData.isEmpty() && currentPort.path.equals(siteEMPorts.P80PROTECTEDCGI.path)) {
                        Logger.getLogger(getClass()).debug(STRINGS[22]);
                        siteNode.setState(ProcessIconState.OK, bundle.getString(STRINGS[1]));


                        localSiteEMData = siteEMData;
                        String SWVERHEAD = STRINGS[21];
                        int startIndex = localSiteEMData.indexOf(SWVERHEAD) + SWVERHEAD.length();
                        String endSearchString = "";
                        int endIndex = localSiteEMData.indexOf(endSearchString, startIndex);
                        localSiteEMData = localSiteEMData.substring(startIndex, endIndex);

                        siteNode.setSWVersion(localSiteEMData);

                        String searchString = STRINGS[9];
                        startIndex = siteEMData.indexOf(searchString);
                        endIndex = siteEMData.indexOf(STRINGS[10]);
                        // The view runs from the start of the first marker, inclusive, to the
                        // start of the second, exclusive; if either marker is missing substring
                        // throws and the read returns false.
                        siteNode.setAlternativePropertiesView(siteEMData.substring(startIndex, endIndex));


                        siteNode.setBTSType(Manager.STANDALONEFTMMGR);
                        return true;
                    }

                    if (!siteEMData.isEmpty() && currentPort.path.equals(siteEMPorts.P80INDEX.path)) {
                        Logger.getLogger(getClass()).debug(STRINGS[15]);
                        // Upper-casing makes the search match only the upper-case form of the
                        // marker, and the version cut below is upper-case too.
                        siteEMData = siteEMData.toUpperCase();

                        int searchStartIndex = siteEMData.indexOf(STRINGS[18]);

                        if (searchStartIndex != -1) {
                            siteNode.setBTSType(Manager.AXCMGR);
                            siteNode.setState(ProcessIconState.OK, bundle.getString(STRINGS[1]));
                            // the version text starts 10 characters after the match
                            int startIndex = searchStartIndex + 10;
                            siteEMData = siteEMData.substring(startIndex, siteEMData.length());
                            startIndex = siteEMData.indexOf("");
                            String version = siteEMData.substring(0, startIndex);
                            siteNode.setSWVersion(version);
                            return true;
                        }

                        siteNode.setState(ProcessIconState.FAILED, bundle.getString(STRINGS[26]));
                        return false;
                    }
                }
            }

            // Reached when connection is null or the path matched none of the handled branches.
            siteNode.setState(ProcessIconState.FAILED, bundle.getString(STRINGS[26]));
            return false;
        } catch (Exception e) {
            Logger.getLogger(getClass()).debug(STRINGS[8] + siteNode.getIPAddress(), e);
            return false;
        } finally {
            // Runs on every return, including the early ones, so the connection is released even
            // when it was disconnected above.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Builds the URL from a scheme prefix chosen by ssl, then the address, cert and port; it adds
     * one header whose value is STRINGS[31] plus the Base64 form of STRINGS[30], and connect
     * throws to the caller if the host cannot be reached within the timeout.
     */
    private HttpURLConnection createConnection(String ipaddr, String port, int cert, boolean ssl)
            throws Exception {

        HttpURLConnection connection = null;

        if (ssl == true) {
            connection = (HttpsURLConnection) (HttpsURLConnection) (new URL
                    (STRINGS[32] + ipaddr + "" + cert + "" + port)).openConnection();
        } else {
            connection = (HttpURLConnection) (HttpURLConnection) (new URL(STRINGS[29] + ipaddr + "" + cert + "" + port)).openConnection();
        }

        connection.setRequestProperty(STRINGS[28], STRINGS[31] + Base64.encodeToString(STRINGS[30], false));

        // setDefaultUseCaches changes the default for every URLConnection created afterwards, not
        // just this one.
        connection.setDefaultUseCaches(true);
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);

        connection.connect();

        return connection;
    }

    /**
     * Only status 403 has an effect: an empty criteria header sets OK, otherwise FAILED with the
     * header text appended, and control then falls through to the shared break; other codes,
     * listed or not, leave the state unchanged.
     */
    private void checkResponseCode(HttpURLConnection connection)
            throws Exception {

        switch (connection.getResponseCode()) {
            case 403: {

                String ERROR_CRITERIA_HEADER = STRINGS[2];

                String errorCriteria = connection.getHeaderField(ERROR_CRITERIA_HEADER);

                if (errorCriteria.isEmpty()) {
                    siteNode.setState(ProcessIconState.OK, bundle.getString(STRINGS[1]));
                    return;
                }

                siteNode.setState(ProcessIconState.FAILED, bundle.getString(STRINGS[0]) + " " + errorCriteria);

            }
            case 200:
            case 206:
            case 400:
            case 401:
            case 404:
            case 405: {
                break;
            }
        }
    }

    /**
     * Reads the whole body one character at a time in the platform default charset until end of
     * stream; HttpURLConnection's getInputStream throws for error statuses, which the caller
     * treats as a failed port.
     */
    private String readResponse(HttpURLConnection connection)
            throws Exception {
        BufferedReader sr = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        StringBuilder response = new StringBuilder();
        int i = -1;

        while ((i = sr.read()) != -1) {
            response.append((char) i);
        }

        sr.close();

        return response.toString();
    }

    /**
     * Looks up a description and an address by element name and stores the address on the node;
     * returns true whenever the final address has more than one character.
     */
    private boolean applyBtsAddress(String btsTypeName, String btsIpTagName, HttpURLConnection connection) {

        String localSiteEMData = "";
        String btsDescription = "";
        String btsTypeIPAddress = "";

        btsDescription = getSiteEMValue(btsTypeName.toString());

        btsTypeIPAddress = getSiteEMValue(btsIpTagName.toString());

        // falls back to the site's own address when no usable address is configured
        if (btsTypeIPAddress.length() == 0 || btsTypeIPAddress.equals(STRINGS[7])) {
            btsTypeIPAddress = siteNode.getIPAddress();
        }

        // 1 << 0 is 1, so checkResponseCode runs only for a description of two or more characters
        // and an AXC type name, and its exceptions are logged rather than passed on.
        if (btsDescription.length() > 1 << 0) {
            if (BTSSiteTypes.AXC.equals(btsTypeName)) {
                try {
                    checkResponseCode(connection);
                } catch (Exception e) {
                    Logger.getLogger(getClass()).debug(STRINGS[8] + siteNode.getIPAddress(), e);
                }
            }
        }

        if (btsTypeIPAddress.length() > 1) {
            siteNode.setBTSIpAddress(btsTypeIPAddress);
            return true;
        }

        return false;
    }

    /**
     * Finds the node whose attribute matches the given name and returns the value named by
     * STRINGS[5], or an empty string when no node matches, which applyBtsAddress treats as
     * missing.
     */
    private String getSiteEMValue(String NODE_DOCUMENT_PREFIX) {

        Node node = XMLUtils.getNodeByAttribute(document, STRINGS[4], STRINGS[3],
                STRINGS[6], NODE_DOCUMENT_PREFIX);

        if (node != null) {
            return XMLUtils.getNodeValue(node, STRINGS[5]);
        }

        return "";
    }

    /**
     * Returns main, minor and patch in that order, for example fields "3", "1" and "12" give {3,
     * 1, 12}; a null or non-numeric field makes parseInt throw NumberFormatException.
     */
    private int[] getInterfaceVersion() {

        Node node = XMLUtils.getNode(document, STRINGS[34], STRINGS[3]);

        String mainVersion = XMLUtils.getNodeValue(node, STRINGS[35]);
        String minorVersion = XMLUtils.getNodeValue(node, STRINGS[36]);
        String patchVersion = XMLUtils.getNodeValue(node, STRINGS[33]);

        return new int[]{Integer.parseInt(mainVersion), Integer.parseInt(minorVersion), Integer.parseInt(patchVersion)};
    }

}
