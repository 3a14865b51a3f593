/*
 * Stand-in for the base stations (BTS) themselves: one process plays every site of a site file, each on its own
 * loopback address (127.0.0.0/8 only). Per site it serves SiteEM.xml over HTTP on port 6000 and answers the BTS
 * library replacement (com.nokia.em.bts.*) on TCP port 12000: after the greeting "HELLO <btsId>", one request line
 * "VERB arg..." gets one answer line "OK arg..." or "ERR <reason> <text>"; names, texts and files are Base64.
 * Each site keeps its state in memory, computes every answer from it and from what it is sent, and logs each
 * request on stdout.
 *
 * Usage: java btssim.SimulatedBts [site file, default stubs/btssim/sites.xml]
 */
package btssim;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SimulatedBts {

    private static final int SITE_EM_PORT = 6000;

    private static final int BTS_PORT = 12000;

    /** How long the site takes for one step of a test or of a SW download. */
    private static final long STEP_MILLIS = 300;

    private static final Set<String> STEPS = Set.of("LOOPCELL", "CABRUN", "SWFILE");

    private static final String SW_VERSION_FILE = "/ram/SWVersion.xml";

    private static final String SW_UPDATE_REPORT_FILE = "/ram/SWUpdateReport.txt";

    private static final int VENDOR_TYPE = 100;

    private static final String VENDOR_FILE = "/ram/RnDParameters.xml";

    private static final Pattern RELEASE = Pattern.compile("^[A-Za-z]+\\d+(\\.\\d+)?");

    private static final int BLOCKED = 55;

    private static final int UNBLOCKED = 57;

    private static final int PARAMS_OK = 36;

    public static void main(String[] args) {
        File siteFile = new File(args.length > 0 ? args[0] : "stubs/btssim/sites.xml");
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(siteFile);
            NodeList sites = document.getElementsByTagName("site");
            for (int i = 0; i < sites.getLength(); i++) {
                new Site((Element) sites.item(i)).start();
            }
            System.out.println("Simulated BTS: " + sites.getLength() + " sites of " + siteFile + " ready");
        } catch (Exception e) {
            System.out.println("Simulated BTS cannot start: " + e);
            System.exit(1);
        }
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static String pack(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    private static String pack(String text) {
        return pack(bytes(text));
    }

    private static byte[] unpack(String word) {
        return Base64.getDecoder().decode(word);
    }

    private static String unpackText(String word) {
        return new String(unpack(word), StandardCharsets.UTF_8);
    }

    private static Document parse(byte[] xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    }

    private static byte[] xml(Node node) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            StringWriter out = new StringWriter();
            transformer.transform(new DOMSource(node), new StreamResult(out));
            return bytes(out.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> children = new ArrayList<Element>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && node.getNodeName().equals(tag)) {
                children.add((Element) node);
            }
        }
        return children;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * One site: its state is its element of the site file (attributes, units, cells, alarms, PM files) and the
     * files it holds.
     */
    private static final class Site {

        private final Element mySite;

        private final String myAddress;

        /** Files on the site by path: the SCFs and other files sent, the loop test reports, licences, certificate. */
        private final Map<String, byte[]> myFiles = new HashMap<String, byte[]>();

        /** Path of the active and of the sent, not yet activated, file of each file type. */
        private final Map<Integer, String> myActive = new HashMap<Integer, String>();

        private final Map<Integer, String> myPending = new HashMap<Integer, String>();

        /** R&D parameters: "subcomponent index" -> value; those set until reset are also in myTemporary. */
        private final Map<String, String> myRadParams = new LinkedHashMap<String, String>();

        private final Set<String> myTemporary = new HashSet<String>();

        private final List<String> myUpdates = new ArrayList<String>();

        Site(Element site) throws IOException {
            mySite = site;
            myAddress = site.getAttribute("address");
            if (!InetAddress.getByName(myAddress).isLoopbackAddress()) {
                throw new IOException(myAddress + " is not a loopback address");
            }
            int type = scfType();
            String path = "/ram/" + (type == 97 ? "CDNL_BTSA_" : "CDNL_BTSC_") + attr("bsId") + "_3221225472.xml";
            for (Element scf : children(site, "scf")) {
                myFiles.put(path, xml(children(scf, "raml").get(0)));
                myActive.put(type, path);
            }
            for (Element vendor : children(site, "vendor")) {
                myFiles.put(VENDOR_FILE, xml(children(vendor, "raml").get(0)));
                myActive.put(VENDOR_TYPE, VENDOR_FILE);
            }
        }

        private String attr(String name) {
            return mySite.getAttribute(name);
        }

        private int scfType() {
            return "19".equals(attr("cabinet")) ? 97 : 96;
        }

        private boolean isLte() {
            return "LTE".equals(attr("networkType"));
        }

        void start() throws IOException {
            InetAddress address = InetAddress.getByName(myAddress);
            HttpServer http = HttpServer.create(new InetSocketAddress(address, SITE_EM_PORT), 0);
            http.createContext("/SiteEM.xml", exchange -> {
                byte[] siteEM = siteEM();
                log("HTTP GET /SiteEM.xml", "200");
                exchange.getResponseHeaders().set("Content-Type", "text/xml");
                exchange.sendResponseHeaders(200, siteEM.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(siteEM);
                }
            });
            http.start();
            final ServerSocket server = new ServerSocket(BTS_PORT, 50, address);
            new Thread(() -> {
                while (true) {
                    try {
                        Socket socket = server.accept();
                        new Thread(new Session(socket), "session " + myAddress).start();
                    } catch (IOException e) {
                        log("accept failed", e.getMessage());
                    }
                }
            }, "site " + myAddress).start();
            log("site " + attr("name") + " (BTS " + attr("bsId") + ", " + attr("sw") + ")", "up");
        }

        private void log(String request, String answer) {
            System.out.println(now() + " " + myAddress + " " + request + " -> " + answer);
        }

        private synchronized byte[] siteEM() {
            return bytes("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<SiteEM>\n"
                    + "  <networkElement name=\"" + (isLte() ? "LTEBTS" : "BTS") + "\">\n"
                    + "    <publicIP>" + myAddress + "</publicIP>\n"
                    + "    <version releaseVersion=\"" + escape(attr("release")) + "\">\n"
                    + "      <major>" + attr("major") + "</major>\n"
                    + "      <minor>" + attr("minor") + "</minor>\n"
                    + "      <build>" + attr("build") + "</build>\n"
                    + "    </version>\n  </networkElement>\n</SiteEM>\n");
        }

        /** The HW model: the site's attributes (no credentials), units and cells. */
        String hwModel() {
            Element model = (Element) mySite.cloneNode(false);
            model.removeAttribute("user");
            model.removeAttribute("password");
            for (Element child : children(mySite, "unit")) {
                model.appendChild(child.cloneNode(false));
            }
            for (Element child : children(mySite, "cell")) {
                model.appendChild(child.cloneNode(false));
            }
            return pack(xml(model));
        }

        String alarms() {
            Element alarms = mySite.getOwnerDocument().createElement("alarms");
            for (Element alarm : children(mySite, "alarm")) {
                alarms.appendChild(alarm.cloneNode(true));
            }
            return pack(xml(alarms));
        }

        byte[] file(String path) {
            if (SW_VERSION_FILE.equals(path)) {
                return bytes("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<SWVersion softwareReleaseVersion=\""
                        + escape(attr("sw")) + "\" releaseVersion=\"" + escape(attr("release")) + "\"/>\n");
            }
            if (SW_UPDATE_REPORT_FILE.equals(path)) {
                StringBuilder report = new StringBuilder("SW update report of site " + attr("name") + " (BTS "
                        + attr("bsId") + ")\nActive SW: " + attr("sw") + "\n\n");
                for (String update : myUpdates) {
                    report.append(update).append('\n');
                }
                if (myUpdates.isEmpty()) {
                    report.append("No SW updates since the site started.\n");
                }
                return bytes(report.toString());
            }
            return myFiles.get(path);
        }

        String putFile(int type, String name, byte[] content) throws Exception {
            if (content.length > 1 && content[0] == (byte) 0x1f && content[1] == (byte) 0x8b) {
                content = new GZIPInputStream(new ByteArrayInputStream(content)).readAllBytes();
            }
            parse(content);
            String path = "/ram/" + name.replaceFirst("\\.gz$", "");
            myFiles.put(path, content);
            myPending.put(type, path);
            return "OK";
        }

        /**
         * An activated plan with objects to update or delete changes the active file of its type; any other file
         * replaces it. An activated SCF names the site (btsName) and commissions it.
         */
        String activate(int type) throws Exception {
            String path = myPending.remove(type);
            if (path == null) {
                return "ERR 2 no file of type " + type + " to activate";
            }
            if (myActive.containsKey(type) && isDelta(myFiles.get(path))) {
                myFiles.put(path, applyPlan(myFiles.get(myActive.get(type)), myFiles.get(path)));
            }
            myActive.put(type, path);
            if (type == scfType()) {
                NodeList parameters = parse(myFiles.get(path)).getElementsByTagName("p");
                for (int i = 0; i < parameters.getLength(); i++) {
                    Element parameter = (Element) parameters.item(i);
                    if ("btsName".equals(parameter.getAttribute("name"))) {
                        mySite.setAttribute("name", parameter.getTextContent().trim());
                    }
                }
                if ("37".equals(attr("operationalState"))) {
                    mySite.setAttribute("operationalState", "38");
                }
            }
            return "OK";
        }

        private boolean isDelta(byte[] plan) throws Exception {
            NodeList objects = parse(plan).getElementsByTagName("managedObject");
            for (int i = 0; i < objects.getLength(); i++) {
                String operation = ((Element) objects.item(i)).getAttribute("operation");
                if ("update".equals(operation) || "delete".equals(operation)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Applies each object of the plan by distName: delete removes the object and those below it, update sets its
         * parameters and lists, any other replaces or adds it.
         */
        private byte[] applyPlan(byte[] active, byte[] plan) throws Exception {
            Document document = parse(active);
            Element cmData = (Element) document.getElementsByTagName("cmData").item(0);
            NodeList objects = parse(plan).getElementsByTagName("managedObject");
            for (int i = 0; i < objects.getLength(); i++) {
                Element object = (Element) objects.item(i);
                String distName = object.getAttribute("distName");
                String operation = object.getAttribute("operation");
                Element target = null;
                for (Element old : children(cmData, "managedObject")) {
                    String name = old.getAttribute("distName");
                    if ("delete".equals(operation) && name.startsWith(distName + "/")) {
                        cmData.removeChild(old);
                    }
                    target = name.equals(distName) ? old : target;
                }
                if ("delete".equals(operation)) {
                    if (target != null) {
                        cmData.removeChild(target);
                    }
                } else if ("update".equals(operation) && target != null) {
                    for (String tag : new String[] {"p", "list"}) {
                        for (Element value : children(object, tag)) {
                            for (Element old : children(target, tag)) {
                                if (old.getAttribute("name").equals(value.getAttribute("name"))) {
                                    target.removeChild(old);
                                }
                            }
                            target.appendChild(document.importNode(value, true));
                        }
                    }
                } else if (target != null) {
                    cmData.replaceChild(document.importNode(object, true), target);
                } else {
                    cmData.appendChild(document.importNode(object, true));
                }
            }
            return xml(document.getDocumentElement());
        }

        String getFile(int type) {
            String path = myActive.get(type);
            return path == null ? "ERR 2 no file of type " + type : "OK " + pack(path) + " " + pack(myFiles.get(path));
        }

        Element cell(String id) {
            for (Element cell : children(mySite, "cell")) {
                if (cell.getAttribute("id").equals(id)) {
                    return cell;
                }
            }
            return null;
        }

        /**
         * Blocked cells are inactive; an unblocked cell is active when it works (state 52). A site that is not
         * commissioned (operational state 37) has no cell configuration to change: it refuses.
         */
        String changeBlocking(String id, boolean block) {
            Element cell = cell(id);
            if (cell == null) {
                return "ERR 2 no cell " + id;
            }
            if ("37".equals(attr("operationalState"))) {
                return "ERR 1 site not commissioned";
            }
            cell.setAttribute("blocking", String.valueOf(block ? BLOCKED : UNBLOCKED));
            cell.setAttribute("availability", !block && "52".equals(cell.getAttribute("state")) ? "46" : "47");
            if (cell.hasAttribute("administrativeState")) {
                cell.setAttribute("administrativeState", block ? "locked" : "unlocked");
            }
            return "OK " + pack(xml(cell));
        }

        String setRadParams(String validity, String lines) {
            for (String line : lines.split("\n")) {
                String[] words = line.trim().split(" ");
                if (words.length != 3) {
                    continue;
                }
                String key = words[0] + " " + words[1];
                myRadParams.put(key, words[2]);
                if ("3".equals(validity)) {
                    myTemporary.remove(key);
                } else {
                    myTemporary.add(key);
                }
            }
            log("R&D parameters", myRadParams + ", until reset: " + myTemporary);
            return "OK " + PARAMS_OK;
        }

        /** A reset drops the R&D parameters that were set until reset; starting again, the site raises its alarms anew. */
        String reset() {
            myRadParams.keySet().removeAll(myTemporary);
            myTemporary.clear();
            String time = new SimpleDateFormat("yyyyMMddHHmmssZ").format(new Date());
            for (Element alarm : children(mySite, "alarm")) {
                alarm.setAttribute("time", time);
            }
            return "OK";
        }

        /** Takes the downloaded SW into use when activated; answers the reset coverage (1 = the site resets). */
        String finishSWUpdate(String version, List<String> files, boolean activate) {
            String old = attr("sw");
            myUpdates.add(now() + "  " + old + " -> " + version + "  " + (activate ? "activated" : "downloaded, not activated")
                    + "  files: " + (files.isEmpty() ? "none" : String.join(", ", files)));
            if (!activate || old.equals(version)) {
                return "OK 0";
            }
            mySite.setAttribute("sw", version);
            Matcher release = RELEASE.matcher(version);
            if (release.find()) {
                mySite.setAttribute("release", release.group());
            }
            return "OK 1";
        }

        /** Tests of the site: ethernet of each top unit, antenna communication and tilt of each cell. */
        List<String[]> cabinetTests() {
            List<String[]> tests = new ArrayList<String[]>();
            Map<String, String> units = new HashMap<String, String>();
            for (Element unit : children(mySite, "unit")) {
                String name = unit.getAttribute("name") + " " + unit.getAttribute("number");
                units.put(unit.getAttribute("id"), name);
                if (unit.getAttribute("parent").isEmpty()) {
                    tests.add(new String[] {"ethTest", name, null});
                }
            }
            for (Element cell : children(mySite, "cell")) {
                String unit = units.containsKey(cell.getAttribute("unit")) ? units.get(cell.getAttribute("unit")) + " / " : "";
                tests.add(new String[] {"antComm", unit + "LCEL-" + cell.getAttribute("id"), cell.getAttribute("id")});
                tests.add(new String[] {"tiltExerc", unit + "ANT-" + cell.getAttribute("id"), cell.getAttribute("id")});
            }
            return tests;
        }

        /** Verdict: 1 passed, 2 failed (antenna of a faulty cell), 3 not tested (tilt of a blocked cell). */
        int runCabinetTest(String[] test) {
            Element cell = test[2] == null ? null : cell(test[2]);
            if (cell != null && "antComm".equals(test[0]) && "54".equals(cell.getAttribute("state"))) {
                return 2;
            }
            if (cell != null && "tiltExerc".equals(test[0]) && String.valueOf(BLOCKED).equals(cell.getAttribute("blocking"))) {
                return 3;
            }
            return 1;
        }

        /** Loop test result of a cell: faulty or disabled fails, blocked is skipped. */
        String[] loopTest(Element cell) {
            String result = "Ok";
            if ("54".equals(cell.getAttribute("state")) || "28".equals(cell.getAttribute("operationalState"))) {
                result = "Connection Failed";
            } else if (String.valueOf(BLOCKED).equals(cell.getAttribute("blocking"))) {
                result = "Skipped";
            }
            return new String[] {cell.getAttribute("id"), cell.getAttribute("name"), result};
        }

        byte[] loopTestReport(String path, List<String[]> results, boolean completed) {
            StringBuilder report = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<CdmaTestReport bsId=\""
                    + attr("bsId") + "\" time=\"" + now() + "\" completed=\"" + completed + "\">\n");
            for (String[] result : results) {
                report.append("  <cell><_cellId>").append(result[0]).append("</_cellId><_cellName>")
                        .append(escape(result[1])).append("</_cellName><_connectionSuccess>").append(result[2])
                        .append("</_connectionSuccess></cell>\n");
            }
            byte[] content = bytes(report.append("</CdmaTestReport>\n").toString());
            myFiles.put(path, content);
            return content;
        }

        /** The PM files: each pmFile element of the site file, gzipped. */
        String pmFiles() throws IOException {
            StringBuilder answer = new StringBuilder("OK");
            for (Element pmFile : children(mySite, "pmFile")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                    out.write(xml(pmFile));
                }
                answer.append(' ').append(pack(pmFile.getAttribute("name") + ".gz")).append(' ').append(pack(zipped.toByteArray()));
            }
            return answer.toString();
        }

        String storeLicence(String name, byte[] content) {
            try {
                parse(content);
            } catch (Exception e) {
                return "ERR 1 licence file " + name + " is not XML";
            }
            myFiles.put("/licences/" + name, content);
            return "OK";
        }

        /** Installs the NE certificate of a RAML request (kept as a file); the RAML response tells OK or the reason. */
        String installCertificates(String request) {
            String status = "OK";
            String details;
            try {
                Document command = parse(parse(bytes(request)).getElementsByTagName("newValue").item(0).getTextContent().trim().getBytes(StandardCharsets.UTF_8));
                String pem = null;
                NodeList parameters = command.getElementsByTagName("p");
                for (int i = 0; i < parameters.getLength(); i++) {
                    if ("neCertificate".equals(((Element) parameters.item(i)).getAttribute("name"))) {
                        pem = parameters.item(i).getTextContent();
                    }
                }
                byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
                X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                        .generateCertificate(new ByteArrayInputStream(der));
                myFiles.put("/certificates/neCertificate.pem", bytes(pem.trim()));
                details = "Certificate installed for " + certificate.getSubjectX500Principal().getName();
            } catch (Exception e) {
                status = "NOK";
                details = "Certificate installation failed: no valid NE certificate";
            }
            String message = "<msgml><message name=\"InstallCertificatesResult\"><p name=\"status\">" + status
                    + "</p><p name=\"details\">" + escape(details) + "</p></message></msgml>";
            return "OK " + pack("<RAMLResponse><_errorCode>" + ("OK".equals(status) ? "" : "1") + "</_errorCode>"
                    + "<_errorText>" + ("OK".equals(status) ? "" : escape(details)) + "</_errorText>"
                    + "<managedObject class=\"CERTH\"><parameter><parameterName>result</parameterName>"
                    + "<newValue><![CDATA[" + message + "]]></newValue></parameter></managedObject></RAMLResponse>");
        }

        /**
         * One client connection: its login and the test or SW download it runs.
         */
        private final class Session implements Runnable {

            private final Socket mySocket;

            private boolean myLoggedIn;

            private String mySWVersion;

            private final List<String> mySWFiles = new ArrayList<String>();

            private List<Element> myLoopCells;

            private final List<String[]> myLoopResults = new ArrayList<String[]>();

            private String myLoopReport;

            private List<String[]> myCabinetTests;

            Session(Socket socket) {
                mySocket = socket;
            }

            public void run() {
                try (Socket socket = mySocket) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                    out.write("HELLO " + attr("bsId") + "\n");
                    out.flush();
                    log("connection from " + socket.getInetAddress().getHostAddress(), "HELLO");
                    for (String line = in.readLine(); line != null; line = in.readLine()) {
                        String[] words = line.split(" ", -1);
                        if (STEPS.contains(words[0])) {
                            Thread.sleep(STEP_MILLIS);
                        }
                        String answer;
                        try {
                            synchronized (Site.this) {
                                answer = answer(words);
                            }
                        } catch (Exception e) {
                            answer = "ERR 1 " + e;
                        }
                        log(request(words), answer.startsWith("OK ") && answer.length() > 40 ? "OK (" + answer.length() + " chars)" : answer);
                        out.write(answer + "\n");
                        out.flush();
                    }
                    log("connection", "closed");
                } catch (Exception e) {
                    log("connection", "lost: " + e.getMessage());
                }
            }

            /** The request as logged: its verb and its plain number arguments (no names, files or passwords). */
            private String request(String[] words) {
                StringBuilder request = new StringBuilder(words[0]);
                for (int i = 1; i < words.length; i++) {
                    if (words[i].matches("-?\\d+|true|false")) {
                        request.append(' ').append(words[i]);
                    }
                }
                return request.toString();
            }

            private String answer(String[] w) throws Exception {
                if ("LOGIN".equals(w[0])) {
                    myLoggedIn = attr("user").equals(unpackText(w[1])) && attr("password").equals(unpackText(w[2]));
                    return myLoggedIn ? "OK" : "ERR 1 wrong user name or password";
                }
                if (!myLoggedIn) {
                    return "ERR 5 login required";
                }
                switch (w[0]) {
                case "HW":
                    return "OK " + hwModel();
                case "ALARMS":
                    return "OK " + alarms();
                case "GET":
                    byte[] file = file(unpackText(w[1]));
                    return file == null ? "ERR 2 no file " + unpackText(w[1]) : "OK " + pack(file);
                case "GETFILE":
                    return getFile(Integer.parseInt(w[1]));
                case "PUTFILE":
                    return putFile(Integer.parseInt(w[1]), unpackText(w[2]), unpack(w[3]));
                case "ACTIVATE":
                    return activate(Integer.parseInt(w[1]));
                case "BLOCK":
                case "UNBLOCK":
                    return changeBlocking(w[1], "BLOCK".equals(w[0]));
                case "RESET":
                    return reset();
                case "RAD":
                    return setRadParams(w[1], unpackText(w[2]));
                case "SWSTART":
                    Element targetBD = parse(unpack(w[1])).getDocumentElement();
                    mySWVersion = targetBD.getAttribute("softwareReleaseVersion");
                    mySWFiles.clear();
                    if (!"targetBD".equals(targetBD.getTagName()) || mySWVersion.isEmpty()) {
                        mySWVersion = null;
                        return "ERR 1 not a TargetBD with a softwareReleaseVersion";
                    }
                    return "OK";
                case "SWFILE":
                    if (mySWVersion == null) {
                        return "ERR 3 no SW download started";
                    }
                    mySWFiles.add(unpackText(w[1]) + " (" + unpack(w[2]).length + " bytes)");
                    return "OK";
                case "SWEND":
                    if (mySWVersion == null) {
                        return "ERR 3 no SW download started";
                    }
                    String answer = finishSWUpdate(mySWVersion, mySWFiles, Boolean.parseBoolean(w[1]));
                    mySWVersion = null;
                    return answer;
                case "SWCANCEL":
                    mySWVersion = null;
                    return "OK";
                case "CABLIST":
                    myCabinetTests = cabinetTests();
                    StringBuilder list = new StringBuilder("OK " + myCabinetTests.size() * STEP_MILLIS);
                    for (String[] test : myCabinetTests) {
                        list.append(' ').append(test[0]).append(' ').append(pack(test[1]));
                    }
                    return list.toString();
                case "CABRUN":
                    return "OK " + runCabinetTest(myCabinetTests.get(Integer.parseInt(w[1])));
                case "LOOPSTART":
                    if (isLte()) {
                        return "ERR 1 the WCDMA loop test needs a WCDMA site";
                    }
                    myLoopReport = unpackText(w[1]);
                    myLoopCells = children(mySite, "cell");
                    myLoopResults.clear();
                    return "OK " + myLoopCells.size();
                case "LOOPCELL":
                    String[] result = loopTest(myLoopCells.get(Integer.parseInt(w[1])));
                    myLoopResults.add(result);
                    return "OK " + result[0];
                case "LOOPEND":
                case "LOOPABORT":
                    if (myLoopReport == null) {
                        return "ERR 2 no loop test running";
                    }
                    byte[] report = loopTestReport(myLoopReport, myLoopResults, "LOOPEND".equals(w[0]));
                    myLoopReport = null;
                    return "OK " + pack(report);
                case "PM":
                    return pmFiles();
                case "LICENCE":
                    return storeLicence(unpackText(w[1]), unpack(w[2]));
                case "CERT":
                    return installCertificates(unpackText(w[1]));
                default:
                    return "ERR 9 unknown request " + w[0];
                }
            }
        }
    }
}
