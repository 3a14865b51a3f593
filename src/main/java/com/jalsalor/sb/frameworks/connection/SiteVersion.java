package com.jalsalor.sb.frameworks.connection;

import com.nokia.em.poseidon.util.TextUtils;
import com.jalsalor.sb.util.XMLUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class SiteVersion
{
   /**
    * Strings for different kind of release version prefix code.
    */
   private static final String WN = "WN",
         WBTS = "WBTS",
         LN = "LN",
         FL = "FL",
         LNT = "LNT",
         TL = "TL",
         LNF = "LNF",
         FLF = "FLF",
         LNFZ = "LNFZ",
         LNZ = "LNZ",
         TLF = "TLF",
         SC = "SC",
         FDSW = "FDSW",
         FLC = "FLC",
         TLC = "TLC";

   private String myReleaseVersionPrefix;

   private float myReleaseVersionValue;

   private int[] myInterfaceVersion;

   /**
    * Creates SiteVersion object using the information from SiteEM. The actual
    * values are parsed from <code>rawSiteEMData</code>.
    *
    * @param rawSiteEMData the string format of data received from SiteEM
    *
    * @throws IllegalArgumentException if any of the required parsed information
    *            failed to be retrieved.
    */
   public SiteVersion(String rawSiteEMData) throws IllegalArgumentException
   {
      Document xmlSiteEMData = XMLUtils.parseDoc(rawSiteEMData);
      if (xmlSiteEMData == null)
      {
         throw new IllegalArgumentException("Invalid SiteEM document.");
      }

      Node versionNode = XMLUtils.getNode(xmlSiteEMData, "version", "networkElement");
      if (versionNode == null)
      {
         throw new IllegalArgumentException("Invalid version node from SiteEM.");
      }

      parseReleaseVersion(XMLUtils.getAttributeValue(versionNode, "releaseVersion"));
      parseInterfaceVersion(versionNode);
   }

   /**
    * Parses the release version prefix and value from <code>releaseVersion</code>
    * string where it's retrieved from SiteEM.
    * <p>
    * The expected format is release version prefix followed by release version
    * value. For example, WN4.2. Release version prefix contains uppercase
    * letter(s).
    *
    * @param releaseVersion must follow "ABC1.2" format
    *
    * @throws IllegalArgumentException if given release version is missing or
    *            does not have numeric value
    */
   private void parseReleaseVersion(String releaseVersion)
   {
      if (releaseVersion != null && !releaseVersion.isEmpty())
      {
         String relVer = releaseVersion.toUpperCase();
         String relVerValue = relVer.replaceAll("[A-Z]", "").trim().split(" ")[0];

         if (!TextUtils.isNumeric(relVerValue))
         {
            throw new IllegalArgumentException("Cannot parse release version value.");
         }

         myReleaseVersionPrefix = relVer.substring(0, relVer.indexOf(relVerValue)).trim();
         myReleaseVersionValue = Float.valueOf(relVerValue);
      }
      else
      {
         throw new IllegalArgumentException("Cannot retrieve release version from SiteEM.");
      }
   }

   /**
    * This method does the same thing as {@link #parseReleaseVersion}, but for
    * the interface version.
    *
    * @param versionNode the <code>Node</code> containing the interface version
    *           information.
    *
    * @throws IllegalArgumentException if failed to parse all three values
    *           (major, minor and build version).
    *
    * @see #parseReleaseVersion(String)
    */
   private void parseInterfaceVersion(Node versionNode) throws IllegalArgumentException
   {
      int[] versionNumbers = new int[3];
      String major = XMLUtils.getNodeValue(versionNode, "major");
      String minor = XMLUtils.getNodeValue(versionNode, "minor");
      String build = XMLUtils.getNodeValue(versionNode, "build");

      if (TextUtils.isInteger(major) && TextUtils.isInteger(minor) && TextUtils.isInteger(build))
      {
         versionNumbers[0] = Integer.parseInt(major);
         versionNumbers[1] = Integer.parseInt(minor);
         versionNumbers[2] = Integer.parseInt(build);
         myInterfaceVersion = versionNumbers;
      }
      else
      {
         throw new IllegalArgumentException("Cannot parse interface version values.");
      }
   }

   /**
    * Returns the major interface version of the site.
    *
    * @return major interface version
    */
   public int getMajorInterface()
   {
      return myInterfaceVersion[0];
   }

   /**
    * Returns the minor interface version of the site.
    *
    * @return minor interface version
    */
   public int getMinorInterface()
   {
      return myInterfaceVersion[1];
   }

   /**
    * Returns the build interface version of the site.
    *
    * @return build interface version
    */
   public int getBuildInterface()
   {
      return myInterfaceVersion[2];
   }

   /**
    * Returns if site has WCDMA Ultra release version or not.
    *
    * @return <code>true</code> if site has WCDMA Ultra release version.
    *         <code>false</code> otherwise
    */
   public boolean isWCDMA_Ultra()
   {
      return WN.equals(myReleaseVersionPrefix) && myInterfaceVersion[0] == 1;
   }

   /**
    * Returns if site has WCDMA release version or not.
    *
    * @return <code>true</code> if site has WCDMA release version.
    *         <code>false</code> otherwise
    */
   public boolean isWCDMA()
   {
      return WN.equals(myReleaseVersionPrefix) && myInterfaceVersion[0] > 1;
   }

   /**
    * Returns if site has WCDMA WBTS release version or not.
    *
    * @return <code>true</code> if site has WCDMA WBTS release version.
    *         <code>false</code> otherwise
    */
   public boolean isWCDMA_WBTS()
   {
      return WBTS.equals(myReleaseVersionPrefix);
   }

   /**
    * Returns if site has FDLTE release version or not.
    *
    * @return <code>true</code> if site has FDLTE release version.
    *         <code>false</code> otherwise
    */
   public boolean isFDLTE()
   {
      return LN.equals(myReleaseVersionPrefix);
   }

   /**
    * Returns if site has FDLTE FL release version or not.
    *
    * @return <code>true</code> if site has FDLTE FL release version.
    *         <code>false</code> otherwise
    */
   public boolean isFDLTE_FL()
   {
      return FL.equals(myReleaseVersionPrefix);
   }

   /**
    * Returns if site has TDLTE release version or not.
    *
    * @return <code>true</code> if site has TDLTE release version.
    *         <code>false</code> otherwise
    */
   public boolean isTDLTE()
   {
      return LNT.equals(myReleaseVersionPrefix);
   }

   /**
    * Returns if site has TDLTE TL release version or not.
    *
    * @return <code>true</code> if site has TDLTE TL release version.
    *         <code>false</code> otherwise
    */
   public boolean isTDLTE_TL()
   {
      return TL.equals(myReleaseVersionPrefix);
   }

   /**
    * Returns if site has LNF release version or not.
    *
    * @return <code>true</code> if site has LNF release version. <code>false</code>
    *         otherwise
    */
   public boolean isLNF()
   {
      return LNF.equals(myReleaseVersionPrefix);
   }

   /**
    * Returns if site has FLF release version or not.
    *
    * @return <code>true</code> if site has FLF release version. <code>false</code>
    *         otherwise
    */
   public boolean isFLF()
   {
      return FLF.equals(myReleaseVersionPrefix);
   }

   /**
    * Returns if site has LNZ release version or not.
    *
    * @return <code>true</code> if site has LNZ release version. <code>false</code>
    *         otherwise
    */
   public boolean isLNZ()
   {
      return LNZ.equals(myReleaseVersionPrefix);
   }

   /**
    * Returns if site has TLF release version or not.
    *
    * @return <code>true</code> if site has TLF release version. <code>false</code>
    *         otherwise
    */
   public boolean isTLF()
   {
      return TLF.equals(myReleaseVersionPrefix);
   }

   /**
    * Returns if site has LNFZ release version or not.
    *
    * @return <code>true</code> if site has LNFZ release version. <code>false</code>
    *         otherwise
    */
   public boolean isLNFZ()
   {
      return LNFZ.equals(myReleaseVersionPrefix);
   }

   /**
    * Returns if site has small cell release version or not.
    *
    * @return <code>true</code> if site has small cell release version.
    *         <code>false</code> otherwise
    */
   public boolean isSmallCell()
   {
      return SC.equals(myReleaseVersionPrefix);
   }

   /**
    * Returns if site has FLC release version or not.
    *
    * @return <code>true</code> if site has FLC release version. <code>false</code>
    *         otherwise
    */
   public boolean isFLC()
   {
      return FLC.equals(myReleaseVersionPrefix);
   }

   /**
    * Returns if site has TLC release version or not.
    *
    * @return <code>true</code> if site has TLC release version. <code>false</code>
    *         otherwise
    */
   public boolean isTLC()
   {
      return TLC.equals(myReleaseVersionPrefix);
   }

   /**
    * Returns if site has FLC or TLC release version or not.
    *
    * @return <code>true</code> if site has FLC or TLC release version.
    *         <code>false</code> otherwise
    */
   public boolean isFZC()
   {
      return isFLC() || isTLC();
   }

   /**
    * Returns if site has FDSW release version or not.
    *
    * @return <code>true</code> if site has FDSW release version.
    *         <code>false</code> otherwise
    */
   public boolean isFDSW()
   {
      return FDSW.equals(myReleaseVersionPrefix);
   }

   /**
    * Returns if site is supported LTE-MGR site or not.
    *
    * @return <code>true</code> if site is supported LTE-MGR site.
    *         <code>false</code> otherwise
    */
   public boolean isLTEMGR()
   {
      return isFDLTE() || isTDLTE() || isFDLTE_FL() || isTDLTE_TL();
   }

   /**
    * Returns if site is supported FlexiZone Micro MGR or not.
    *
    * @return <code>true</code> if site is supported FlexiZone Micro MGR
    *         <code>false</code> otherwise
    */

   public boolean isFLexiZoneMicroMGR()
   {
      return isLNF() || isLNZ() || isLNFZ() || isSmallCell() || isFLF() || isTLF();
   }

   /**
    * Compares the release version value without the prefix.
    * <p>
    * For example, WN4.2, WN4.0, and WN4.0 MP3 have release version values 4.2f,
    * 4.0f, and 4.0f respectively. Release version prefix is not used for
    * comparison.
    *
    * @param comparedTo float value to be compared against the site's.
    *
    * @return <code>true</code> if this site's release version value is lower
    *         than <code>comparedTo</code>.
    */
   public boolean isReleaseVersionValueLessThan(float comparedTo)
   {
      return Float.compare(myReleaseVersionValue, comparedTo) < 0;
   }

   /**
    * Compares the release version value without the prefix.
    * <p>
    * See {@link #isReleaseVersionValueLessThan(float)} for more details.
    *
    * @param comparedTo float value to be compared against the site's.
    *
    * @return <code>true</code> if this site's release version value is greater
    *         than <code>comparedTo</code>.
    */
   public boolean isReleaseVersionValueGreaterThan(float comparedTo)
   {
      return Float.compare(myReleaseVersionValue, comparedTo) > 0;
   }

   /**
    * Compares the release version value without the prefix.
    * <p>
    * See {@link #isReleaseVersionValueLessThan(float)} for more details.
    *
    * @param comparedTo float value to be compared against the site's.
    *
    * @return <code>true</code> if this site's release version value is lower
    *         than or equal to <code>comparedTo</code>.
    */
   public boolean isReleaseVersionValueLessThanOrEqualTo(float comparedTo)
   {
      return Float.compare(myReleaseVersionValue, comparedTo) <= 0;
   }

   /**
    * Compares the release version value without the prefix.
    * <p>
    * See {@link #isReleaseVersionValueLessThan(float)} for more details.
    *
    * @param comparedTo float value to be compared against the site's.
    *
    * @return <code>true</code> if this site's release version value is greater
    *         than or equal to <code>comparedTo</code>.
    */
   public boolean isReleaseVersionValueGreaterThanOrEqualTo(float comparedTo)
   {
      return Float.compare(myReleaseVersionValue, comparedTo) >= 0;
   }

   /**
    * Compares the release version value without the prefix.
    * <p>
    * See {@link #isReleaseVersionValueLessThan(float)} for more details.
    *
    * @param comparedTo float value to be compared against the site's.
    *
    * @return <code>true</code> if this site's release version value is same as
    *         <code>comparedTo</code>.
    */
   public boolean isReleaseVersionValueEqualTo(float comparedTo)
   {
      return Float.compare(myReleaseVersionValue, comparedTo) == 0;
   }
}
