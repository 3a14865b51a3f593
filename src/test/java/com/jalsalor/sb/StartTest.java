/*
 * Starts the program's sites once for the class, then covers three start-up paths. Loading address
 * lines builds a NetworkModel. A list file that does not exist leads to the Properties dialog. A
 * first scan fills a site that answers with its name, id, version, cells and alarms, and marks one
 * that does not answer as failed.
 */
package com.jalsalor.sb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.util.AddressListParser;

import javax.swing.JDialog;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The start: the address list loads into the sites, and the scan at start fills them from the simulated BTS.
 */
public class StartTest {

    @BeforeClass
    public static void startSites() throws Exception {
        // Runs once, before the first test, so every test here works on the runtime it leaves.
        Sites.start();
    }

    @Test
    public void addressListLoadsValidAddressesOnce() throws Exception {
        // Four lines go in, and the assertions expect two nodes: the repeated ESPOO_FLEXI once,
        // "site-a" dropped, and the Tampere line kept as its address alone, second in order.
        NetworkModel network = Sites.load(Sites.ESPOO_FLEXI, "site-a", Sites.TAMPERE_LTE + " Tampere", Sites.ESPOO_FLEXI);
        assertEquals(2, network.getSiteNodes().size());
        assertEquals(Sites.TAMPERE_LTE, network.getSiteNodes().get(1).getIPAddress());
    }

    @Test
    public void missingAddressListOffersProperties() {
        // Points the address list argument at a file that nothing here creates, so loading has no
        // list to read.
        PoseidonRuntime.getRuntime().setArguments(new String[] {"-addressList", "target/no-such-list.txt"});
        PoseidonRuntime.getRuntime().getService(AddressListParser.class).loadAddressListFromProperties();
        // Loading raises no exception; the missing list shows as the Properties dialog, which is
        // closed again.
        JDialog dialog = Sites.waitForDialog("Properties");
        Sites.click(dialog, "Close");
    }

    @Test
    public void scanFillsSitesFromTheSimulatedBts() throws Exception {
        Sites.scan(Sites.ESPOO_FLEXI, Sites.NO_SITE);

        SiteNode espoo = Sites.site(Sites.ESPOO_FLEXI);
        assertEquals(SiteNode.ProcessIconState.OK, espoo.getProcessIconState());
        assertEquals("Espoo-Flexi", espoo.getName());
        assertEquals("101", espoo.getBTSId());
        assertEquals("WN9.0_2.30.12", espoo.getSWVersion());
        assertEquals(3, espoo.getSiteModel().getCells().size());
        assertEquals(2, espoo.getAlarms().size());
        // The site that does not answer ends FAILED and has no site model at all.
        assertEquals(SiteNode.ProcessIconState.FAILED, Sites.site(Sites.NO_SITE).getProcessIconState());
        assertTrue(Sites.site(Sites.NO_SITE).getSiteModel() == null);
    }
}
