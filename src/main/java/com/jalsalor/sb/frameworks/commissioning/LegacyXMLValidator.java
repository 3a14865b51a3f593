/*
 * Reads a legacy site configuration XML file and summarises it as a single-entry ScfInformation,
 * classifying it as a BTS file or a TRS file. validateLegacyFile parses the document, then tries
 * the BTS extraction and, only if that fails, the TRS extraction. Each extraction gathers several
 * values through small parse helpers, treats an empty value as missing, and fills the shared info
 * map only when all required values are present. The map, keyed by localized labels, becomes the
 * entry's data, and isBTSFile reports which branch succeeded on the last successful call.
 */
package com.jalsalor.sb.frameworks.commissioning;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.sitemgr.services.commission.ScfEntry;
import com.nokia.em.sitemgr.services.commission.ScfInformation;
import com.nokia.em.sitemgr.services.commission.ScfValidity;
import com.jalsalor.sb.util.XMLUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LegacyXMLValidator {

  private Logger myLogger = Logger.getLogger(this.getClass());
  /**
   * Insertion-ordered so the labelled values keep the order in which they were put.
   */
  private Map<String, String> myInfoMap = new LinkedHashMap<String, String>();
  private ResourceBundle myRB = I18n.getI18n().getBundle(this.getClass());
  /**
   * Set only by a successful validateLegacyFile call; a failed call leaves the previous value
   * (initially false).
   */
  private boolean myBTSFile;

  private final static String SCF_ELEMENT_BTS = "BTS";
  private final static String SCF_ELEMENT_TRS = "TRS";
  private final static String GENERAL_PARAMS = "General.Parameters";
  private final static String FILE_VERSION_NUMBER = "File.Version.Identification";
  private final static String BTS_IDENTIFICATION = "WBTS.Identification";
  private final static String SITE_NAME = "Name";
  private final static String BTS_CONFIGURATION = "BS.Configuration.Identifier";
  private final static String LOCAL_CELL_IDS = "LCR.Id";
  private final static String WCELL = "WCEL";
  private final static String UNIT = "Unit";
  private final static String UNIT_NAME = "Name";
  private final static String UNIT_VARIANT = "Variant";
  private final static String MODULE = "Module";
  private final static String LOCATION = "Location";
  private final static String MANAGED_OBJECT = "managedObject";
  private final static String CLASS = "class";
  private final static String MASTER_FSM = "FSM1";
  private final static String UNIT_TYPE_TILT = "TILT";
  private final static String UNIT_TYPE_MHA = "MHA";
  private final static String FTM = "FTM";
  private final static String SYSTEM_TITLE = "systemTitle";
  private final static String P = "p";
  private final static String NAME = "name";
  private final static String LOCATION_NAME = "locationName";
  private final static String IPNO = "IPNO";
  private final static String BTS_ID = "btsId";
  private final static String BTS_IP = "btsIpAddr";
  private final static String RNC_IP = "rncIpAddr";
  private final static String TRS_IP = "ftmIpAddr";
  private final static String DATE_TIME = "dateTime";
  private final static String HEADER = "header";

  public LegacyXMLValidator() {
  }

  /**
   * Returns null when the file is null, cannot be parsed, or matches neither layout.
   */
  public ScfInformation validateLegacyFile(File file) {

    myLogger.debug("Legacy XML validation started.");

    ScfInformation info = null;

    Document doc = parseDoc(file);

    if (doc != null) {

      // BTS is tried first, so a document that satisfies both layouts is always reported as BTS.
      if (parseBTSInfo(doc)) {
        myBTSFile = true;
        info = createScfInformation(SCF_ELEMENT_BTS, file);
      } else if (parseTRSInfo(doc)) {
        myBTSFile = false;
        info = createScfInformation(SCF_ELEMENT_TRS, file);
      }
    }

    return info;
  }

  public boolean isBTSFile() {
    return myBTSFile;
  }

  private ScfInformation createScfInformation(String scfElement, File file) {

    ScfInformation info = new ScfInformation();
    // The entry receives this validator's info map itself rather than a snapshot built here.
    ScfEntry entry = new ScfEntry(scfElement, ScfValidity.VALID, myInfoMap);
    entry.setFile(file);
    info.addEntry(entry);

    return info;
  }

  protected Document parseDoc(File file) {
    Document doc = null;
    try {
      // A null file yields null without attempting to parse, and any exception during opening or
      // parsing is logged and also yields null.
      doc = file != null ? XMLUtils.parseDoc(new FileInputStream(file),true) : null;

    } catch (Exception e) {
      myLogger.warn("Legacy SCF file parsing failed.");
    }

    return doc;
  }

  private boolean parseBTSInfo(Document doc) {
    String version = parseBTSVersion(doc);
    String siteName = parseBTSSiteName(doc);
    String configuration = parseBTSConfiguration(doc);
    String cellIds = parseCellIds(doc);
    String unitTypes = parseBTSUnitTypes(doc);
    // Site location is not part of the required check below because parseBTSSiteLocation returns
    // an empty string, never null, when no master module location exists.
    String location = parseBTSSiteLocation(doc);

    if (version == null || siteName == null || configuration == null ||
        cellIds == null || unitTypes == null) {
      return false;
    } else {
      myInfoMap.put(myRB.getString("SendSCFFileChooser.FileVersion"), version);
      myInfoMap.put(myRB.getString("SendSCFFileChooser.SiteName"), siteName);
      myInfoMap.put(myRB.getString("SendSCFFileChooser.BTSConfiguration"), configuration);
      myInfoMap.put(myRB.getString("SendSCFFileChooser.LocalCellIds"), cellIds);
      myInfoMap.put(myRB.getString("SendSCFFileChooser.SiteLocation"), location);
      myInfoMap.put(myRB.getString("SendSCFFileChooser.BTSUnitTypes"), unitTypes);

      return true;
    }
  }


  private boolean parseTRSInfo(Document doc){
    // The managedObject list is fetched once and shared by every TRS helper, each of which scans
    // it for a class of its own.
    NodeList nodes = getManagedObjects(doc);
    String site = parseTRSSiteName(nodes);
    String location = parseTRSSiteLocation(nodes);
    String btsId = parseBTSId(nodes);
    String btsIp = parseBTSIp(nodes);
    String rncIp = parseRNCIp(nodes);
    String trsIp = parseTRSIp(nodes);
    // Unlike the other TRS values, the modification time comes from the header element rather than
    // from a managed object.
    String modified = parseTRSLastModified(doc);

    if ( site == null || location == null || btsId == null || btsIp == null
       || rncIp == null || trsIp == null || modified == null){
      return false;
    }
    else{
        myInfoMap.put(myRB.getString("SendSCFFileChooser.SiteName"), site);
        myInfoMap.put(myRB.getString("SendSCFFileChooser.SiteLocation"), location);
        myInfoMap.put(myRB.getString("SendSCFFileChooser.BTSID"), btsId);
        myInfoMap.put(myRB.getString("SendSCFFileChooser.BTS_Ip"), btsIp);
        myInfoMap.put(myRB.getString("SendSCFFileChooser.RNC_Ip"), rncIp);
        myInfoMap.put(myRB.getString("SendSCFFileChooser.TRS_Ip"), trsIp);
        myInfoMap.put(myRB.getString("SendSCFFileChooser.Modified"), modified);

      return true;

    }
  }


  private String parseBTSVersion(Document doc) {

    String value = XMLUtils.getNodeValue(doc, GENERAL_PARAMS, 1, FILE_VERSION_NUMBER, 1);

    return ("".equals(value)) ? null : value;
  }

  private String parseBTSSiteName(Document doc) {

    String value = XMLUtils.getNodeValue(doc, BTS_IDENTIFICATION, 1, SITE_NAME, 1);

    return ("".equals(value)) ? null : value;
  }

  private String parseBTSConfiguration(Document doc) {

    String value = XMLUtils.getNodeValue(doc, GENERAL_PARAMS, 1, BTS_CONFIGURATION, 1);

    return ("".equals(value)) ? null : value;
  }

  /**
   * Joins the LCR.Id attribute of every WCEL element with ", ", e.g. three cells with ids 1, 2 and
   * 3 give "1, 2, 3"; no cells gives null.
   */
  private String parseCellIds(Document doc) {

    String value = "";
    String tmp;

    NodeList cells = doc.getElementsByTagName(WCELL);

    for (int i = 0; i < cells.getLength(); i++) {

      Node cell = cells.item(i);

      tmp = XMLUtils.getAttributeValue(cell, LOCAL_CELL_IDS);

      if (!value.isEmpty()) {
        value += ", ";
      }

      value +=  tmp;
    }

    return ("".equals(value)) ? null : value;
  }

  /**
   * Builds a comma-separated list of unit name plus variant, concatenated without a separator,
   * skipping TILT and MHA units; if no other units remain the result is null.
   */
  private String parseBTSUnitTypes(Document doc) {

    String value = "";
    String name;

    NodeList units = doc.getElementsByTagName(UNIT);

    for (int i = 0; i < units.getLength(); i++) {

      Node unit = units.item(i);

      name = XMLUtils.getNodeValue(unit, UNIT_NAME);

      if (UNIT_TYPE_TILT.equals(name) || UNIT_TYPE_MHA.equals(name)) {
        continue;
      }

      name += XMLUtils.getNodeValue(unit, UNIT_VARIANT);

      if (!value.isEmpty()) {
        value += ", ";
      }
      value += name;
    }

    return "".equals(value) ? null : value;
  }

  /**
   * Returns the text of the first Location element whose Module attribute is FSM1, or an empty
   * string if none matches.
   */
  private String parseBTSSiteLocation(Document doc) {

    String value = "";
    String tmp;

    NodeList locations = doc.getElementsByTagName(LOCATION);

    for (int i = 0; i < locations.getLength(); i++) {

      Node location = locations.item(i);

      tmp = XMLUtils.getAttributeValue(location, MODULE);

      if (MASTER_FSM.equals(tmp)) {
        value = location.getTextContent();
        break;
      }
    }

    return value;
  }


  private String parseTRSSiteName(NodeList nodes) {

    Node ftmNode = getManagedObjects(nodes, FTM);
    String value = getAttributeValue(ftmNode, SYSTEM_TITLE);

    return ("".equals(value)) ? null : value;
  }

  private String parseTRSSiteLocation(NodeList nodes) {

    Node ftmNode = getManagedObjects(nodes, FTM);
    String value = getAttributeValue(ftmNode, LOCATION_NAME);

    return ("".equals(value)) ? null : value;
  }


  /**
   * The BTS id and the three IP addresses are all read from the first managed object of class
   * IPNO.
   */
  private String parseBTSId(NodeList nodes) {

    Node ftmNode = getManagedObjects(nodes, IPNO);
    String value = getAttributeValue(ftmNode, BTS_ID);

    return ("".equals(value)) ? null : value;
  }

  private String parseBTSIp(NodeList nodes) {

    Node ftmNode = getManagedObjects(nodes, IPNO);
    String value = getAttributeValue(ftmNode, BTS_IP);

    return ("".equals(value)) ? null : value;
  }

  private String parseRNCIp(NodeList nodes) {

    Node ftmNode = getManagedObjects(nodes, IPNO);
    String value = getAttributeValue(ftmNode, RNC_IP);

    return ("".equals(value)) ? null : value;
  }

  private String parseTRSIp(NodeList nodes) {

    Node ftmNode = getManagedObjects(nodes, IPNO);
    String value = getAttributeValue(ftmNode, TRS_IP);

    return ("".equals(value)) ? null : value;
  }

  /**
   * Scans the children of the first header element only and returns the first non-empty dateTime
   * attribute; no header or no such child gives null.
   */
  private String parseTRSLastModified(Document doc) {

    NodeList nodes = doc.getElementsByTagName(HEADER);

    if (nodes.getLength() > 0) {
      Node node = nodes.item(0);

      NodeList childs = node.getChildNodes();
      for ( int i = 0; i < childs.getLength(); i++) {
        Node child = childs.item(i);
        String tmp= XMLUtils.getAttributeValue(child, DATE_TIME);
        if (tmp != null && !"".equals(tmp)) {
          return tmp;
        }
      }
    }

    return null;
  }

  private NodeList getManagedObjects(Document doc) {

    return doc.getElementsByTagName(MANAGED_OBJECT);
  }

  /**
   * Returns the first managed object whose class attribute equals className, or null if none
   * matches or className is null.
   */
  private Node getManagedObjects(NodeList nodes, String className) {

    if (className == null) {
      return null;
    }

    for (int i = 0; i < nodes.getLength(); i++) {
      Node node = nodes.item(i);

      String tmp = XMLUtils.getAttributeValue(node, CLASS);
      if (className.equals(tmp)) {
        return node;
      }
    }
    return null;
  }

  /**
   * Looks among the "p" children of parent for one whose name attribute equals attributeName and
   * returns its text; a null parent, as when the managed object was not found, gives null.
   */
  private String getAttributeValue(Node parent, String attributeName) {

    if (parent == null) {
      return null;
    }

    List<Node> nodes = XMLUtils.getNodeList(parent, P);

    for (Node node : nodes) {
      String value = XMLUtils.getAttributeValue(node, NAME);
      if (attributeName.equals(value)) {
        return node.getTextContent();
      }
    }

    return null;

  }
}
