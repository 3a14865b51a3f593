/*
 * Builds SiteVersion objects from networkElement XML with a release string and major and minor
 * interface numbers. It checks the site family that each release prefix and major number give, the
 * minor interface, comparisons on the release number, and that a release with no number is
 * refused.
 */
package com.jalsalor.sb.frameworks.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SiteVersionTest {

    /**
     * Build is fixed at 1; only release, major and minor change.
     */
    private static SiteVersion version(String release, int major, int minor) {
        return new SiteVersion("<networkElement name=\"BTS\"><version releaseVersion=\"" + release + "\"><major>" + major
                + "</major><minor>" + minor + "</minor><build>1</build></version></networkElement>");
    }

    @Test
    public void prefixAndInterfaceGiveTheSiteFamily() {
        assertTrue(version("WN9.0", 2, 30).isWCDMA());
        assertTrue(version("WN6.0", 1, 10).isWCDMA_Ultra());
        assertTrue(version("LN7.0", 3, 1).isLTEMGR());
        assertTrue(version("FL16", 3, 1).isLTEMGR());
        assertTrue(version("TL16", 3, 1).isTDLTE_TL());
        assertTrue(version("SC2.0", 1, 1).isFLexiZoneMicroMGR());
        // FLC16 and TLC16 give FZC while FL16 does not, so here the prefix decides, not the major
        // number.
        assertTrue(version("FLC16", 1, 1).isFZC());
        assertTrue(version("TLC16", 1, 1).isFZC());
        assertEquals(false, version("FL16", 1, 1).isFZC());
        assertEquals(30, version("WN9.0", 2, 30).getMinorInterface());
    }

    @Test
    public void releaseValueIsComparedWithoutPrefix() {
        assertTrue(version("WN9.0", 2, 30).isReleaseVersionValueGreaterThan(6.0f));
        // The space in "WN 6.0" is accepted, and 6.0 counts as less than or equal to itself.
        assertTrue(version("WN 6.0", 1, 10).isReleaseVersionValueLessThanOrEqualTo(6.0f));
    }

    @Test(expected = IllegalArgumentException.class)
    public void releaseWithoutNumberIsRefused() {
        // The constructor itself throws, before any query.
        version("WN", 2, 30);
    }
}
