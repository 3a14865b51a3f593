/*
 * Checks that FlexiTargetBDModel writes CommissioningTargetBDFlexi.xml into the SCF's folder. That
 * file has one buildElement naming a copy of the SCF as CommissioningData.xml, with hwUnit FCM and
 * a checksum, and it must pass the software update handler's selection check. The second test
 * shows that a TargetBD which cannot be written surfaces as a TransformerException.
 */
package com.jalsalor.sb.frameworks.commissioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalsalor.sb.ui.base.FileChooserMessage;
import com.jalsalor.sb.ui.swupdate.SWUpdateFileHandler;

import java.io.File;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerException;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The commissioning TargetBD that FlexiTargetBDModel writes beside an SCF.
 */
public class FlexiTargetBDModelTest {

    @Test
    public void btsTargetBDNamesTheScfCopyWithItsChecksum() throws Exception {
        File folder = Files.createTempDirectory("targetbd").toFile();
        File scf = new File(folder, "scf.xml");
        // The expected checksum below belongs to exactly these bytes, newlines included; changing
        // the text changes it.
        Files.write(scf.toPath(), "<raml version=\"2.0\">\n<cmData type=\"plan\"/>\n</raml>\n".getBytes("UTF-8"));
        FlexiTargetBDModel model = new FlexiTargetBDModel(1, scf.toURI().toURL());
        // create runs before writeToXmlFile, the order both tests use.
        model.create();
        File targetBD = model.writeToXmlFile();

        assertEquals(new File(folder, "CommissioningTargetBDFlexi.xml"), targetBD);
        // The written TargetBD must pass the software update handler's selection check.
        assertEquals(FileChooserMessage.EMPTY_VALID_MESSAGE, new SWUpdateFileHandler().checkSelection(targetBD));
        NodeList elements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(targetBD)
                .getElementsByTagName("buildElement");
        assertEquals(1, elements.getLength());
        Element element = (Element) elements.item(0);
        assertEquals("CommissioningData.xml", element.getAttribute("name"));
        assertEquals("FCM", element.getAttribute("hwUnit"));
        // The checksum is compared as signed decimal text, hence the leading minus.
        assertEquals("-1407578158", element.getAttribute("checksum"));
        assertTrue(new File(folder, "CommissioningData.xml").isFile());
    }

    @Test(expected = TransformerException.class)
    public void targetBDThatCannotBeWrittenIsReported() throws Exception {
        File folder = Files.createTempDirectory("targetbd").toFile();
        File scf = new File(folder, "scf.xml");
        Files.write(scf.toPath(), "<raml version=\"2.0\">\n<cmData type=\"plan\"/>\n</raml>\n".getBytes("UTF-8"));
        // A directory takes the TargetBD's file name, so writing the file fails.
        assertTrue(new File(folder, "CommissioningTargetBDFlexi.xml").mkdir());
        FlexiTargetBDModel model = new FlexiTargetBDModel(1, scf.toURI().toURL());
        model.create();
        model.writeToXmlFile();
    }
}
