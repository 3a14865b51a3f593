package com.jalsalor.sb;

import static org.junit.Assert.assertEquals;

import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkModel;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The BTS login: a password the site denies is asked again, and the right one lets the scan through.
 */
public class LoginTest {

    @BeforeClass
    public static void startSites() throws Exception {
        Sites.start();
    }

    @Test
    public void deniedPasswordIsAskedAgain() throws Exception {
        final NetworkModel network = Sites.load(Sites.OULU_FLEXI);
        new Thread() {
            public void run() {
                network.startScan(false);
            }
        }.start();
        Sites.answerLogin(Sites.USER, Sites.PASSWORD);
        Sites.click(Sites.waitForDialog("Close"), "Close");
        Sites.answerLogin(Sites.USER, "oulu2024");
        Sites.pause(500);
        Sites.waitDone(Sites.OULU_FLEXI);
        assertEquals(SiteNode.ProcessIconState.OK, Sites.site(Sites.OULU_FLEXI).getProcessIconState());
        assertEquals("Oulu-Flexi", Sites.site(Sites.OULU_FLEXI).getName());
    }
}
