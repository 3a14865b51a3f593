/*
 * Parses a SiteEM XML string once, in the constructor, into three values: an uppercase release
 * prefix, a float release value and a three-part interface version. The release attribute is
 * parsed before the major, minor and build values, and either step throws IllegalArgumentException
 * on bad input, so a constructed instance always has all three fields set. The type predicates
 * compare the prefix for exact equality against the fixed constants, and two of them also test the
 * major interface number. The release value is checked with Float.compare against a base the
 * caller supplies.
 */
package com.jalsalor.sb.frameworks.connection;

import com.nokia.em.poseidon.util.TextUtils;
import com.jalsalor.sb.util.XMLUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * This class is used to contain and process all site version information
 * read from the SiteEM document.
 */
public class SiteVersion {

    private static final String WN = "WN";
    private static final String WBTS = "WBTS";
    private static final String LN = "LN";
    private static final String FL = "FL";
    private static final String LNT = "LNT";
    private static final String TL = "TL";
    private static final String LNF = "LNF";
    private static final String FLF = "FLF";
    private static final String LNFZ = "LNFZ";
    private static final String LNZ = "LNZ";
    private static final String TLF = "TLF";
    private static final String SC = "SC";
    private static final String FDSW = "FDSW";

    /**
     * Uppercase text before the numeric token, trimmed; it is empty when the release string starts
     * with its number, and then no type predicate matches.
     */
    private String myReleaseVersionPrefix;
    private float myReleaseVersionValue;
    /**
     * Holds major, minor and build at indexes 0, 1 and 2; the getters below read these slots
     * directly.
     */
    private int[] myInterfaceVersion;

    /**
     * Rejects an unparsable document and a missing version node before any field is touched, so a
     * failed construction leaves no partly built object.
     */
    public SiteVersion(String rawSiteEMData) throws IllegalArgumentException {
        Document xmlSiteEMData = XMLUtils.parseDoc(rawSiteEMData);
        if (xmlSiteEMData == null) {
            throw new IllegalArgumentException("Invalid SiteEM document.");
        }
        Node versionNode = XMLUtils.getNode(xmlSiteEMData, "version", "networkElement");
        if (versionNode == null) {
            throw new IllegalArgumentException("Invalid version node from SiteEM.");
        }
        parseReleaseVersion(XMLUtils.getAttributeValue(versionNode, "releaseVersion"));
        parseInterfaceVersion(versionNode);
    }

    /**
     * Example: "WN9.0 EP1" is uppercased, loses its letters to give "9.0  1", and is trimmed and
     * split on spaces to give "9.0"; the prefix becomes "WN" and the value becomes 9.0f. Lowercase
     * input works the same way because of the uppercase step.
     */
    private void parseReleaseVersion(String releaseVersion) {
        if (releaseVersion == null || releaseVersion.isEmpty()) {
            throw new IllegalArgumentException("Cannot retrieve release version from SiteEM.");
        } else {
            String relVer = releaseVersion.toUpperCase();
            // strip letters and keep the first token as the numeric release value
            String relVerValue = relVer.replaceAll("[A-Z]", "").trim().split(" ")[0];
            if (!TextUtils.isNumeric(relVerValue)) {
                throw new IllegalArgumentException("Cannot parse release version value.");
            } else {
                // Takes everything before the first occurrence of the numeric token; for "LN 7.0"
                // this gives "LN " and then "LN" once trimmed.
                myReleaseVersionPrefix = relVer.substring(0, relVer.indexOf(relVerValue)).trim();
                myReleaseVersionValue = Float.valueOf(relVerValue);
            }
        }
    }

    /**
     * Each child value must pass the integer check before any value is parsed, so a failure throws
     * without assigning the field.
     */
    private void parseInterfaceVersion(Node versionNode) throws IllegalArgumentException {
        int[] versionNumbers = new int[3];
        String major = XMLUtils.getNodeValue(versionNode, "major");
        String minor = XMLUtils.getNodeValue(versionNode, "minor");
        String build = XMLUtils.getNodeValue(versionNode, "build");
        if (!(TextUtils.isInteger(major) && TextUtils.isInteger(minor) && TextUtils.isInteger(build))) {
            throw new IllegalArgumentException("Cannot parse interface version values.");
        } else {
            versionNumbers[0] = Integer.parseInt(major);
            versionNumbers[1] = Integer.parseInt(minor);
            versionNumbers[2] = Integer.parseInt(build);
            // The array is published only after all three slots are filled, so the field is either
            // absent or complete.
            myInterfaceVersion = versionNumbers;
        }
    }

    public int getMajorInterface() {
        return myInterfaceVersion[0];
    }

    public int getMinorInterface() {
        return myInterfaceVersion[1];
    }

    public int getBuildInterface() {
        return myInterfaceVersion[2];
    }

    /**
     * WN sites are split by major interface number: 1 means Ultra and anything above 1 means
     * isWCDMA, so a WN site with major 0 or less matches neither.
     */
    public boolean isWCDMA_Ultra() {
        return WN.equals(myReleaseVersionPrefix) && myInterfaceVersion[0] == 1;
    }

    public boolean isWCDMA() {
        return WN.equals(myReleaseVersionPrefix) && myInterfaceVersion[0] > 1;
    }

    public boolean isWCDMA_WBTS() {
        return WBTS.equals(myReleaseVersionPrefix);
    }

    /**
     * Equality is exact, so prefixes such as "LNF" or "LNT" do not count as FDLTE even though they
     * start with "LN".
     */
    public boolean isFDLTE() {
        return LN.equals(myReleaseVersionPrefix);
    }

    public boolean isFDLTE_FL() {
        return FL.equals(myReleaseVersionPrefix);
    }

    public boolean isTDLTE() {
        return LNT.equals(myReleaseVersionPrefix);
    }

    public boolean isTDLTE_TL() {
        return TL.equals(myReleaseVersionPrefix);
    }

    public boolean isLNF() {
        return LNF.equals(myReleaseVersionPrefix);
    }

    public boolean isFLF() {
        return FLF.equals(myReleaseVersionPrefix);
    }

    public boolean isLNZ() {
        return LNZ.equals(myReleaseVersionPrefix);
    }

    public boolean isTLF() {
        return TLF.equals(myReleaseVersionPrefix);
    }

    public boolean isLNFZ() {
        return LNFZ.equals(myReleaseVersionPrefix);
    }

    public boolean isSmallCell() {
        return SC.equals(myReleaseVersionPrefix);
    }

    public boolean isFDSW() {
        return FDSW.equals(myReleaseVersionPrefix);
    }

    /**
     * Groups the LN, LNT, FL and TL prefixes.
     */
    public boolean isLTEMGR() {
        return isFDLTE() || isTDLTE() || isFDLTE_FL() || isTDLTE_TL();
    }

    /**
     * Groups LNF, LNZ, LNFZ, SC, FLF and TLF; FDSW belongs to neither group.
     */
    public boolean isFLexiZoneMicroMGR() {
        return isLNF() || isLNZ() || isLNFZ() || isSmallCell() || isFLF() || isTLF();
    }

    /**
     * Float.compare orders -0.0 below 0.0 and treats NaN as equal to itself, which plain operators
     * do not; for a parsed value of 9.0, a base of 9.0 gives false here and true in the equal-to
     * check.
     */
    public boolean isReleaseVersionValueLessThan(float baseValue) {
        return Float.compare(myReleaseVersionValue, baseValue) < 0;
    }

    public boolean isReleaseVersionValueGreaterThan(float baseValue) {
        return Float.compare(myReleaseVersionValue, baseValue) > 0;
    }

    public boolean isReleaseVersionValueLessThanOrEqualTo(float baseValue) {
        return Float.compare(myReleaseVersionValue, baseValue) <= 0;
    }

    public boolean isReleaseVersionValueGreaterThanOrEqualTo(float baseValue) {
        return Float.compare(myReleaseVersionValue, baseValue) >= 0;
    }

    public boolean isReleaseVersionValueEqualTo(float baseValue) {
        return Float.compare(myReleaseVersionValue, baseValue) == 0;
    }

}
