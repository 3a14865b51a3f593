package com.jalsalor.sb.frameworks.operation.commissioning;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.raml.RAMLCMData;
import com.nokia.em.poseidon.frameworks.raml.RAMLFile;
import com.nokia.em.poseidon.frameworks.raml.RAMLManagedObject;
import com.nokia.em.poseidon.frameworks.raml.RAMLParameter;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaDataFile;
import com.jalsalor.sb.frameworks.hw.SiteModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * ProductSpecificProperties is a utility class which contains product specific variations for implementing
 * special cases like SCF and metadata handling.
 */
public class ProductSpecificProperties {
    private static final Map<String, RAMLMetaDataFile> metaDataCache = new ConcurrentHashMap<String, RAMLMetaDataFile>();
    private static final ResourceBundle theRB = I18n.getI18n().getBundle(ProductSpecificProperties.class);
    private static final Logger theLogger = Logger.getLogger(ProductSpecificProperties.class);

    /**
     * Returns the commissioning file name which should be used to SEND SCFs to BTS
     */
    public static String getSCFFileNameForSend(final int cabinetType, final String aBtsId) {
        String fileName = null;
        switch (cabinetType) {
            case 19:
                fileName = "CDNL_BTSA_" + aBtsId + "_" + SendSCFOperation.BTSSM_GENERAL_PLAN_ID + ".xml";
                break;
            default:
                fileName = "CDNL_BTSC_" + aBtsId + "_" + SendSCFOperation.BTSSM_GENERAL_PLAN_ID + ".xml";
                break;
        }
        return fileName;
    }

    /**
     * Returns the commissioning file name which should be used to SEND RnD parameters file to BTS
     */
    public static String getRnDFileNameForSend() {
        String fileName = null;
        final String date = (new SimpleDateFormat("yyyyMMdd")).format(Calendar.getInstance().getTime());
        fileName = "RnDParameters_" + date + ".xml";
        return fileName;
    }

    /**
     * Returns cell MO class name
     */
    public static String getCellMOClassName(final int cabinetType) {
        String cellClassName = null;
        switch (cabinetType) {
            case 19:
                cellClassName = "LCEL";
                break;
            default:
                cellClassName = "LCEL";
                break;
        }
        return cellClassName;
    }

    /**
     * Returns BTS MO class name
     */
    public static String getBTSMOClassName(final int cabinetType) {
        String btsMOClassName = null;
        switch (cabinetType) {
            case 19:
                btsMOClassName = "LNBTS";
                break;
            default:
                btsMOClassName = "WBTS";
                break;
        }
        return btsMOClassName;
    }

    /**
     * Returns BTS SC MO class name
     */
    public static String getBTSSCMOClassName(final int cabinetType) {
        String btsMOClassName = null;
        switch (cabinetType) {
            case 17:
            case 19:
                btsMOClassName = "BTSSC";
                break;
            default:
                btsMOClassName = "BTSSCU";
                break;
        }
        return btsMOClassName;
    }

    /**
     * Returns all RAMLManagedObject instances with given MO class.
     * If no instances found, return empty list.
     */
    @SuppressWarnings("unchecked")
    public static List<RAMLManagedObject> getManagedObjectsByClassName(final RAMLFile aFile,
            final String aMOClass) {
        final List<RAMLManagedObject> mos = new ArrayList<RAMLManagedObject>();
        for (Object cmData : aFile.getCMData()) {
            for (RAMLManagedObject mo : (List<RAMLManagedObject>) (List) ((RAMLCMData) cmData).getMOs()) {
                if (aMOClass.equals(mo.getMOClass())) {
                    mos.add(mo);
                }
            }
        }
        return mos;
    }

    /**
     * Validates cabinet ID with given SCF file.
     * @return  true if given cabinet ID matches SCF file content.
     */
    public static boolean isValidCabinetId(final int aSCFCabinetId, final RAMLFile aSCFFile) {
        List<RAMLManagedObject> scBTSMOs = getManagedObjectsByClassName(aSCFFile, getBTSSCMOClassName(aSCFCabinetId));
        RAMLParameter cabinetTypeParam = null;
        if (!scBTSMOs.isEmpty()) {
            final RAMLManagedObject mo = scBTSMOs.get(0);
            cabinetTypeParam = mo.getParameter("cabinetType");
            if (cabinetTypeParam != null) {
                return ("" + aSCFCabinetId).equals(cabinetTypeParam.getValue());
            }
        }
        return false;
    }

    /**
     * Returns master unit name.
     * 
     * @param aSCFCabinetId
     *      cabinet ID
     * @return master unit name
     */
    public static String getMasterUnitName(final int aSCFCabinetId) {
        String masterUnitName = null;
        switch (aSCFCabinetId) {
            case 17:
            case 19:
                masterUnitName = "FSM";
                break;
            default:
                masterUnitName = "WAM";
                break;
        }
        return masterUnitName;
    }

    /**
     * Returns file type id for transferring files to BTS.
     * @return  commissioning file type id for certain cabinet ID
     */
    public static int getFileTypeId(final SiteModel aSiteModel) {
        if (aSiteModel == null) {
            return 0x60;
        }

        final int cabinetId = aSiteModel.getCabinetId();
        int fileTypeId = 0x60;
        switch (cabinetId) {
            case 19:
                fileTypeId = 0x61;
                break;
            default:
                break;
        }
        return fileTypeId;
    }

    /**
     * Returns metadata file for given siteModel.
     * @param aSiteModel site model
     * @return corresponding metadata file
     */
    public static RAMLMetaDataFile getMetadata(SiteModel aSiteModel) {
        switch (aSiteModel.getCabinetId()) {
            case 17:
                return getRAMLMetaDataFileByPath(theRB.getString("FlexiSCFMetaDataPath"));
            case 19:
                return getRAMLMetaDataFileByPath(theRB.getString("LTESCFMetaDataPath"));
            default:
                return getRAMLMetaDataFileByPath(theRB.getString("UltraSCFMetaDataPath"));
        }
    }

    /**
     * Returns the corresponding metadata file resolved using provided path
     * @param aPath path to the metadata file
     * @return metadata file resolved using provided path, if not resolved null
     */
    public static final RAMLMetaDataFile getRAMLMetaDataFileByPath(final String aPath) {
        RAMLMetaDataFile metadata = metaDataCache.get(aPath);
        if (metadata == null) {
            try {
                metadata = new RAMLMetaDataFile(ProductSpecificProperties.class.getClassLoader().getResourceAsStream(aPath));
                metaDataCache.put(aPath, metadata);
            } catch (Exception e) {
                Logger.getLogger(ProductSpecificProperties.class).fatal("Failed to create metadata file.", e);
            }
        }
        return metadata;
    }

    /**
     * extracts mo id from managed object leaf name string.
     * @param aId
     *      Managed object leaf name from <code>getLeafName</code>
     * @param aType
     *      MO Type where MO is located
     * @return MO id
     */
    public static String createId(final String aId, final String aType) {
        if (aId.indexOf("/") == -1) {
            return aId.replaceFirst(aType + "-", "");
        } else {
            return aId.substring(aId.lastIndexOf("/")).replaceFirst("/" + aType + "-", "");
        }
    }
}
