/*
 * Replacement of the Poseidon RAML library's RAML file: reads and writes RAML 2.0 site configuration files
 * (<raml version="2.0" xmlns="raml20.xsd"><cmData ..><header><log ../></header><managedObject ..>..</managedObject>
 * </cmData></raml>). A file without a raml root, without cmData or with a managedObject lacking class or distName is
 * refused with a SAXException. DTDs are not read.
 */
package com.nokia.em.poseidon.frameworks.raml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RAMLFile {

    private final List<RAMLCMData> myCMData = new ArrayList<RAMLCMData>();

    public RAMLFile() {
    }

    public RAMLFile(File file) throws SAXException, IOException {
        Element root = parse(new InputSource(file.toURI().toString()));
        if (!"raml".equals(root.getTagName())) {
            throw new SAXException(file + " is not a RAML file: its root is " + root.getTagName());
        }
        for (Element cmData : children(root, "cmData")) {
            readCMData(cmData);
        }
        if (myCMData.isEmpty()) {
            throw new SAXException(file + " has no cmData");
        }
    }

    public List<RAMLCMData> getCMData() {
        return new ArrayList<RAMLCMData>(myCMData);
    }

    /**
     * @return a new, empty plan cmData whose header logs its creation now
     */
    public RAMLCMData createCMData() {
        RAMLCMData cmData = new RAMLCMData(this);
        cmData.setAttribute("type", "plan");
        RAMLLogEntry log = new RAMLLogEntry();
        log.myAttributes.put("dateTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
        log.myAttributes.put("action", "created");
        log.myAttributes.put("appInfo", "SiteBrowser");
        cmData.myHeader.myLogs.add(log);
        myCMData.add(cmData);
        return cmData;
    }

    public void writeTo(String path) throws IOException {
        OutputStream out = new FileOutputStream(path);
        try {
            writeTo(out);
        }
        finally {
            out.close();
        }
    }

    /**
     * Writes the file as UTF-8 XML; the stream is flushed, not closed.
     */
    public void writeTo(OutputStream out) throws IOException {
        Writer w = new OutputStreamWriter(out, StandardCharsets.UTF_8);
        w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<raml version=\"2.0\" xmlns=\"raml20.xsd\">\n");
        for (RAMLCMData cmData : myCMData) {
            w.write("  <cmData" + attributes(cmData.myAttributes) + ">\n    <header>\n");
            for (RAMLLogEntry log : cmData.myHeader.myLogs) {
                w.write("      <log" + attributes(log.myAttributes)
                        + (log.myText.isEmpty() ? "/>\n" : ">" + escape(log.myText) + "</log>\n"));
            }
            w.write("    </header>\n");
            for (RAMLManagedObject mo : cmData.myMOs) {
                w.write("    <managedObject" + attributes(mo.myAttributes) + ">\n");
                writeParameters(w, mo.myParameters, "      ");
                for (RAMLList<?> list : mo.myLists) {
                    w.write("      <list name=\"" + escape(list.getName()) + "\">\n");
                    for (Object element : list.myElements) {
                        if (element instanceof RAMLItem) {
                            w.write("        <item>\n");
                            writeParameters(w, ((RAMLItem) element).myParameters, "          ");
                            w.write("        </item>\n");
                        }
                        else {
                            w.write("        <p>" + escape((String) element) + "</p>\n");
                        }
                    }
                    w.write("      </list>\n");
                }
                for (RAMLExtension extension : mo.myExtensions) {
                    w.write("      <extension name=\"" + escape(extension.myName) + "\">\n");
                    writeParameters(w, extension.myParameters, "        ");
                    w.write("      </extension>\n");
                }
                w.write("    </managedObject>\n");
            }
            w.write("  </cmData>\n");
        }
        w.write("</raml>\n");
        w.flush();
    }

    /**
     * Parses an XML document without reading any DTD it names.
     *
     * @return the root element
     */
    static Element parse(InputSource source) throws SAXException, IOException {
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            builder.setErrorHandler(new DefaultHandler());
            return builder.parse(source).getDocumentElement();
        }
        catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
    }

    static List<Element> children(Element parent, String tagName) {
        List<Element> children = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (tagName == null || tagName.equals(n.getNodeName()))) {
                children.add((Element) n);
            }
        }
        return children;
    }

    private void readCMData(Element element) throws SAXException {
        RAMLCMData cmData = new RAMLCMData(this);
        readAttributes(element, cmData.myAttributes);
        for (Element header : children(element, "header")) {
            for (Element log : children(header, "log")) {
                RAMLLogEntry entry = new RAMLLogEntry();
                readAttributes(log, entry.myAttributes);
                entry.myText = log.getTextContent().trim();
                cmData.myHeader.myLogs.add(entry);
            }
        }
        for (Element moElement : children(element, "managedObject")) {
            RAMLManagedObject mo = cmData.createMO();
            readAttributes(moElement, mo.myAttributes);
            if (mo.getMOClass() == null || mo.getDistName() == null) {
                throw new SAXException("A managedObject has no class or no distName");
            }
            readParameters(moElement, mo.myParameters);
            for (Element listElement : children(moElement, "list")) {
                mo.myLists.add(readList(listElement));
            }
            for (Element extensionElement : children(moElement, "extension")) {
                RAMLExtension extension = new RAMLExtension();
                extension.setName(extensionElement.getAttribute("name"));
                readParameters(extensionElement, extension.myParameters);
                mo.addExtension(extension);
            }
        }
        myCMData.add(cmData);
    }

    private static RAMLList<?> readList(Element element) {
        String name = element.getAttribute("name");
        List<Element> items = children(element, "item");
        if (items.isEmpty()) {
            RAMLList<String> list = new RAMLList<String>(name);
            for (Element p : children(element, "p")) {
                list.myElements.add(p.getTextContent());
            }
            return list;
        }
        RAMLItemList list = new RAMLItemList(name);
        for (Element itemElement : items) {
            RAMLItem item = new RAMLItem();
            readParameters(itemElement, item.myParameters);
            list.myElements.add(item);
        }
        return list;
    }

    private static void readParameters(Element element, List<RAMLParameter> parameters) {
        for (Element p : children(element, "p")) {
            parameters.add(new RAMLParameter(p.getAttribute("name"), p.getTextContent()));
        }
    }

    private static void readAttributes(Element element, Map<String, String> attributes) {
        for (int i = 0; i < element.getAttributes().getLength(); i++) {
            Node a = element.getAttributes().item(i);
            attributes.put(a.getNodeName(), a.getNodeValue());
        }
    }

    private static void writeParameters(Writer w, List<RAMLParameter> parameters, String indent) throws IOException {
        for (RAMLParameter p : parameters) {
            w.write(indent + "<p name=\"" + escape(p.getName()) + "\">" + escape(p.getValue()) + "</p>\n");
        }
    }

    private static String attributes(Map<String, String> attributes) {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> a : attributes.entrySet()) {
            s.append(' ').append(a.getKey()).append("=\"").append(escape(a.getValue())).append('"');
        }
        return s.toString();
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
