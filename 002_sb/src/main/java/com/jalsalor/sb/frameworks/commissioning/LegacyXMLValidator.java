/*
 * Parses an XML file and tries two fixed element layouts in turn. The values it finds go into an
 * ordered map under localized labels, and that map is wrapped in a single VALID ScfEntry.
 * validateLegacyFile drives the flow: parseDoc runs first, then extractValues for the first
 * layout, and extractAlternateValues only if the first layout fails. Each extractor reads all of
 * its values before writing anything, so a layout that fails adds nothing to parsedValues.
 * isBTSFile reports which layout last matched.
 */
package com.jalsalor.sb.frameworks.commissioning;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.sitemgr.services.commission.old.ScfEntry;
import com.nokia.em.sitemgr.services.commission.old.ScfInformation;
import com.nokia.em.sitemgr.services.commission.old.ScfValidity;
import com.jalsalor.sb.util.XMLUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Validator for legacy SCF files.
 */

public class LegacyXMLValidator {
    private Logger logger = Logger.getLogger(getClass());
    /**
     * Both extractors write into this map, and the map itself is handed to the built ScfEntry.
     * Keys come from the resource bundle, so the labels are localized, and insertion order sets
     * the order in which the entry's values iterate.
     */
    private LinkedHashMap<String, String> parsedValues = new LinkedHashMap<String, String>();
    private ResourceBundle bundle = I18n.getI18n().getBundle(getClass());
    /**
     * Set to true after the first layout matches and false after the second. A call that matches
     * neither layout leaves it unchanged from the previous call.
     */
    private boolean btsFile;
    /**
     * The class reads this array by fixed index throughout. Each slot is filled once, at class
     * load, from the same position in the encoded array.
     */
    private static final String[] STRINGS;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", ""
        };
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            STRINGS[index] = decode(encoded[index]);
        }
    }

    // Reverses the XOR masking applied to the string constants
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask cycles with the character position, so positions 0 and 5 share a mask, as
            // do 1 and 6, and so on. Applying the same XOR twice returns the input unchanged.
            switch (i % 5) {
                case 0:
                    mask = 81;
                    break;
                case 1:
                    mask = 105;
                    break;
                case 2:
                    mask = 53;
                    break;
                case 3:
                    mask = 42;
                    break;
                default:
                    mask = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    public ScfInformation validateLegacyFile(File xml) {
        logger.debug(STRINGS[16]);
        Document doc = parseDoc(xml);
        // A null document, from a null argument or an unreadable file, falls straight through to
        // the null result.
        if (doc != null) {
            if (extractValues(doc)) {
                btsFile = true;
                return buildInformation(STRINGS[18], xml);
            }
            // Tried only when the first layout is missing a required value.
            if (extractAlternateValues(doc)) {
                btsFile = false;
                return buildInformation(STRINGS[17], xml);
            }
        }
        
        // Null means neither layout matched, or the file could not be parsed.
        return null;
    }

    public boolean isBTSFile() {
        return btsFile;
    }
    
    private ScfInformation buildInformation(String label, File xml) {
        ScfInformation info = new ScfInformation();
        // Every entry built here is marked VALID, and the map passed in is the parsedValues field
        // itself.
        ScfEntry entry = new ScfEntry(label, ScfValidity.VALID, xml, parsedValues);
        info.addEntry(entry);
        return info;
    }

    protected Document parseDoc(File xml) {
        Document doc = null;
        try {
            doc = xml != null ? XMLUtils.parseDoc(new FileInputStream(xml), true) : null;
        } catch (Exception e) {
            logger.warn(STRINGS[3]);
        } 
        return doc;
    }
    
    private boolean extractValues(Document doc) {
        String primaryId = readPrimaryId(doc);
        String secondaryId = readSecondaryId(doc);
        String tertiaryId = readTertiaryId(doc);
        String joinedAttributes = concatenateAttributes(doc);
        String joinedElementText = concatenateElementText(doc);
        // selectedText is not checked below. When no element matches, it is an empty string and is
        // still stored.
        String selectedText = readTextByAttribute(doc);

        if (primaryId == null) return false;
        if (secondaryId == null) return false;
        if (tertiaryId == null) return false;
        if (joinedAttributes == null) return false;
        if (joinedElementText == null) return false;
        
        // Keys are inserted in this order, which is the order in which the entry's values iterate.
        parsedValues.put(bundle.getString(STRINGS[12]), primaryId);
        parsedValues.put(bundle.getString(STRINGS[14]), secondaryId);
        parsedValues.put(bundle.getString(STRINGS[11]), tertiaryId);
        parsedValues.put(bundle.getString(STRINGS[13]), joinedAttributes);
        parsedValues.put(bundle.getString(STRINGS[10]), selectedText);
        parsedValues.put(bundle.getString(STRINGS[15]), joinedElementText);

        return true;
    }

    private boolean extractAlternateValues(Document doc) {
        NodeList root = findRootElements(doc);
        // Values one and two come from one group node and values three to six from another. Each
        // reader searches the root list again on its own.
        String firstValue = readFirstGroupValue(root);
        String secondValue = readSecondGroupValue(root);
        String thirdValue = readThirdGroupValue(root);
        String fourthValue = readFourthGroupValue(root);
        String fifthValue = readFifthGroupValue(root);
        String sixthValue = readSixthGroupValue(root);
        String childAttribute = readFirstChildAttribute(doc);
        
        if (firstValue == null) return false;
        if (secondValue == null) return false;
        if (thirdValue == null) return false;
        if (fourthValue == null) return false;
        if (fifthValue == null) return false;
        if (sixthValue == null) return false;
        if (childAttribute == null) return false;
        
        parsedValues.put(bundle.getString(STRINGS[14]), firstValue);
        parsedValues.put(bundle.getString(STRINGS[10]), secondValue);
        parsedValues.put(bundle.getString(STRINGS[33]), thirdValue);
        parsedValues.put(bundle.getString(STRINGS[30]), fourthValue);
        parsedValues.put(bundle.getString(STRINGS[32]), fifthValue);
        parsedValues.put(bundle.getString(STRINGS[31]), sixthValue);
        parsedValues.put(bundle.getString(STRINGS[34]), childAttribute);
        
        return true;
    }

    private String readPrimaryId(Document doc) {
        // An empty value is turned into null, so the caller's null check rejects the whole layout.
        // The secondary and tertiary readers below follow the same rule.
        String value = XMLUtils.getNodeValue(doc, STRINGS[5], 1, STRINGS[22], 1);
        return "".equals(value) ? null : value;
    }

    private String readSecondaryId(Document doc) {
        String value = XMLUtils.getNodeValue(doc, STRINGS[37], 1, STRINGS[25], 1);
        return "".equals(value) ? null : value;
    }

    private String readTertiaryId(Document doc) {
        String value = XMLUtils.getNodeValue(doc, STRINGS[5], 1, STRINGS[6], 1);
        return "".equals(value) ? null : value;
    }

    private String concatenateAttributes(Document doc) {
        String out = "";
        String value;
        NodeList nodes = doc.getElementsByTagName(STRINGS[8]);
        // The separator goes only between items: values a and b become a, then the separator, then
        // b. If no element matches, the result is null.
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            value = XMLUtils.getAttributeValue(node, STRINGS[7]);
            if (!out.isEmpty()) out += STRINGS[9];
            out += value;
        }
        return "".equals(out) ? null : out;
    }

    private String concatenateElementText(Document doc) {
        String out = "";
        String value;
        NodeList nodes = doc.getElementsByTagName(STRINGS[28]);
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            value = XMLUtils.getNodeValue(node, STRINGS[25]);
            // An element whose value equals either excluded string is skipped entirely and adds no
            // separator.
            if (STRINGS[26].equals(value)) continue;
            if (STRINGS[24].equals(value)) continue;
            // The second child's value is joined directly onto the first with no separator. The
            // pair then counts as one item in the list.
            value += XMLUtils.getNodeValue(node, STRINGS[27]);
            if (!out.isEmpty()) out += STRINGS[9];
            out += value;
        }
        return "".equals(out) ? null : out;
    }

    private String readTextByAttribute(Document doc) {
        String out = "";
        String value;
        NodeList nodes = doc.getElementsByTagName(STRINGS[20]);
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            value = XMLUtils.getAttributeValue(node, STRINGS[21]);
            // Stops at the first matching element, so later matches are ignored.
            if (STRINGS[19].equals(value)) {
                out = node.getTextContent();
                break;
            }
        }
        // Returns an empty string, not null, when nothing matched.
        return out; 
    }
    private String readFirstGroupValue(NodeList rootNodes) {
        Node group = findNodeByAttribute(rootNodes, STRINGS[36]);
        String value = findChildText(group, STRINGS[35]);
        return "".equals(value) ? null : value;
    }

    private String readSecondGroupValue(NodeList rootNodes) {
        Node group = findNodeByAttribute(rootNodes, STRINGS[36]);
        String value = findChildText(group, STRINGS[38]);
        return "".equals(value) ? null : value;
    }

    private String readThirdGroupValue(NodeList rootNodes) {
        Node group = findNodeByAttribute(rootNodes, STRINGS[1]);
        String value = findChildText(group, STRINGS[39]);
        return "".equals(value) ? null : value;
    }

    private String readFourthGroupValue(NodeList rootNodes) {
        Node group = findNodeByAttribute(rootNodes, STRINGS[1]);
        String value = findChildText(group, STRINGS[29]);
        return "".equals(value) ? null : value;
    }

    private String readFifthGroupValue(NodeList rootNodes) {
        Node group = findNodeByAttribute(rootNodes, STRINGS[1]);
        String value = findChildText(group, STRINGS[2]);
        return "".equals(value) ? null : value;
    }

    private String readSixthGroupValue(NodeList rootNodes) {
        Node group = findNodeByAttribute(rootNodes, STRINGS[1]);
        String value = findChildText(group, STRINGS[40]);
        return "".equals(value) ? null : value;
    }

    private String readFirstChildAttribute(Document doc) {
        NodeList rootNodes = doc.getElementsByTagName(STRINGS[41]);
        String value;
        if (rootNodes.getLength() > 0) {
            // Only the direct children of the first matching element are scanned.
            NodeList children = rootNodes.item(0).getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                value = XMLUtils.getAttributeValue(children.item(i), STRINGS[42]);
                if (value == null) continue;
                // Children that lack the attribute or have an empty value are skipped, and the
                // first non-empty value is returned.
                if (!"".equals(value)) return value;
            }
        }
        return null;
    }

    private NodeList findRootElements(Document doc) {
        return doc.getElementsByTagName(STRINGS[0]);
    }

    private Node findNodeByAttribute(NodeList list, String value) {
        Node out;
        if (value == null) return null;
        // A linear scan that returns the first node whose attribute equals value, or null if none
        // does.
        for (int i = 0; i < list.getLength(); i++) {
            Node node = list.item(i);
            String att = XMLUtils.getAttributeValue(node, STRINGS[4]);
            if (value.equals(att)) {
                out = node;
                return out;
            }
        }
        out = null;
        return out;
    }
    
    private String findChildText(Node node, String tag) {
        // A null group, meaning findNodeByAttribute found nothing, yields null here, so the caller
        // rejects the layout.
        if (node == null) return null;
        for (Node child : (List<Node>) XMLUtils.getNodeList(node, "")) {
            String type = XMLUtils.getAttributeValue(child, STRINGS[23]);
            // Children are matched on an attribute value, not on their tag name. The full text
            // content of the first match is returned.
            if (!tag.equals(type)) continue;
            return child.getTextContent();
        }
        return null;
    }
}
