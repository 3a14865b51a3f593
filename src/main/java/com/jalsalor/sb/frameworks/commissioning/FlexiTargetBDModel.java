/*
 * Builds a small XML build descriptor that references a commissioning file, and writes it into the
 * directory of the source file given by URL. The constructor takes the mode (1 or 0) and records
 * that directory. create() then builds a DOM tree under a targetBD root and copies the source file
 * into the directory under a fixed name. It adds either one buildElement, or two hwResource plus
 * two buildElement nodes, each carrying an Adler32 checksum of the copy. writeToXmlFile() then
 * serialises the tree to CommissioningTargetBDFlexi.xml in that directory, so create() must run
 * before it.
 */
package com.jalsalor.sb.frameworks.commissioning;

import com.nokia.em.bts.coreasset.CoreAsset;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class FlexiTargetBDModel {
    /**
     * Mode chosen in the constructor: 1 builds the BTS part, 0 the TRS part; no other value can be
     * stored because the constructor throws for it.
     */
    private int myCommissioningType;
    /**
     * Only the URL matching the mode is set; the other stays null.
     */
    private URL myBtsScfUrl;
    private URL myTrsScfUrl;

    /**
     * Built by create() and null until then; writeToXmlFile() serialises whatever it holds.
     */
    private Document myDocument;

    private File myBtsScfFile;
    private File myTrsScfFile;

    // Range and offset for converting the Adler32 checksum to a signed value
    private final static long L_CRC_MIN = 2147483649L;
    private final static long L_CRC_MAX = 4294967296L;
    private final static long L_REDUCE_VAL = 4294967296L;

    //File part
    private static final String FILE_NAME = "CommissioningTargetBDFlexi.xml";
    /**
     * Static, so it is shared by all instances: each successful construction overwrites it with
     * the directory of its own scf file, and the copied file and the output descriptor are both
     * written there.
     */
    private static String MASTER_PATH;

    // General
    private static final String TARGET_BD_NODE_NAME = "targetBD";
    /**
     * Both root attributes are added with empty values, and nothing in this class fills them.
     */
    private static final String BD_ID_ATTRIBUTE_NAME = "buildDescriptorId";
    private static final String SW_RELEASE_ATTRIBUTE_NAME =
        "softwareReleaseVersion";

    // BuildElement node
    private static final String BUILD_ELEMENT_NODE_NAME = "buildElement";
    private static final String SW_FILE_KEY_NAME_ATTRIBUTE_NAME =
        "swFileKeyName";
    private static final String NAME_ATTRIBUTE_NAME = "name";
    private static final String VERSION_ATTRIBUTE_NAME = "version";
    private static final String HW_UNIT_ATTRIBUTE_NAME = "hwUnit";
    private static final String NUMBER_OF_BLOCKS_ATTRIBUTE_NAME =
        "nrOfBlocks";
    private static final String CHECKSUM_ATTRIBUTE_NAME = "checksum";
    private static final String PATH_ATTRIBUTE_NAME = "path";

    // HWResource node
    private static final String HW_RESOURCE_NODE_NAME = "hwResource";
    private static final String SW_FILE_KEY_NODE_NAME = "swFileKey";
    private static final String RESOURCE_BUILD_KEY_ATTRIBUTE_NAME =
        "resourceBuildKey";
    private static final String BYPASS_FTP_ATTRIBUTE_NAME = "bypassFTP";
    private static final String SAVING_TIMEOUT_ATTRIBUTE_NAME = "SavingTimeOut";
    private static final String RESOURCE_SW_VERSION_ATTRIBUTE_NAME =
        "ResourceSWVersion";


    // Constant values for BTS
    private static final String COMMISSIONING_FILE_NAME_BTS =
        "CommissioningData.xml";
    private static final String HW_UNIT_BTS = "FCM";
    /**
     * Used as the nrOfBlocks value in both modes.
     */
    private static final String NUMBER_OF_BLOCKS = "1";

    // Constant values for TRS
    private static final String COMMISSIONING_FILE_NAME_TRS =
        "commissioningFileFTM.xml";
    private static final String HW_UNIT_TRS = "FTM";

    /**
     * Build key 1 goes with file key 1 and build key 2 with file key 2. Each file key text is
     * written both into the swFileKey child of its hwResource and into the swFileKeyName of a
     * buildElement.
     */
    private static final String RESOURCE_BUILD_KEY_1_TRS = "FT_N1";
    private static final String RESOURCE_BUILD_KEY_2_TRS = "FT_N2";
    private static final String BYPASS_FTP_TRS = "true";
    private static final String SAVING_TIMEOUT_TRS = "600";
    private static final String RESOURCE_SW_VERSION_TRS = "Commissioning";

    private static final String SW_FILE_KEY_1_TRS = "FT_N1_FILE_KEY";
    private static final String SW_FILE_KEY_2_TRS = "FT_N2_FILE_KEY";

    /**
     * Creates instance of {@link FlexiTargetBDModel}.
     * It allows CommissioningData.xml for BTS and commissioningFileFTM.xml
     * to be included in TargetBD.xml.
     * Target directory for CommissioningData.xml and commissioningFileFTM.xml
     * is the same as directory from which file is taken.
     * @param commissioningType - 1 for BTS scf, 0 for TRS scf
     * @param scfUrl - URI of the scf file
     * @throws IllegalArgumentException
     */
    public FlexiTargetBDModel(int commissioningType, URL scfUrl)
        throws IllegalArgumentException {

        // Any value other than 1 or 0 throws before MASTER_PATH is assigned, so a failed
        // construction leaves the shared path as it was.
        if (commissioningType == 1) {
           myBtsScfUrl = scfUrl;
           myTrsScfUrl = null;
        }
        else if(commissioningType == 0) {
           myTrsScfUrl = scfUrl;
           myBtsScfUrl = null;
        }
        else {
           throw new IllegalArgumentException();
        }
        // The parent directory of the scf file becomes the target for every file written later; if
        // getParent() returns null, string concatenation later turns it into the text "null".
        MASTER_PATH = new File(scfUrl.getFile()).getParent();
        myCommissioningType = commissioningType;
    }

    public void create() throws Exception {

        // If no DocumentBuilder can be made, createEmptyDocument returns null and the next line
        // throws NullPointerException.
        myDocument = FlexiTargetBDModel.createEmptyDocument();
        Node targetBDNode =

        myDocument.appendChild(myDocument.createElement(TARGET_BD_NODE_NAME));
        NamedNodeMap nnm = targetBDNode.getAttributes();
        Attr attr = myDocument.createAttribute(BD_ID_ATTRIBUTE_NAME);
        nnm.setNamedItem(attr);
        attr = myDocument.createAttribute(SW_RELEASE_ATTRIBUTE_NAME);
        nnm.setNamedItem(attr);

        // The mode is always 0 or 1 here, so exactly one of the two parts is built.
        if(myCommissioningType == 0){
            createTRSPart();
        }

        if(myCommissioningType == 1){
            createBTSPart();
        }
    }

    /**
     * The returned File uses the same path string passed to the save, so it points at the
     * descriptor just written.
     */
    public File writeToXmlFile() throws TransformerException {
        FlexiTargetBDModel.saveXmlDocInFile(myDocument, MASTER_PATH +
                                            CoreAsset.FILE_SEPARATOR +
                                            FILE_NAME);
        return new File(MASTER_PATH + CoreAsset.FILE_SEPARATOR + FILE_NAME);
    }

    private void createBTSPart() throws URISyntaxException, IOException {
        // The scf file is copied into the target directory first because the checksum below is
        // computed over the copy, not the source.
        myBtsScfFile =
                createFile(myBtsScfUrl, MASTER_PATH + CoreAsset.FILE_SEPARATOR +
                           COMMISSIONING_FILE_NAME_BTS);

        Node buildElementNode = addBuildElement();
        // getNamedItem finds these only because addBuildElement pre-created every attribute; in
        // BTS mode swFileKeyName, version and path stay empty strings.
        buildElementNode.getAttributes().getNamedItem(NAME_ATTRIBUTE_NAME).setNodeValue(COMMISSIONING_FILE_NAME_BTS);
        buildElementNode.getAttributes().getNamedItem(HW_UNIT_ATTRIBUTE_NAME).setNodeValue(HW_UNIT_BTS);
        buildElementNode.getAttributes().getNamedItem(NUMBER_OF_BLOCKS_ATTRIBUTE_NAME).setNodeValue(NUMBER_OF_BLOCKS);
        buildElementNode.getAttributes().getNamedItem(CHECKSUM_ATTRIBUTE_NAME).setNodeValue(getCRCChecksum(myBtsScfFile));
    }

    private void createTRSPart() throws URISyntaxException, IOException {
        myTrsScfFile =
                createFile(myTrsScfUrl, MASTER_PATH + CoreAsset.FILE_SEPARATOR +
                           COMMISSIONING_FILE_NAME_TRS);

        Node hwResourceNode = addHWResource();
        // The two hwResource nodes differ only in their build key and in the file key text of
        // their swFileKey child.
        hwResourceNode.getAttributes().getNamedItem(RESOURCE_BUILD_KEY_ATTRIBUTE_NAME).setNodeValue(RESOURCE_BUILD_KEY_1_TRS);
        hwResourceNode.getAttributes().getNamedItem(BYPASS_FTP_ATTRIBUTE_NAME).setNodeValue(BYPASS_FTP_TRS);
        hwResourceNode.getAttributes().getNamedItem(SAVING_TIMEOUT_ATTRIBUTE_NAME).setNodeValue(SAVING_TIMEOUT_TRS);
        hwResourceNode.getAttributes().getNamedItem(RESOURCE_SW_VERSION_ATTRIBUTE_NAME).setNodeValue(RESOURCE_SW_VERSION_TRS);
        Node swFileKeyNode = hwResourceNode.appendChild(myDocument.createElement(SW_FILE_KEY_NODE_NAME));
        swFileKeyNode.setTextContent(SW_FILE_KEY_1_TRS);

        hwResourceNode = addHWResource();
        hwResourceNode.getAttributes().getNamedItem(RESOURCE_BUILD_KEY_ATTRIBUTE_NAME).setNodeValue(RESOURCE_BUILD_KEY_2_TRS);
        hwResourceNode.getAttributes().getNamedItem(BYPASS_FTP_ATTRIBUTE_NAME).setNodeValue(BYPASS_FTP_TRS);
        hwResourceNode.getAttributes().getNamedItem(SAVING_TIMEOUT_ATTRIBUTE_NAME).setNodeValue(SAVING_TIMEOUT_TRS);
        hwResourceNode.getAttributes().getNamedItem(RESOURCE_SW_VERSION_ATTRIBUTE_NAME).setNodeValue(RESOURCE_SW_VERSION_TRS);
        swFileKeyNode = hwResourceNode.appendChild(myDocument.createElement(SW_FILE_KEY_NODE_NAME));
        swFileKeyNode.setTextContent(SW_FILE_KEY_2_TRS);

        // Both buildElements name the same copied file and get the same checksum. They differ only
        // in swFileKeyName, and version and path stay empty. They are appended after the
        // hwResource nodes, so they follow them in document order.
        Node buildElementNode = addBuildElement();
        buildElementNode.getAttributes().getNamedItem(NAME_ATTRIBUTE_NAME).setNodeValue(COMMISSIONING_FILE_NAME_TRS);
        buildElementNode.getAttributes().getNamedItem(SW_FILE_KEY_NAME_ATTRIBUTE_NAME).setNodeValue(SW_FILE_KEY_1_TRS);
        buildElementNode.getAttributes().getNamedItem(HW_UNIT_ATTRIBUTE_NAME).setNodeValue(HW_UNIT_TRS);
        buildElementNode.getAttributes().getNamedItem(NUMBER_OF_BLOCKS_ATTRIBUTE_NAME).setNodeValue(NUMBER_OF_BLOCKS);
        buildElementNode.getAttributes().getNamedItem(CHECKSUM_ATTRIBUTE_NAME).setNodeValue(getCRCChecksum(myTrsScfFile));

        buildElementNode = addBuildElement();
        buildElementNode.getAttributes().getNamedItem(NAME_ATTRIBUTE_NAME).setNodeValue(COMMISSIONING_FILE_NAME_TRS);
        buildElementNode.getAttributes().getNamedItem(SW_FILE_KEY_NAME_ATTRIBUTE_NAME).setNodeValue(SW_FILE_KEY_2_TRS);
        buildElementNode.getAttributes().getNamedItem(HW_UNIT_ATTRIBUTE_NAME).setNodeValue(HW_UNIT_TRS);
        buildElementNode.getAttributes().getNamedItem(NUMBER_OF_BLOCKS_ATTRIBUTE_NAME).setNodeValue(NUMBER_OF_BLOCKS);
        buildElementNode.getAttributes().getNamedItem(CHECKSUM_ATTRIBUTE_NAME).setNodeValue(getCRCChecksum(myTrsScfFile));
    }

    private File createFile(URL url, String fileName) throws IOException,URISyntaxException, FileNotFoundException {

        // Opening with append false truncates an existing file. Copying goes line by line, and
        // newLine() writes the platform line separator, so line endings in the copy can differ
        // from the source and always end the last line.
        BufferedWriter out = new BufferedWriter(new FileWriter(fileName,false));
        // The writer is already open, so a missing source throws FileNotFoundException after the
        // target has been created or truncated; getPath() leaves out any query part of the URL.
        BufferedReader in = new BufferedReader(new FileReader(new File(url.getPath())));
        String line;
        while ((line = in.readLine()) != null) {
            out.write(line);
            out.newLine();
        }
        in.close();
        out.close();
        return new File(fileName);
    }

    private Node addBuildElement() {
        // getFirstChild() is the targetBD root because it is the document's only child; each new
        // element is appended after earlier ones, keeping the order in which they are added.
        Node buildElementNode = myDocument.getFirstChild().appendChild(myDocument.createElement(BUILD_ELEMENT_NODE_NAME));

        NamedNodeMap nnm = buildElementNode.getAttributes();
        // All seven attributes are created empty so callers can set them through getNamedItem; any
        // a caller skips is written out as an empty string.
        Attr attr = myDocument.createAttribute(SW_FILE_KEY_NAME_ATTRIBUTE_NAME);
        nnm.setNamedItem(attr);
        attr = myDocument.createAttribute(NAME_ATTRIBUTE_NAME);
        nnm.setNamedItem(attr);
        attr = myDocument.createAttribute(VERSION_ATTRIBUTE_NAME);
        nnm.setNamedItem(attr);
        attr = myDocument.createAttribute(HW_UNIT_ATTRIBUTE_NAME);
        nnm.setNamedItem(attr);
        attr = myDocument.createAttribute(NUMBER_OF_BLOCKS_ATTRIBUTE_NAME);
        nnm.setNamedItem(attr);
        attr = myDocument.createAttribute(CHECKSUM_ATTRIBUTE_NAME);
        nnm.setNamedItem(attr);
        attr = myDocument.createAttribute(PATH_ATTRIBUTE_NAME);
        nnm.setNamedItem(attr);

        return buildElementNode;
    }

    /**
     * Same pattern as addBuildElement: the four attributes set by createTRSPart must exist before
     * it calls getNamedItem on them.
     */
    private Node addHWResource() {
        Node hwResourceNode =

        myDocument.getFirstChild().appendChild(myDocument.createElement(HW_RESOURCE_NODE_NAME));
        NamedNodeMap nnm = hwResourceNode.getAttributes();

        Attr attr = myDocument.createAttribute(RESOURCE_BUILD_KEY_ATTRIBUTE_NAME);
        nnm.setNamedItem(attr);
        attr = myDocument.createAttribute(BYPASS_FTP_ATTRIBUTE_NAME);
        nnm.setNamedItem(attr);
        attr = myDocument.createAttribute(SAVING_TIMEOUT_ATTRIBUTE_NAME);
        nnm.setNamedItem(attr);
        attr = myDocument.createAttribute(RESOURCE_SW_VERSION_ATTRIBUTE_NAME);
        nnm.setNamedItem(attr);

        return hwResourceNode;
    }

    private String getCRCChecksum(File file) throws FileNotFoundException,
                                                    IOException {

        // Compute Adler32 checksum of the file
        Adler32 inChecker = new Adler32();
        CheckedInputStream in = null;
        in = new CheckedInputStream(new FileInputStream(file),inChecker);
        // Each read passes its byte through the CheckedInputStream into the Adler32 checker; the
        // byte values themselves are discarded.
        while (in.read() != -1)
            ;
        in.close();
        long lngCheckSum = inChecker.getValue();
        // Values from L_CRC_MIN to L_CRC_MAX are shifted down by L_REDUCE_VAL. An Adler32 value of
        // 3000000000 becomes 3000000000 - 4294967296 = -1294967296 and is returned as
        // "-1294967296", while 2147483648 or less is returned unchanged.
        if (lngCheckSum >= L_CRC_MIN && lngCheckSum <= L_CRC_MAX)
            lngCheckSum = lngCheckSum - L_REDUCE_VAL;
        return Long.toString(lngCheckSum);
    }

    /**
     * Saves XML Document to XML file
     * @param doc
     * @param strFileName
     */
    private static void saveXmlDocInFile(Document doc, String strFileName) throws TransformerException {
        StreamResult result = new StreamResult(new File(strFileName));
        DOMSource source = new DOMSource(doc);
        // A Transformer with no stylesheet copies the DOM unchanged into the file, overwriting it;
        // no indentation is requested.
        Transformer transformer =
            TransformerFactory.newInstance().newTransformer();
        transformer.transform(source, result);
    }

    private static Document createEmptyDocument() {
        Document doc = null;
        try {
            DocumentBuilderFactory docBF = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docBF.newDocumentBuilder();
            // Any exception is swallowed, so a parser configuration failure shows up only as a
            // null return.
            doc = docBuilder.newDocument();
        } catch (Exception ex) {
        }
        return doc;
    }

}
