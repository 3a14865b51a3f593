package com.jalsalor.sb.frameworks.cellStates;

import static org.junit.Assert.assertEquals;

import com.jalsalor.sb.frameworks.hw.CellModel;
import com.jalsalor.sb.frameworks.hw.SiteModel;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The cell state summaries of the site table: each state counts the site's cells in it, in the order the table
 * looks for the first one present; an unknown working state counts on LTE sites only.
 */
public class SiteCellStateTest {

    @Test
    public void statesCountTheirCellsInOrder() {
        // The cells are faulty/deferred, unknown/unknown, working/blocked and working/unblocked.
        SiteModel site = site(cell(54, 62), cell(-1, -1), cell(52, 55), cell(52, 57));

        // blocked, deferred, unknown, unblocked (the last counts every cell)
        assertEquals(Arrays.asList(1, 1, 1, 4), counts(SiteCellState.getBlockingCellStateInstance(), site, "LTE BTS"));
        // The message counts over all the site's cells: one blocked of four gives "1/4 blocked".
        assertEquals("1/4 blocked", SiteCellState.getBlockingCellStateInstance().get(0).getCellStateMessage());
        // faulty, unknown, working (the last counts every cell)
        assertEquals(Arrays.asList(1, 1, 4), counts(SiteCellState.getWorkingCellStateInstance(), site, "LTE BTS"));
        // Only LTE sites count the unknown working state, so the Flexi WCDMA site has 0 there.
        assertEquals(Arrays.asList(1, 0, 4), counts(SiteCellState.getWorkingCellStateInstance(), site, "Flexi WCDMA BTS"));
    }

    private static List<Integer> counts(List<SiteCellState> states, SiteModel site, String type) {
        List<Integer> counts = new ArrayList<Integer>();
        for (SiteCellState state : states) {
            counts.add(state.getNumberOfCurrentCellState(site, type));
        }
        return counts;
    }

    private static SiteModel site(final CellModel... cells) {
        // Every SiteModel method answers with the cell list, so the states may call only methods
        // that return the cells.
        return (SiteModel) Proxy.newProxyInstance(SiteModel.class.getClassLoader(), new Class<?>[] {SiteModel.class},
                (proxy, method, args) -> Arrays.asList(cells));
    }

    /**
     * A cell in the given working (52 working, 54 faulty, -1 unknown) and blocking state (55 blocked, 57 unblocked,
     * 62 deferred, -1 unknown), read as CellModelImpl reads the BTS library's cell.
     */
    private static CellModel cell(final int state, final int blocking) {
        return (CellModel) Proxy.newProxyInstance(CellModel.class.getClassLoader(), new Class<?>[] {CellModel.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "isCellStateFaulty":
                        return state == 54;
                    case "isCellStateUnknown":
                        return state == -1;
                    case "isCellStateBlocked":
                        return blocking == 55;
                    case "isCellStateDeferred":
                        return blocking == 62;
                    default:
                        // Any other method answers whether the blocking state is unknown. Only
                        // boolean queries can be answered by this proxy.
                        return blocking == -1;
                    }
                });
    }
}
