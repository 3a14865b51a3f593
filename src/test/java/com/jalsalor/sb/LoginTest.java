package com.jalsalor.sb;

import static org.junit.Assert.assertEquals;

import com.jalsalor.sb.frameworks.SiteNode;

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
        Sites.scan(Sites.OULU_FLEXI);
        // Both checks pass only if the scan got through to the site, which needs the password to
        // be given again after the denial.
        assertEquals(SiteNode.ProcessIconState.OK, Sites.site(Sites.OULU_FLEXI).getProcessIconState());
        assertEquals("Oulu-Flexi", Sites.site(Sites.OULU_FLEXI).getName());
    }
}
