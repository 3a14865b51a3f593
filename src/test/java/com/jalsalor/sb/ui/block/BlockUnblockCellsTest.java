/*
 * Tests cell blocking against simulated sites that are scanned once for the whole class. Each test
 * highlights one site and opens the cell dialog through its action. It then ticks a row's
 * checkbox, presses a button, and waits for the dialog to close and every scanned site to finish.
 * Only then does it check the highlighted site's state text, its cell states and its summary
 * strings. The site nodes are shared by all tests because the scan runs only once.
 */
package com.jalsalor.sb.ui.block;

import static org.junit.Assert.assertEquals;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.jalsalor.sb.Sites;
import com.jalsalor.sb.action.impl.BlockUnblockCellAction;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.hw.CellModel;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.ui.block.nonlte.NonLTEBlockUnblockCellView;

import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Block / unblock cells: the dialog lists the highlighted site's cells; the chosen cells are blocked or unblocked on
 * the site, and the site's row, its properties and the dialog show the new states.
 */
public class BlockUnblockCellsTest {

    /**
     * The sites scanned for the class; highlight clears the others in this set and run waits for
     * all of them to be done.
     */
    private static final String[] SITES = {Sites.ESPOO_FLEXI, Sites.TAMPERE_LTE, Sites.OULU_FLEXI};

    @BeforeClass
    public static void scanSites() throws Exception {
        Sites.start();
        Sites.scan(SITES);
    }

    @Test
    public void blockingACellBlocksItAndUnblockingRestoresIt() throws Exception {
        SiteNode espoo = highlight(Sites.ESPOO_FLEXI);
        // Row 1 is the second cell of the site's cell list, which is why the cell read back below
        // is get(1).
        run(open(), 1, "BlockUnblock.BlockButton", "Cells blocked");
        assertEquals(SiteNode.ProcessIconState.OK, espoo.getProcessIconState());
        CellModel cell = espoo.getSiteModel().getCells().get(1);
        assertEquals(55, cell.getBlockingState());
        assertEquals("Blocked", cell.getAttributes().get("Local cell state"));
        // One cell of Espoo's three is now blocked, which the site's blocking summary reports as a
        // count over all its cells.
        assertEquals("1/3 blocked", espoo.getBlockingState());

        JDialog dialog = open();
        // Reopening the dialog shows that it reads the new state; column 2 of each row holds a
        // BlockUnblockCellItem.
        assertEquals("Blocked", ((BlockUnblockCellItem) table(dialog).getValueAt(1, 2)).getBlockingStateText());
        run(dialog, 1, "BlockUnblock.UnblockButton", "Cells unblocked");
        // Unblocking the same row returns the summary to all three cells unblocked.
        assertEquals(57, espoo.getSiteModel().getCells().get(1).getBlockingState());
        assertEquals("3/3 unblocked", espoo.getBlockingState());
    }

    @Test
    public void blockTheSiteRefusesEndsAsFailed() throws Exception {
        SiteNode oulu = highlight(Sites.OULU_FLEXI);
        // Oulu refuses the block, so the operation ends FAILED and cell 0 keeps the same blocking
        // value that the unblocked Espoo cell shows.
        run(open(), 0, "BlockUnblock.BlockButton", "Blocking completed with failures");
        assertEquals(SiteNode.ProcessIconState.FAILED, oulu.getProcessIconState());
        assertEquals(57, oulu.getSiteModel().getCells().get(0).getBlockingState());

        // block and unblock: the cell is still unblocked next, and the operation ends
        run(open(), 0, "BlockUnblock.BlockUnblockButton", "Unblocking completed with failures");
    }

    @Test
    public void cellStatesAreReadFromTheSite() throws Exception {
        SiteNode oulu = highlight(Sites.OULU_FLEXI);
        Map<String, String> faulty = oulu.getSiteModel().getCells().get(1).getAttributes();
        assertEquals("Faulty", faulty.get("Local cell state"));
        assertEquals("Disabled", faulty.get("Operational state"));
        assertEquals("Inactive", faulty.get("Availability"));
        assertEquals("Unblocked", faulty.get("Blocking state"));
        // Oulu's second cell is faulty, so the working summary counts one faulty cell out of two.
        assertEquals("1/2 faulty", oulu.getWorkingState());
        // A non-LTE site gets the NonLTE view class, and close checks that before cancelling.
        close(open(), NonLTEBlockUnblockCellView.class);

        SiteNode tampere = highlight(Sites.TAMPERE_LTE);
        Map<String, String> locked = tampere.getSiteModel().getCells().get(1).getAttributes();
        // The LTE cell has no local cell state attribute; its lock shows in the administrative and
        // blocking attributes instead.
        assertEquals(null, locked.get("Local cell state"));
        assertEquals("Locked", locked.get("Administrative state"));
        assertEquals("Blocked", locked.get("Blocking state"));
        assertEquals("1/2 blocked", tampere.getBlockingState());
        assertEquals("2/2 working", tampere.getWorkingState());
        close(open(), BlockUnblockCellView.class);
    }

    private static SiteNode highlight(String address) {
        for (String site : SITES) {
            // Exactly the given address ends up highlighted, so getHighlightedSites().get(0) in
            // run is that site; an address outside SITES leaves none highlighted.
            Sites.site(site).setHighLighted(site.equals(address));
        }
        return Sites.site(address);
    }

    /**
     * Opens the dialog as the Block/Unblock Cells button of the properties panel does.
     */
    private static JDialog open() {
        // The action runs on its own thread and is not joined; the dialog is found by the name of
        // its cell table.
        new Thread(() -> new BlockUnblockCellAction().actionPerformed(null)).start();
        return Sites.waitForDialog("BlockUnblock.CellTable");
    }

    private static JTable table(JDialog dialog) {
        return (JTable) Sites.find(dialog, "BlockUnblock.CellTable");
    }

    /**
     * Chooses the cell of the given row, presses the button and waits until the site is done, in the given state.
     */
    private static void run(final JDialog dialog, final int row, String button, String state) throws Exception {
        final JTable table = table(dialog);
        // Ticks the checkbox in column 0 on the event thread and waits for it to happen before
        // pressing the button.
        SwingUtilities.invokeAndWait(() -> table.setValueAt(Boolean.TRUE, row, 0));
        Sites.click(dialog, button);
        // The steps run in this order: the dialog closes, then a fixed 500 ms pause, then every
        // site in SITES reports done, and only then is the state text read.
        Sites.waitFor(() -> !dialog.isShowing());
        Sites.pause(500);
        Sites.waitDone(SITES);
        assertEquals(state, PoseidonRuntime.getRuntime().getService(NetworkModel.class).getHighlightedSites().get(0).getState());
    }

    private static void close(final JDialog dialog, Class<?> view) {
        assertEquals(view, dialog.getClass());
        Sites.click(dialog, "BlockUnblock.Cancel");
        Sites.waitFor(() -> !dialog.isShowing());
    }
}
