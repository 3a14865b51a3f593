/*
 * Tests the BTS log settings dialog and BTSLogSettingsModel. Before any test, System.out is teed
 * into an in-memory buffer, so the lines the simulated sites print can be searched. The UI tests
 * check only the chosen sites and open the dialog through its action. They then set options or
 * enter triggers, press Send, wait for the sites, and let assertSent check each node's state and
 * the printed request and parameter lines. The model tests call BTSLogSettingsModel directly. Some
 * of them pass proxy SiteNodes that answer only with a built SiteVersion.
 */
package com.jalsalor.sb.ui.btslogsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.jalsalor.sb.Sites;
import com.jalsalor.sb.action.impl.BTSLogSettingsAction;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.connection.SiteVersion;
import com.jalsalor.sb.frameworks.network.NetworkModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * BTS log settings dialog: the log data level and the fault log triggers reach the checked sites as R&D parameters.
 * The simulated sites log the R&D parameters they hold; the test keeps that log.
 */
public class BTSLogSettingsTest {

    /**
     * Collects every byte written to System.out after the tee is installed. The tee writes it and
     * assertSent reads it under this object's own lock, since site output may arrive from other
     * threads.
     */
    private static final ByteArrayOutputStream theSiteLog = new ByteArrayOutputStream();

    @BeforeClass
    public static void scanSites() throws Exception {
        // The original stream is kept so that output still reaches the console as well as the
        // buffer.
        final PrintStream out = System.out;
        // Each byte goes to the original stream first and then into theSiteLog; the PrintStream
        // flushes automatically.
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                out.write(b);
                synchronized (theSiteLog) {
                    theSiteLog.write(b);
                }
            }
        }, true));
        // The tee is installed before start and scan, so their output is captured too.
        Sites.start();
        Sites.scan(Sites.ESPOO_FLEXI, Sites.TAMPERE_LTE, Sites.TURKU_ULTRA);
    }

    @Test
    public void logLevelReachesEachSiteFromTheFileOfItsVersion() throws Exception {
        // Espoo and Turku are sent the same level but receive different parameter sets: four
        // parameters from 320 for Espoo and three from 20 for Turku.
        JDialog dialog = open(Sites.ESPOO_FLEXI, Sites.TURKU_ULTRA);
        Sites.click(dialog, "Full");
        Sites.click(dialog, "Until site reset");
        Sites.click(dialog, "BTSLog.SendButton");
        Sites.pause(500);
        Sites.waitDone(Sites.ESPOO_FLEXI, Sites.TURKU_ULTRA);

        assertSent(Sites.ESPOO_FLEXI, "RAD 2", "{oam 320=4, telecom 321=4, hwApi 322=2, transport 323=1}");
        assertSent(Sites.TURKU_ULTRA, "RAD 2", "{oam 20=2, telecom 21=2, hwApi 22=1}");
    }

    @Test
    public void triggersReachTheSiteAsTheTriggerMap() throws Exception {
        JDialog dialog = open(Sites.TAMPERE_LTE);
        // The first JTabbedPane found in a depth-first search of the dialog.
        final JTabbedPane tabs = first(dialog, JTabbedPane.class);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                tabs.setSelectedIndex(BTSLogSettingsModel.FAULT_DIAGNOSIS_LOG);
            }
        });
        JTable table = first(dialog, JTable.class);
        // Row 1 holds non-numeric text and rows 0 and 2 hold the same value; both faults must keep
        // Send disabled and show an owned window.
        enter(table, 0, "1234");
        enter(table, 1, "5x6");
        enter(table, 2, "1234");
        assertFalse(Sites.find(dialog, "BTSLog.SendButton").isEnabled());
        assertTrue(ownsShowingWindow(dialog));

        // With all three rows numeric and distinct, Send is enabled again and the owned window is
        // gone.
        enter(table, 1, "56");
        enter(table, 2, "78");
        assertTrue(Sites.find(dialog, "BTSLog.SendButton").isEnabled());
        assertFalse(ownsShowingWindow(dialog));
        Sites.click(dialog, "BTSLog.SendButton");
        Sites.pause(500);
        Sites.waitDone(Sites.TAMPERE_LTE);

        // The three entered triggers go as hwApi 368 to 370; rows 371 and 372, left unfilled, are
        // sent as -1.
        assertSent(Sites.TAMPERE_LTE, "RAD 3",
                "{hwApi 368=1234, hwApi 369=56, hwApi 370=78, hwApi 371=-1, hwApi 372=-1}");
    }

    @Test
    public void closingWithUnsentChangesAsksToDiscard() throws Exception {
        // Closing with nothing changed closes the dialog without asking.
        JDialog dialog = open();
        Sites.click(dialog, "BTSLog.Close");
        waitClosed(dialog);

        dialog = open();
        Sites.click(dialog, "Minimum");
        Sites.click(dialog, "BTSLog.Close");
        // After a change, Close asks first; Cancel must leave the dialog showing, which is checked
        // after a pause.
        Sites.click(Sites.waitForDialog("Close and Discard"), "Cancel");
        Sites.pause(500);
        assertTrue(dialog.isShowing());
        Sites.click(dialog, "BTSLog.Close");
        Sites.click(Sites.waitForDialog("Close and Discard"), "Close and Discard");
        waitClosed(dialog);
    }

    @Test
    public void logDataFileFollowsTypeAndInterfaceVersion() {
        BTSLogSettingsModel model = new BTSLogSettingsModel();
        // The first index switches from 20 to 320 when the minor version goes from 24 to 25 for
        // both WN8.0 and WN6.0; WN10.0 3.10 and FL16 2.10 also give 320.
        assertEquals(20, model.getRadParams(site("WN8.0", 2, 24)).get(0).getIndex());
        assertEquals(320, model.getRadParams(site("WN8.0", 2, 25)).get(0).getIndex());
        assertEquals(320, model.getRadParams(site("WN10.0", 3, 10)).get(0).getIndex());
        assertEquals(20, model.getRadParams(site("WN6.0", 1, 24)).get(0).getIndex());
        assertEquals(320, model.getRadParams(site("WN6.0", 1, 25)).get(0).getIndex());
        assertEquals(320, model.getRadParams(site("FL16", 2, 10)).get(0).getIndex());

        assertEquals(1, model.getRadParams(site("WN8.0", 2, 24)).get(0).getValue());
        model.setLevel(BTSLogSettingsModel.Loglevel.EXTENDED);
        // EXTENDED changes the parameter count for the 2.24 site to 3.
        assertEquals(3, model.getRadParams(site("WN8.0", 2, 24)).size());
        model.setLevel(BTSLogSettingsModel.Loglevel.DISABLED);
        // Under DISABLED, the second parameter for the WN9.0 2.30 site is the telecom one with
        // value 0.
        assertEquals("telecom", model.getRadParams(site("WN9.0", 2, 30)).get(1).getSubComponent());
        assertEquals(0, model.getRadParams(site("WN9.0", 2, 30)).get(1).getValue());
    }

    @Test
    public void faultLogTableFlagsDuplicatesAndKeepsOnlyNumbers() {
        BTSLogSettingsModel model = new BTSLogSettingsModel();
        BTSLogSettingsModel.FaultLogTableModel table = model.getTableModel();
        // Rows 0 and 3 get the same value and row 1 gets text, so both duplicate rows are flagged
        // invalid and row 1 stores trigger -1.
        table.setValueAt("12", 0, 0);
        table.setValueAt("x", 1, 0);
        table.setValueAt("12", 3, 0);
        assertEquals(-1, (int) model.getTriggers().get(1));
        assertFalse(table.isValid(0, 0));
        assertFalse(table.isValid(3, 0));
        assertTrue(table.isValid(1, 0) && table.isValid(2, 0));
        // The non-numeric row counts as missing and not mandatory, not as invalid.
        assertTrue(table.isMissing(1, 0) && !table.isMandatory(1, 0));
        assertTrue(model.contains(3, 12) && !model.contains(0, 13));

        // Emptying row 3 removes the duplicate, so row 0 becomes valid again.
        table.setValueAt("", 3, 0);
        assertTrue(table.isValid(0, 0));
        assertTrue(model.isModified());
        // clearAll resets the modified flag, and a later level change sets it again.
        model.clearAll();
        assertFalse(model.isModified());
        model.setLevel(BTSLogSettingsModel.Loglevel.EXTENDED);
        assertTrue(model.isModified());
    }

    /**
     * Checks only the given sites and opens the dialog from its action, as the menu does.
     */
    private static JDialog open(String... addresses) {
        // Unchecks every node first, so only the given addresses are checked; with no arguments no
        // site is checked.
        for (SiteNode node : PoseidonRuntime.getRuntime().getService(NetworkModel.class).getSiteNodes()) {
            node.setSelected(false);
        }
        Sites.check(addresses);
        // The action runs later on the event thread and is not waited for; waitForDialog finds its
        // dialog by the Send button.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new BTSLogSettingsAction().actionPerformed(null);
            }
        });
        return Sites.waitForDialog("BTSLog.SendButton");
    }

    private static void enter(final JTable table, final int row, final String text) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Selects the row and edits column 0, then sets the editor's text. Stopping the
                // edit commits the text through the table model. The editor is expected to be a
                // JTextField.
                table.changeSelection(row, 0, false, false);
                table.editCellAt(row, 0);
                ((JTextField) table.getEditorComponent()).setText(text);
                table.getCellEditor().stopCellEditing();
            }
        });
    }

    private static boolean ownsShowingWindow(Window window) {
        // Returns true only for an owned JWindow that is showing; owned dialogs and hidden windows
        // do not count.
        for (Window owned : window.getOwnedWindows()) {
            if (owned instanceof JWindow && owned.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private static void waitClosed(final JDialog dialog) {
        Sites.waitFor(() -> !dialog.isShowing());
    }

    private static void assertSent(String address, String request, String parameters) {
        SiteNode node = Sites.site(address);
        assertEquals(SiteNode.ProcessIconState.OK, node.getProcessIconState());
        assertEquals("BTS log settings sent", node.getState());
        String log;
        // Takes a copy of the log under the same lock the tee writes with.
        synchronized (theSiteLog) {
            log = theSiteLog.toString();
        }
        // The whole log is the failure message, so a missing line shows what the sites actually
        // printed.
        assertTrue(log, log.contains(address + " " + request + " -> OK 36"));
        assertTrue(log, log.contains(address + " R&D parameters -> " + parameters));
    }

    private static <T> T first(Container container, Class<T> type) {
        // Depth-first in component order; returns the first match, or null if none is found.
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = first((Container) component, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static SiteNode site(String release, int major, int minor) {
        // Builds the version from an XML string with the given release, major and minor and a
        // fixed build of 1.
        final SiteVersion version = new SiteVersion("<networkElement name=\"BTS\"><version releaseVersion=\"" + release
                + "\"><major>" + major + "</major><minor>" + minor + "</minor><build>1</build></version></networkElement>");
        // The proxy answers every method call with the same SiteVersion, so it only serves code
        // that asks the node for its version.
        return (SiteNode) Proxy.newProxyInstance(SiteNode.class.getClassLoader(), new Class<?>[] {SiteNode.class},
                (proxy, method, args) -> version);
    }
}
