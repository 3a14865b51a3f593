/*
 * Drives the Reset BTS action against the sites started once for the class. It first answers
 * Cancel and then Reset for the checked Espoo site, comparing the site states before and after
 * each answer. A background rescan must then bring back that site's alarms with new times.
 */
package com.jalsalor.sb.ui.reset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.jalsalor.sb.Sites;
import com.jalsalor.sb.action.impl.ResetSelectedBTSAction;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.alarm.AlarmModel;
import com.jalsalor.sb.frameworks.network.NetworkModel;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Reset BTS: the warning asks Reset / Cancel. Reset resets the checked sites, which raise their alarms anew as they
 * start again; Cancel does nothing.
 */
public class ResetBTSTest {

    @BeforeClass
    public static void startSites() throws Exception {
        Sites.start();
    }

    @Test
    public void resetReachesTheCheckedSiteOnlyWhenConfirmed() throws Exception {
        final NetworkModel network = Sites.scan(Sites.ESPOO_FLEXI, Sites.TAMPERE_LTE);
        SiteNode espoo = Sites.site(Sites.ESPOO_FLEXI);
        String scanned = espoo.getState();
        Sites.check(Sites.ESPOO_FLEXI);

        answer("Cancel");
        assertFalse(espoo.isRunning());
        assertEquals(scanned, espoo.getState());

        // Truncated to the whole second, so 123456 ms gives 123000, and an alarm stamped to the
        // second within that same second still counts as raised after the reset.
        long reset = System.currentTimeMillis() / 1000 * 1000;
        answer("Reset");
        Sites.pause(500);
        Sites.waitDone(Sites.ESPOO_FLEXI);
        assertEquals(SiteNode.ProcessIconState.OK, espoo.getProcessIconState());
        assertEquals("Reset started", espoo.getState());
        // The unchecked site must keep the state that the Espoo site had right after the scan.
        assertEquals(scanned, Sites.site(Sites.TAMPERE_LTE).getState());

        // The rescan runs on its own thread so this thread can go on waiting for the site and its
        // alarms.
        new Thread(() -> network.startScan(true)).start();
        Sites.pause(500);
        Sites.waitDone(Sites.ESPOO_FLEXI);
        // Expects exactly two active alarms whose time is at or after the reset second.
        Sites.waitFor(() -> raisedSince(espoo, reset) == 2);
    }

    /**
     * Counts only active alarms; an inactive alarm adds nothing whatever its time.
     */
    private static int raisedSince(SiteNode site, long time) {
        int raised = 0;
        for (AlarmModel alarm : site.getAlarms()) {
            raised += alarm.isActive() && alarm.getTime().getTimeInMillis() >= time ? 1 : 0;
        }
        return raised;
    }

    /**
     * Starts the reset as the toolbar button does and answers its warning with the given button.
     */
    private static void answer(String button) throws InterruptedException {
        // The action runs on its own thread so that this thread can click the warning; join keeps
        // the asserts from running before the action ends.
        Thread action = new Thread(() -> new ResetSelectedBTSAction().actionPerformed(null));
        action.start();
        Sites.click(Sites.waitForDialog(button), button);
        action.join();
    }
}
