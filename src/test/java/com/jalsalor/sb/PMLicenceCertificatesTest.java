/*
 * Runs three site operations end to end against sites scanned once in the class setup: collecting
 * PM files, downloading a licence and downloading certificates. Each test checks only the sites it
 * needs and starts the action on its own thread through Sites.run. It then answers the modal file
 * chooser or dialog and waits until the sites stop running. It checks the site's state text and
 * icon and, where it matters, the bytes the site now holds, which Sites.siteFile reads back. The
 * shared NetworkModel is also called directly to send bad content, so each failure path is reached
 * without the dialogs.
 */
package com.jalsalor.sb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalsalor.sb.action.impl.DownloadCertificatesAction;
import com.jalsalor.sb.action.impl.DownloadLicenceAction;
import com.jalsalor.sb.action.impl.GetPMFilesAction;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkModel;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipFile;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Get PM files, download licence and download certificates, each from its action on the checked sites.
 */
public class PMLicenceCertificatesTest {

    /**
     * The network that the class-wide scan returns, kept so tests can call its send methods
     * directly and skip the dialogs.
     */
    private static NetworkModel theNetwork;

    @BeforeClass
    public static void scanSites() throws Exception {
        Sites.start();
        // Logs in to all three sites once; Sites.scan answers Oulu's second login itself.
        theNetwork = Sites.scan(Sites.ESPOO_FLEXI, Sites.TAMPERE_LTE, Sites.OULU_FLEXI);
    }

    /**
     * Compares the state text before the icon, so a failure shows the unexpected message and not
     * just a wrong icon.
     */
    private static void assertState(String address, SiteNode.ProcessIconState icon, String text) {
        assertEquals(text, Sites.site(address).getState());
        assertEquals(icon, Sites.site(address).getProcessIconState());
    }

    @Test
    public void pmFilesOfEachSiteAreZippedIntoTheChosenFolder() throws Exception {
        Sites.checkOnly(Sites.ESPOO_FLEXI, Sites.TAMPERE_LTE, Sites.OULU_FLEXI);
        File folder = Files.createTempDirectory("pm").toFile();
        // The action runs on its own thread because its chooser is modal; chooseFile then waits
        // for the dialog that holds an "OK" button.
        Sites.run(new GetPMFilesAction());
        Sites.chooseFile("OK", folder);
        // Gives the job time to mark the sites as running; otherwise waitDone could return at
        // once, before the job has started.
        Sites.pause(500);
        Sites.waitDone(Sites.ESPOO_FLEXI, Sites.TAMPERE_LTE, Sites.OULU_FLEXI);

        // Each site's files land in a zip named after the site's name, not its address.
        try (ZipFile zip = new ZipFile(new File(folder, "PM_Counters_Espoo-Flexi.zip"))) {
            // The entries are gzipped XML, so the entry is read through GZIPInputStream and
            // decoded as UTF-8 before the counter is searched for.
            String counters = new String(new GZIPInputStream(zip.getInputStream(
                    zip.getEntry("PM.BTS-101.20240301.100000.WCDMA.xml.gz"))).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(counters, counters.contains("<counter name=\"M1000C1\">12</counter>"));
        }
        try (ZipFile zip = new ZipFile(new File(folder, "PM_Counters_Tampere-LTE.zip"))) {
            assertEquals(2, zip.size());
        }
        // Oulu holds no PM files, so its job fails and no zip is written for it.
        assertState(Sites.OULU_FLEXI, SiteNode.ProcessIconState.FAILED, "No PM files on the site");
        assertFalse(new File(folder, "PM_Counters_Oulu-Flexi.zip").exists());
    }

    @Test
    public void licenceWithAValidNameReachesTheSiteAndARefusedNameIsNotSent() throws Exception {
        Sites.checkOnly(Sites.ESPOO_FLEXI);
        File folder = Files.createTempDirectory("licence").toFile();
        // The name has 8 characters and ends in .XML, which passes the rule the refusal message
        // states; the copy below has the same bytes under a name that breaks it.
        File licence = new File(folder, "A1234567.XML");
        Files.write(licence.toPath(), "<licence id=\"A1234567\"><feature code=\"4711\"/></licence>".getBytes(StandardCharsets.UTF_8));
        File wrongName = new File(folder, "licence.xml");
        Files.copy(licence.toPath(), wrongName.toPath());

        Sites.run(new DownloadLicenceAction());
        // The refused name is chosen first; after Close the chooser shows again, and the valid
        // file is chosen from it.
        Sites.chooseFile("Open", wrongName);
        JDialog refused = Sites.waitForDialog("Close");
        assertEquals("The licence file name licence.xml is not valid. The name must have 8 characters and end in .XML.",
                Sites.message(refused));
        Sites.click(refused, "Close");
        Sites.chooseFile("Open", licence);
        Sites.pause(500);
        Sites.waitDone(Sites.ESPOO_FLEXI);
        assertState(Sites.ESPOO_FLEXI, SiteNode.ProcessIconState.OK, "Licence downloaded");
        // The site stores the licence under /licences/ with its own file name, byte for byte; the
        // refused name never reaches the site.
        assertArrayEquals(Files.readAllBytes(licence.toPath()), Sites.siteFile(Sites.ESPOO_FLEXI, "/licences/A1234567.XML"));
        assertNull(Sites.siteFile(Sites.ESPOO_FLEXI, "/licences/licence.xml"));

        // the site denies a licence that is not XML
        File notXml = new File(folder, "B2234567.XML");
        Files.write(notXml.toPath(), "no licence".getBytes(StandardCharsets.UTF_8));
        // The name is valid but the content is not XML, so only the site's own check can deny it,
        // and the state becomes the failure text.
        theNetwork.sendLicense(notXml);
        Sites.waitDone(Sites.ESPOO_FLEXI);
        assertState(Sites.ESPOO_FLEXI, SiteNode.ProcessIconState.FAILED, "Licence download failed");
    }

    @Test
    public void certificatesChosenInTheDialogReachTheSite() throws Exception {
        Sites.checkOnly(Sites.ESPOO_FLEXI);
        Sites.run(new DownloadCertificatesAction());
        JDialog dialog = Sites.waitForDialog("Send");
        assertEquals("Download Certificates", dialog.getTitle());
        // Collects the direct text fields of the content pane in their order: the first takes the
        // NE certificate path, the second the CA certificate path.
        List<JTextField> fields = new ArrayList<JTextField>();
        for (Component component : dialog.getContentPane().getComponents()) {
            if (component instanceof JTextField) {
                fields.add((JTextField) component);
            }
        }
        // The classpath resources are turned into file paths, so they must be plain files and not
        // entries inside a jar.
        File ne = new File(getClass().getResource("/certificates/ne.pem").toURI());
        fields.get(0).setText(ne.getPath());
        fields.get(1).setText(new File(getClass().getResource("/certificates/ca.pem").toURI()).getPath());
        Sites.click(dialog, "Send");
        Sites.pause(500);
        Sites.waitDone(Sites.ESPOO_FLEXI);
        assertState(Sites.ESPOO_FLEXI, SiteNode.ProcessIconState.OK, "Certificates downloaded");
        // Compares parsed X.509 certificates, so only the encoded certificate counts and not the
        // PEM text around it.
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        try (FileInputStream in = new FileInputStream(ne)) {
            assertEquals(factory.generateCertificate(in), factory.generateCertificate(new ByteArrayInputStream(
                    Sites.siteFile(Sites.ESPOO_FLEXI, "/certificates/neCertificate.pem"))));
        }
        // Send closes the dialog once the paths are taken.
        assertFalse(dialog.isShowing());

        // the site's answer to a command without a certificate is parsed into the reason
        theNetwork.sendCertificates(Collections.singletonList("<RAMLRequest><newValue><![CDATA[<msgml/>]]></newValue></RAMLRequest>"));
        Sites.waitDone(Sites.ESPOO_FLEXI);
        assertState(Sites.ESPOO_FLEXI, SiteNode.ProcessIconState.FAILED,
                "Certificate download failed: no valid NE certificate");
    }
}
