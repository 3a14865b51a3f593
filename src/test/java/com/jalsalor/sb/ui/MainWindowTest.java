/*
 * Builds the main window once, scans four sites of different kinds, and drives the registered
 * actions, the site table, the alarm view and the close listener. The tests share one frame, table
 * and network model, held in static fields. Helpers post their work to the event dispatch thread
 * with invokeAndWait, then flush the queue, so listeners and action rules have run before the next
 * assertion.
 */
package com.jalsalor.sb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.alarmsview.PAlarmView;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.services.ui.action.ActionRegistry;
import com.nokia.em.poseidon.services.ui.action.ActionRule;
import com.nokia.em.poseidon.services.ui.action.PoseidonAction;
import com.jalsalor.sb.Sites;
import com.jalsalor.sb.action.impl.CheckSelectedAction;
import com.jalsalor.sb.action.impl.CopySelectedCellAction;
import com.jalsalor.sb.action.impl.CopySelectedIpAddressAction;
import com.jalsalor.sb.action.impl.CopySelectedSitesInformationAction;
import com.jalsalor.sb.action.impl.DeselectAllAction;
import com.jalsalor.sb.action.impl.RunSiteTestsAction;
import com.jalsalor.sb.action.impl.ScanSelectedBTSAction;
import com.jalsalor.sb.action.impl.SelectAllAction;
import com.jalsalor.sb.action.impl.StartBTSManagerAction;
import com.jalsalor.sb.action.impl.StoppAllAction;
import com.jalsalor.sb.action.impl.UncheckSelectedAction;
import com.jalsalor.sb.action.rules.NonLTERule;
import com.jalsalor.sb.action.rules.NonLegacyRule;
import com.jalsalor.sb.action.rules.NonUltraRule;
import com.jalsalor.sb.action.rules.OneRadioInterfaceUsedRule;
import com.jalsalor.sb.action.rules.OneTypeSiteSelectedRule;
import com.jalsalor.sb.application.SBCloseListener;
import com.jalsalor.sb.application.SBProperties;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.alarm.AlarmModel;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.ui.alarm.SBAlarmDetailsView;
import com.jalsalor.sb.ui.sitenode.InfoTipProvider;
import com.jalsalor.sb.ui.sitenode.SiteNodeModel;
import com.jalsalor.sb.ui.sitenode.SiteNodeView;
import com.jalsalor.widgets.buttons.MenuButton;
import com.jalsalor.widgets.infotip.InfoTip;
import com.jalsalor.widgets.infotip.InfoTipEvent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.MatteBorder;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main window as the program builds it, with the actions of sbui.xml and their rules, over scanned sites of
 * the simulated BTS: checking, copying, stopping, BTS Site Manager, alarms, the site table and the rules.
 */
public class MainWindowTest {

    /**
     * Copied text joins lines with the platform separator, so expected strings use it rather than
     * "\n".
     */
    private static final String LS = System.getProperty("line.separator");

    private static JFrame theFrame;
    private static JTable theTable;
    private static NetworkModel theNetwork;
    /**
     * Read once, right after the scan and before any test changes the checks.
     */
    private static boolean theSelectAllAtStart;

    @BeforeClass
    public static void showMainWindow() throws Exception {
        Sites.start();
        SiteBrowserUI ui = new SiteBrowserUI();
        ui.createUI();
        ui.ready();
        // One site that does not answer plus Ultra, Flexi and LTE sites gives the site-type rules
        // each kind to tell apart.
        theNetwork = Sites.scan(Sites.NO_SITE, Sites.TURKU_ULTRA, Sites.ESPOO_FLEXI, Sites.TAMPERE_LTE);
        // Lets the events the scan posted run before Select All is read.
        flush();
        theSelectAllAtStart = action(SelectAllAction.class).isEnabled();
        theFrame = PoseidonRuntime.getRuntime().getService(UserInterface.class).getFrame();
        // Found by the component name SiteNodeTable; these tests read its column 2 as the site
        // address.
        theTable = (JTable) Sites.find(theFrame, "SiteNodeTable");
    }

    @Test
    public void checkActionsFollowTheHighlightedRowsAndTheirRules() throws Exception {
        assertTrue("Select All after loading", theSelectAllAtStart);
        // Starts with no checked sites, whatever the scan left.
        perform(DeselectAllAction.class);
        highlight(Sites.TAMPERE_LTE);
        // With one row highlighted and none checked, Select All and Check Selected are on and both
        // uncheck actions are off.
        assertEnabled(true, SelectAllAction.class, CheckSelectedAction.class);
        assertEnabled(false, DeselectAllAction.class, UncheckSelectedAction.class);

        perform(CheckSelectedAction.class);
        // Checking acts on the highlighted row only.
        assertEquals(Arrays.asList(Sites.site(Sites.TAMPERE_LTE)), theNetwork.getSelectedSites());
        assertEnabled(true, DeselectAllAction.class, UncheckSelectedAction.class);
        assertEnabled(false, CheckSelectedAction.class);

        perform(SelectAllAction.class);
        assertEquals(4, theNetwork.getSelectedSites().size());
        assertEnabled(false, SelectAllAction.class);
        // Only the highlighted Tampere site is unchecked, leaving 3 of the 4.
        perform(UncheckSelectedAction.class);
        assertFalse(Sites.site(Sites.TAMPERE_LTE).isSelected());
        assertEquals(3, theNetwork.getSelectedSites().size());

        perform(DeselectAllAction.class);
        assertEquals(0, theNetwork.getSelectedSites().size());
        // A click on the first column header checks all four sites, as the count below shows.
        Rectangle header = theTable.getTableHeader().getHeaderRect(0);
        onEdt(() -> theTable.getTableHeader().dispatchEvent(new MouseEvent(theTable.getTableHeader(),
                MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, header.x + 5, header.y + 5, 1, false,
                MouseEvent.BUTTON1)));
        assertEquals(4, theNetwork.getSelectedSites().size());
    }

    @Test
    public void copyActionsPutTheHighlightedRowsOnTheClipboard() throws Exception {
        highlight(Sites.ESPOO_FLEXI, Sites.TAMPERE_LTE);
        perform(CopySelectedIpAddressAction.class);
        // One address per line, one for each highlighted row.
        assertEquals(Sites.ESPOO_FLEXI + LS + Sites.TAMPERE_LTE, clipboard());

        perform(CopySelectedSitesInformationAction.class);
        String information = clipboard();
        // Each site's block starts with type, address, name and id, and a blank line separates
        // blocks.
        assertTrue(information, information.startsWith("BTS Type: Flexi WCDMA BTS" + LS + "IP Address: "
                + Sites.ESPOO_FLEXI + LS + "Site Name: Espoo-Flexi" + LS + "BTS ID: 101" + LS));
        assertTrue(information, information.contains(LS + LS + "BTS Type: LTE BTS" + LS));

        // Moving the lead cell to column 4 of the Tampere row makes Copy Selected Cell copy that
        // one value, 201.
        onEdt(() -> theTable.changeSelection(viewRow(Sites.TAMPERE_LTE), 4, false, false));
        perform(CopySelectedCellAction.class);
        assertEquals("201", clipboard());

        highlight(Sites.TURKU_ULTRA);
        // A Ctrl+C key press on the table puts the highlighted row's address on the clipboard.
        onEdt(() -> theTable.dispatchEvent(new KeyEvent(theTable, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_C, 'c')));
        assertEquals(Sites.TURKU_ULTRA, clipboard());
    }

    @Test
    public void stopAllStopsTheRunningSiteTestsThatClosingAsksAbout() throws Exception {
        Sites.checkOnly(Sites.ESPOO_FLEXI);
        // Runs site tests on the checked Espoo site, and the save dialog that follows is answered
        // Do Not Save.
        Sites.run((PoseidonAction) action(RunSiteTestsAction.class));
        Sites.click(Sites.waitForDialog("Do Not Save"), "Do Not Save");
        SiteNode espoo = Sites.site(Sites.ESPOO_FLEXI);
        Sites.waitFor(espoo::isRunning);
        // A one-element array lets the lambda on the other thread hand its result back.
        boolean[] closable = {true};
        // isClosePossible waits on its Stop and Exit dialog, so it runs on its own thread while
        // this thread answers Cancel and then joins.
        Thread close = new Thread(() -> closable[0] = new SBCloseListener().isClosePossible());
        close.start();
        Sites.click(Sites.waitForDialog("Stop and Exit"), "Cancel");
        close.join();
        // Cancelling while tests run keeps the program open, and scanning and new site tests stay
        // disabled.
        assertFalse(closable[0]);
        assertEnabled(false, ScanSelectedBTSAction.class, RunSiteTestsAction.class);
        assertTrue(Sites.find(theFrame, "OverallProgress").isVisible());

        // Stop All ends the running tests; closing is allowed again once the site reports them
        // stopped.
        perform(StoppAllAction.class);
        Sites.waitDone(Sites.ESPOO_FLEXI);
        Sites.waitFor(() -> "Site tests stopped".equals(espoo.getState()));
        assertTrue(new SBCloseListener().isClosePossible());
        assertEnabled(true, ScanSelectedBTSAction.class, RunSiteTestsAction.class);
    }

    @Test
    public void startBTSManagerRunsItForEachCheckedSite() throws Exception {
        SBProperties properties = PoseidonRuntime.getRuntime().getService(SBProperties.class);
        // With the folder set to target rather than target/btssm, the action opens the Properties
        // dialog, which is closed.
        properties.setBTSSiteManagerInstallationFolder(new File("target").getAbsolutePath());
        Sites.checkOnly(Sites.ESPOO_FLEXI);
        Sites.run((PoseidonAction) action(StartBTSManagerAction.class));
        Sites.click(Sites.waitForDialog("Properties"), "Close");

        File log = new File("target/btssm/BTSSiteManager.log");
        // Only bytes written after this length count, so lines from earlier runs are ignored.
        long before = log.length();
        properties.setBTSSiteManagerInstallationFolder(new File("target/btssm").getAbsolutePath());
        Sites.checkOnly(Sites.ESPOO_FLEXI, Sites.TAMPERE_LTE);
        Sites.run((PoseidonAction) action(StartBTSManagerAction.class));
        // Waits for two appended lines, one for each checked site.
        Sites.waitFor(() -> started(log, before).split("\n").length == 2);
        assertTrue(started(log, before).contains("started for site " + Sites.ESPOO_FLEXI + ", user " + Sites.USER));
        assertTrue(started(log, before).contains("started for site " + Sites.TAMPERE_LTE + ", user " + Sites.USER));
    }

    @Test
    public void fanAlarmBehindAnUnansweringSiteIsShownAndMarksItsSiteRow() throws Exception {
        SiteNode turku = Sites.site(Sites.TURKU_ULTRA);
        // Polls until the alarm is listed rather than reading the list once.
        Sites.waitFor(() -> turku.getAlarms().size() == 1);
        AlarmModel alarm = turku.getAlarms().get(0);
        assertEquals(1920, alarm.getAlarmCode());
        assertEquals(3, alarm.getSeverity());
        assertEquals("Fan speed too low (1920)", alarm.getDescription());
        // The unit between the slashes may be "WAM 1" or empty.
        assertTrue(alarm.getSource(), alarm.getSource().matches("BTS : BS 301 / (WAM 1)? / FAN 1"));

        // The alarm table is the first JTable inside the PAlarmView.
        JTable alarms = component(component(theFrame, PAlarmView.class), JTable.class);
        onEdt(() -> {
            for (int row = 0; row < alarms.getRowCount(); row++) {
                // Column 3 holds the alarm code, and the row with 1920 is selected.
                if ("1920".equals(String.valueOf(alarms.getValueAt(row, 3)))) {
                    alarms.setRowSelectionInterval(row, row);
                }
            }
        });
        flush();
        JComponent[] cell = new JComponent[1];
        // Renders the Turku row's address cell as the table would, to read the border it gets.
        onEdt(() -> cell[0] = (JComponent) theTable.prepareRenderer(theTable.getCellRenderer(viewRow(Sites.TURKU_ULTRA), 2),
                viewRow(Sites.TURKU_ULTRA), 2));
        MatteBorder frame = (MatteBorder) ((CompoundBorder) cell[0].getBorder()).getOutsideBorder();
        // A red outer matte border marks the row of the site whose alarm is selected.
        assertEquals(Color.RED, frame.getMatteColor());
        assertTrue(label(component(theFrame, SBAlarmDetailsView.class), "Fan speed too low"));
        // Clears the alarm selection so the border does not carry into later tests.
        onEdt(alarms::clearSelection);
    }

    @Test
    public void sortedAndFilteredTableShowsTheHighlightedSiteAndItsInfoTip() throws Exception {
        // Column 3 is clicked twice; in that order Turku and Tampere are the first two rows.
        clickHeader(3);
        clickHeader(3);
        assertEquals(Sites.TURKU_ULTRA, theTable.getValueAt(0, 2));
        assertEquals(Sites.TAMPERE_LTE, theTable.getValueAt(1, 2));
        highlight(Sites.TAMPERE_LTE);
        // A highlighted row's properties view is headed with its name and address.
        assertTrue(label(component(theFrame, SBPropertiesView.class), "Properties of Tampere-LTE (" + Sites.TAMPERE_LTE + ")"));

        // A failed state with a detail gives the info tip in column 6 something to show.
        Sites.site(Sites.TAMPERE_LTE).setState(SiteNode.ProcessIconState.FAILED, "Site tests completed, 1 failed", "FXEB 1");
        flush();
        SiteNodeModel model = (SiteNodeModel) component(theFrame, SiteNodeView.class).getController().getModel();
        Rectangle cell = theTable.getCellRect(viewRow(Sites.TAMPERE_LTE), 6, true);
        InfoTipEvent hover = new InfoTipEvent(new InfoTip(theTable), new java.awt.Point(cell.x + 5, cell.y + 5));
        // True means a tip would open at that point inside column 6 of the Tampere row.
        assertTrue(new InfoTipProvider(theTable, model).infoTipWillBecomeVisible(hover));

        JTextField filter = (JTextField) Sites.find(theFrame, "InlineFilter3");
        java.awt.Point at = filter.getLocationOnScreen();
        // The Robot clicks the field on screen so it takes keyboard focus as from a user;
        // java.awt.Robot needs a display.
        java.awt.Robot robot = new java.awt.Robot();
        robot.mouseMove(at.x + 5, at.y + 5);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        Sites.waitFor(filter::isFocusOwner);
        for (char typed : "Flexi".toCharArray()) {
            // Each character goes as a KEY_TYPED event to the current focus owner, and the queue
            // is flushed before the next.
            onEdt(() -> {
                Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
                owner.dispatchEvent(new KeyEvent(owner, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
                        KeyEvent.VK_UNDEFINED, typed));
            });
            flush();
        }
        assertEquals("Flexi", filter.getText());
        // Filtering column 3 on "Flexi" leaves only the Espoo row.
        assertEquals(1, theTable.getRowCount());
        assertEquals(Sites.ESPOO_FLEXI, theTable.getValueAt(0, 2));
        // The frame's first MenuButton opens the menu that holds Clear Inline Filter, which brings
        // back all 4 rows.
        onEdt(() -> component(theFrame, MenuButton.class).doClick());
        onEdt(() -> clickMenuItem("Clear Inline Filter"));
        assertEquals(4, theTable.getRowCount());
    }

    @Test
    public void siteTypeRulesFollowTheCheckedSites() throws Exception {
        PoseidonAction nonLte = probe(new NonLTERule());
        assertFalse(allows(nonLte, Sites.TAMPERE_LTE));
        assertTrue(allows(nonLte, Sites.ESPOO_FLEXI, Sites.TURKU_ULTRA));
        PoseidonAction nonUltra = probe(new NonUltraRule());
        assertFalse(allows(nonUltra, Sites.TURKU_ULTRA, Sites.ESPOO_FLEXI));
        assertTrue(allows(nonUltra, Sites.ESPOO_FLEXI, Sites.TAMPERE_LTE));
        PoseidonAction nonLegacy = probe(new NonLegacyRule());
        assertFalse(allows(nonLegacy, Sites.TURKU_ULTRA));
        assertTrue(allows(nonLegacy, Sites.ESPOO_FLEXI));
        PoseidonAction oneType = probe(new OneTypeSiteSelectedRule());
        assertFalse(allows(oneType, Sites.ESPOO_FLEXI, Sites.TURKU_ULTRA));
        // The site that does not answer fails the one-type rule on its own.
        assertFalse(allows(oneType, Sites.NO_SITE));
        assertTrue(allows(oneType, Sites.ESPOO_FLEXI));
        PoseidonAction oneRadio = probe(new OneRadioInterfaceUsedRule());
        // Flexi with Ultra counts as one radio interface, while Flexi with LTE does not.
        assertTrue(allows(oneRadio, Sites.ESPOO_FLEXI, Sites.TURKU_ULTRA));
        assertFalse(allows(oneRadio, Sites.ESPOO_FLEXI, Sites.TAMPERE_LTE));
    }

    /**
     * Puts the rule on a new StoppAllAction, apart from the registered one, so its isEnabled can
     * be read against the checked sites.
     */
    private static PoseidonAction probe(ActionRule rule) {
        PoseidonAction probe = new StoppAllAction();
        probe.addRule(rule);
        return probe;
    }

    /**
     * Checks exactly the given sites, lets the rule updates run, then reads the probe.
     */
    private static boolean allows(PoseidonAction probe, String... checked) throws Exception {
        Sites.checkOnly(checked);
        flush();
        return probe.isEnabled();
    }

    /**
     * Returns the log text after the first before bytes, trimmed, or an empty string when the file
     * cannot be read, so polling simply tries again.
     */
    private static String started(File log, long before) {
        try {
            byte[] all = Files.readAllBytes(log.toPath());
            return new String(all, (int) before, all.length - (int) before, StandardCharsets.UTF_8).trim();
        }
        catch (IOException e) {
            return "";
        }
    }

    private static PoseidonAction action(Class<?> type) {
        // The registered instance of the action class, looked up in the ActionRegistry.
        return (PoseidonAction) ActionRegistry.getInstance().get(type);
    }

    private static void perform(Class<?> type) throws Exception {
        // The action runs on the event thread with a null event, and the queue is flushed
        // afterwards.
        onEdt(() -> action(type).actionPerformed(null));
        flush();
    }

    private static void assertEnabled(boolean enabled, Class<?>... types) throws Exception {
        // Flushes first, so enabled states reflect the latest change.
        flush();
        for (Class<?> type : types) {
            assertEquals(type.getSimpleName(), enabled, action(type).isEnabled());
        }
    }

    /**
     * Highlights the rows of the sites in the table, as the user's click and Ctrl+click do.
     */
    private static void highlight(String... addresses) throws Exception {
        // Sets the row selection, not the checks; rows are found in view order, so sorting and
        // filtering are taken into account.
        onEdt(() -> {
            theTable.clearSelection();
            for (String address : addresses) {
                theTable.addRowSelectionInterval(viewRow(address), viewRow(address));
            }
        });
        flush();
    }

    /**
     * Searches column 2 of the visible rows and fails when the address is not shown, for example
     * when it is filtered out.
     */
    private static int viewRow(String address) {
        for (int row = 0; row < theTable.getRowCount(); row++) {
            if (address.equals(theTable.getValueAt(row, 2))) {
                return row;
            }
        }
        throw new AssertionError("No row of " + address);
    }

    private static void clickHeader(int column) throws Exception {
        // Dispatches a click 5 pixels inside the header cell straight to the header component.
        Rectangle header = theTable.getTableHeader().getHeaderRect(column);
        onEdt(() -> theTable.getTableHeader().dispatchEvent(new MouseEvent(theTable.getTableHeader(),
                MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, header.x + 5, header.y + 5, 1, false,
                MouseEvent.BUTTON1)));
    }

    private static void clickMenuItem(String text) {
        // Searches every showing window, since a popup menu can be a window of its own, and clicks
        // the first matching button.
        for (Window window : Window.getWindows()) {
            Component item = window.isShowing() ? Sites.find(window, text) : null;
            if (item instanceof AbstractButton) {
                ((AbstractButton) item).doClick();
                return;
            }
        }
        throw new AssertionError("No menu item " + text);
    }

    private static String clipboard() throws Exception {
        return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
    }

    /**
     * Searches depth-first for a JLabel whose text contains the given text.
     */
    private static boolean label(Container container, String text) {
        for (Component child : container.getComponents()) {
            if (child instanceof JLabel && ((JLabel) child).getText() != null && ((JLabel) child).getText().contains(text)
                    || child instanceof Container && label((Container) child, text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches depth-first and returns the first component of the type, or null.
     */
    private static <T> T component(Container container, Class<T> type) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            T found = child instanceof Container ? component((Container) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void onEdt(Runnable runnable) throws Exception {
        EventQueue.invokeAndWait(runnable);
    }

    /**
     * Two empty round trips: the first lets already queued events run, the second lets the events
     * those posted run.
     */
    private static void flush() throws Exception {
        onEdt(() -> { });
        onEdt(() -> { });
    }
}
