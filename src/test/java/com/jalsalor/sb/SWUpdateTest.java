/*
 * Tests SW update with a TargetBD file and the SW update report on two sites scanned once for the
 * class. Each test selects a single site with its own checkOnly and calls NetworkModel.updateSw
 * directly, passing the file and a flag. It waits until the site stops running, then scans again
 * to read the version the site reports. The report test reads the dialog's text area and drives
 * its save chooser through a refused file name and then an accepted one.
 */
package com.jalsalor.sb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.ui.base.FileChooserMessage;
import com.jalsalor.sb.ui.swupdate.SWUpdateFileHandler;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SW update of a TargetBD and the SW update report, on scanned sites of the simulated BTS.
 */
public class SWUpdateTest {

    /**
     * A relative path, so the tests expect to run from the project root.
     */
    private static final File TARGET_BD = new File("src/test/resources/swupdate/TargetBD_WN9.1.xml");

    private static NetworkModel theNetwork;

    @BeforeClass
    public static void scanSites() throws Exception {
        Sites.start();
        theNetwork = Sites.scan(Sites.ESPOO_FLEXI, Sites.TAMPERE_LTE);
    }

    @Test
    public void updateChangesTheReportedVersion() throws Exception {
        NetworkModel network = checkOnly(Sites.ESPOO_FLEXI);
        SWUpdateFileHandler handler = new SWUpdateFileHandler();
        // EMPTY_VALID_MESSAGE means the handler accepted the selection, and getTargetBDFile then
        // yields the chosen file.
        assertEquals(FileChooserMessage.EMPTY_VALID_MESSAGE, handler.checkSelection(TARGET_BD));
        // With the flag true the site ends in "BTS reset"; the report test passes false and gets
        // "not activated".
        network.updateSw(handler.getTargetBDFile(), true);
        Sites.waitDone(Sites.ESPOO_FLEXI);
        assertEquals("SW update completed, BTS reset", Sites.site(Sites.ESPOO_FLEXI).getState());

        // A new scan is what refreshes the node's SW version from the site after the reset.
        network.startScan(true);
        Sites.waitDone(Sites.ESPOO_FLEXI);
        assertEquals("WN9.1_2.31.4", Sites.site(Sites.ESPOO_FLEXI).getSWVersion());
    }

    @Test
    public void missingBuildElementFailsTheUpdate() throws Exception {
        NetworkModel network = checkOnly(Sites.ESPOO_FLEXI);
        // Copies the TargetBD alone into a fresh folder, so nothing lying beside it in the
        // resources folder comes along. The update fails and the version stays as it was.
        File alone = new File(Files.createTempDirectory("sw").toFile(), TARGET_BD.getName());
        Files.copy(TARGET_BD.toPath(), alone.toPath());
        // The version is read before the update so the rescan can show it is unchanged.
        String version = Sites.site(Sites.ESPOO_FLEXI).getSWVersion();
        network.updateSw(alone, true);
        Sites.waitDone(Sites.ESPOO_FLEXI);
        assertEquals("SW update failed", Sites.site(Sites.ESPOO_FLEXI).getState());
        network.startScan(true);
        Sites.waitDone(Sites.ESPOO_FLEXI);
        assertEquals(version, Sites.site(Sites.ESPOO_FLEXI).getSWVersion());
    }

    @Test
    public void reportNamesTheUpdateAndSavesUnderAValidName() throws Exception {
        NetworkModel network = checkOnly(Sites.TAMPERE_LTE);
        network.updateSw(TARGET_BD, false);
        Sites.waitDone(Sites.TAMPERE_LTE);
        assertEquals("SW update completed, not activated", Sites.site(Sites.TAMPERE_LTE).getState());

        network.showSWUpdateReport();
        JDialog report = Sites.waitForDialog("SWReport.Save");
        // The report text sits in a text area that is the view of the scroll pane, the first child
        // of the content pane.
        String text = ((JTextArea) ((JScrollPane) report.getContentPane().getComponent(0)).getViewport().getView()).getText();
        assertTrue(text, text.contains("Tampere-LTE") && text.contains("-> WN9.1_2.31.4  downloaded, not activated"));

        File folder = Files.createTempDirectory("swreport").toFile();
        Sites.click(report, "SWReport.Save");
        // A name with '|' is refused with an option pane; after Close the chooser shows again for
        // the valid name.
        Sites.chooseFile("Save", new File(folder, "report|1.txt"));
        JDialog refusal = waitForOptionPane();
        Sites.click(refusal, "Close");
        Sites.chooseFile("Save", new File(folder, "report.txt"));
        // Saving happens off this thread, so the test waits until the file has content.
        Sites.waitFor(() -> new File(folder, "report.txt").length() > 0);
        // The saved file holds exactly the text shown in the dialog, in UTF-8.
        assertEquals(text, new String(Files.readAllBytes(new File(folder, "report.txt").toPath()), "UTF-8"));
        assertFalse(new File(folder, "report|1.txt").exists());
        // Closes the report so a later waitForDialog cannot find it.
        Sites.click(report, "SWReport.Close");
    }

    /**
     * Checks the site and unchecks the others.
     */
    private static NetworkModel checkOnly(String address) {
        // The selection is shared by all tests, so every node is set, selected or not.
        for (SiteNode node : theNetwork.getSiteNodes()) {
            node.setSelected(node.getIPAddress().equals(address));
        }
        return theNetwork;
    }

    private static JDialog waitForOptionPane() {
        // A one-element array lets the lambda hand back the dialog; if several qualify, the last
        // in Window.getWindows wins.
        final JDialog[] found = new JDialog[1];
        Sites.waitFor(() -> {
            for (Window window : Window.getWindows()) {
                // Matches a showing dialog whose first content component is a JOptionPane, which
                // is how a message dialog is recognised here.
                if (window instanceof JDialog && window.isShowing() && ((JDialog) window).getContentPane()
                        .getComponentCount() > 0 && ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
                    found[0] = (JDialog) window;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
