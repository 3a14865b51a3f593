/*
 * Part of the replacement of the BTS library: how every scenario and request of the library runs. execute() runs
 * body() on a library thread, which asks the site and makes the listener's callbacks in order; an "ERR" answer or a
 * lost connection ends in failed(reason), an abort() in cancelled(). Also the helpers the library shares.
 */
package com.nokia.em.bts.coreasset.scenario;

import com.nokia.em.bts.rp.master.connection.BTSConnection;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public abstract class ScenarioBase implements Scenario {

    /** Reason of the failure callback of an aborted scenario. */
    public static final int CANCELLED = 2;

    /** Reason of the failure callback when the connection or a local file fails. */
    public static final int CONNECTION_FAILED = 3;

    private static File theTempFolder;

    protected final BTSConnectionImpl myConnection;

    private final Logger myLogger = Logger.getLogger(getClass());

    private volatile boolean myAbortRequested;

    private volatile boolean myFinished;

    protected ScenarioBase(BTSConnection connection) {
        myConnection = (BTSConnectionImpl) connection;
    }

    public void execute() {
        Thread thread = new Thread(this::run, "BTS scenario");
        thread.setDaemon(true);
        thread.start();
    }

    public boolean abort() {
        myAbortRequested = !myFinished;
        return myAbortRequested;
    }

    private void run() {
        try {
            body();
        } catch (Cancelled e) {
            cancelled();
        } catch (BTSConnectionImpl.SiteError e) {
            myLogger.debug("Site answered error " + e.getReason() + ": " + e.getMessage());
            failed(e.getReason());
        } catch (IOException e) {
            myLogger.debug("Scenario failed", e);
            failed(CONNECTION_FAILED);
        } catch (RuntimeException e) {
            myLogger.error("Scenario listener failed", e);
        } finally {
            myFinished = true;
        }
    }

    /**
     * Asks the site, unless the scenario has been aborted.
     */
    protected String[] ask(String verb, String... args) throws IOException {
        if (myAbortRequested) {
            throw new Cancelled();
        }
        return myConnection.request(verb, args);
    }

    /**
     * Asks the site without failing: for the last words of an aborted scenario.
     */
    protected void tell(String verb) {
        try {
            myConnection.request(verb);
        } catch (IOException e) {
            myLogger.debug(verb + " failed: " + e.getMessage());
        }
    }

    protected abstract void body() throws IOException;

    protected abstract void failed(int reason);

    protected void cancelled() {
        failed(CANCELLED);
    }

    /**
     * Writes a file the library hands to the program into the library's temp folder.
     *
     * @param name the file's name on the site (a path is allowed), kept in the local name
     */
    public static synchronized File tempFile(String name, byte[] content) throws IOException {
        if (theTempFolder == null) {
            theTempFolder = Files.createTempDirectory("bts").toFile();
            theTempFolder.deleteOnExit();
        }
        String base = name.substring(name.lastIndexOf('/') + 1);
        int dot = base.lastIndexOf('.');
        String prefix = (dot > 0 ? base.substring(0, dot) : base) + "-tmp";
        File file = File.createTempFile(prefix, dot > 0 ? base.substring(dot) : null, theTempFolder);
        file.deleteOnExit();
        Files.write(file.toPath(), content);
        return file;
    }

    public static byte[] read(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    public static Element parse(byte[] xml) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
        } catch (Exception e) {
            throw new IOException("not XML: " + e.getMessage(), e);
        }
    }

    public static Map<String, String> attributes(Element element) {
        Map<String, String> attributes = new LinkedHashMap<String, String>();
        NamedNodeMap map = element.getAttributes();
        for (int i = 0; i < map.getLength(); i++) {
            attributes.put(map.item(i).getNodeName(), map.item(i).getNodeValue());
        }
        return attributes;
    }

    public static List<Element> children(Element parent, String tag) {
        List<Element> children = new ArrayList<Element>();
        NodeList nodes = parent.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            children.add((Element) nodes.item(i));
        }
        return children;
    }

    public static int number(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Returns the names of the files a TargetBD lists (buildElement@name), each once.
     */
    public static List<String> buildElementNames(byte[] targetBD) throws IOException {
        List<String> names = new ArrayList<String>();
        for (Element element : children(parse(targetBD), "buildElement")) {
            String name = element.getAttribute("name");
            if (!name.isEmpty() && !names.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }

    private static class Cancelled extends IOException {
    }
}
