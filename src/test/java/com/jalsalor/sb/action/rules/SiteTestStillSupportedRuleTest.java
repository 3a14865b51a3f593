/*
 * Checks SiteTestStillSupportedRule on a RunSiteTestsAction. One loaded site is checked and given
 * a site version for each release, and the action's enabled state is read after the event queue
 * has run.
 */
package com.jalsalor.sb.action.rules;

import static org.junit.Assert.assertEquals;

import com.jalsalor.sb.Sites;
import com.jalsalor.sb.action.impl.RunSiteTestsAction;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.connection.SiteVersion;

import java.awt.EventQueue;

import org.junit.Test;

/**
 * Site tests are offered for the checked sites up to the last release of each radio technology that has them.
 */
public class SiteTestStillSupportedRuleTest {

    private final RunSiteTestsAction myAction = new RunSiteTestsAction();

    private SiteNode mySite;

    /**
     * Builds a SiteVersion from networkElement XML with the given release and major interface, or
     * clears it when release is null, then checks the site.
     */
    private void assertEnabled(boolean enabled, String release, int major) throws Exception {
        mySite.setSiteVersion(release == null ? null : new SiteVersion("<networkElement><version releaseVersion=\""
                + release + "\"><major>" + major + "</major><minor>1</minor><build>1</build></version></networkElement>"));
        mySite.setSelected(true);
        // An empty task run through invokeAndWait returns only after the events queued before it,
        // so changes the version and check posted are handled before isEnabled is read.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        assertEquals(release, enabled, myAction.isEnabled());
    }

    @Test
    public void enabledUpToTheLastReleasesWithSiteTests() throws Exception {
        // NO_SITE is loaded only to get a SiteNode to set versions on; it is not scanned here.
        mySite = Sites.load(Sites.NO_SITE).getSiteNodes().get(0);
        myAction.addRule(new SiteTestStillSupportedRule());
        // With no version, the action stays disabled.
        assertEnabled(false, null, 0);
        assertEnabled(true, "WN9.0", 2);
        assertEnabled(false, "WN10.0", 2);
        assertEnabled(false, "WN6.0", 1);
        assertEnabled(true, "LN6.0", 3);
        assertEnabled(false, "LN7.0", 3);
        assertEnabled(true, "LNT4.0", 3);
        assertEnabled(false, "LNT5.0", 3);
        assertEnabled(false, "FL16", 3);
    }
}
