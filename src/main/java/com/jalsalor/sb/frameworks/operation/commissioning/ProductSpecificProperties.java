package com.jalsalor.sb.frameworks.operation.commissioning;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.raml.RAMLCMData;
import com.nokia.em.poseidon.frameworks.raml.RAMLExtension;
import com.nokia.em.poseidon.frameworks.raml.RAMLFile;
import com.nokia.em.poseidon.frameworks.raml.RAMLList;
import com.nokia.em.poseidon.frameworks.raml.RAMLManagedObject;
import com.nokia.em.poseidon.frameworks.raml.RAMLParameter;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaDataFile;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaManagedObject;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;
import com.jalsalor.sb.frameworks.connection.SiteVersion;
import com.jalsalor.sb.frameworks.hw.SiteModel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * Product specific properties.
 */
public class ProductSpecificProperties
{
    //Metadata files cached by resource path, so each one is created only once.
    //Concurrent read write are OK, later put operations overwrite the former.
    private static final Map<String, RAMLMetaDataFile> metaDataCache = new ConcurrentHashMap<String, RAMLMetaDataFile>();
    
    private static final ResourceBundle theRB = I18n.getI18n().getBundle(ProductSpecificProperties.class);
    
    private static final Logger theLogger =  Logger.getLogger(ProductSpecificProperties.class);
    
    private static String myRAMLBTSSCMO;
    
    /**
     * MO class name of BTS structure definition.
     */
    private static final String MRBTS_CLSSS_NAME = "MRBTS";
    
    private static final String BTSSC_CLSSS_NAME = "BTSSC";
    
    
    /**
     * Get the commissionig file name for sending.
     * 
     * @param cabinetId site cabinet id.
     * @param btsId the BTS id.
     * @return commissionig file name for sending.
     */
    public static String getSCFFileNameForSend(int cabinetId,String btsId)
    {
        //LTE
        if (cabinetId == 19) {
            return "CDNL_BTSA_"+btsId+"_3221225472.xml";
        }
        //WCDMA
        return "CDNL_BTSC_"+btsId+"_3221225472.xml";
    }
        
    /**
     * update raml data in commissioing file.
     * @param file The commissioning file.
     */
    public static void updateCMData(File file)
    {
        try
        {   
       
            RAMLFile ramlFile = new RAMLFile(file);		
            //update cmData
            RAMLCMData cmData = (RAMLCMData) ramlFile.getCMData().get(0);
            cmData.setAttribute("type", "plan");
            cmData.setAttribute("id","3221225472");
            cmData.setAttribute("scope", "all");
            
            //remove the mo don't need for commissioning
            removeNotCommissionableObjects(cmData);
            
            //add BTSExtensions for BTSSC
            addBTSRAMLExtension(cmData);
            
            ramlFile.writeTo(file.getAbsolutePath());
        }
        catch (SAXException e1)
        {
            e1.printStackTrace();
        }
        catch (IOException e1)
        {
            e1.printStackTrace();
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }

    }
    
    /**
     * add a BTSExtensions extension to the BTSSC for WCDMA or to the MRBTS otherwise.
     * @param cmData
     */
    private static void addBTSRAMLExtension(RAMLCMData cmData)
    {
       List<RAMLManagedObject> Mos = cmData.getMOs();
       if(Mos == null || Mos.size() == 0)
       {
           return;
       }
       else
       {
           for(int i=0; i < Mos.size(); i++)
           {
                RAMLManagedObject originalObject = Mos.get(i);
                if (originalObject != null)
                {
                    String version = originalObject.getVersion();
                    boolean isWNVersion = version.contains("WN");//BTSSC used only in WCDMA currently.That's a judgement
                    String MOClass = originalObject.getMOClass();
                    if (isWNVersion)// xml file version like format: WN7.0
                    {
                        int versionNum = Integer.parseInt(version.substring(version.indexOf("N") + 1, version.indexOf(".")));
                        if (versionNum < 7 && MOClass.equals(BTSSC_CLSSS_NAME))// before WN7.0
                        {
                            //WCDMA: only added to BTSSC
                            addBTSRAMLExtension(originalObject);
                            return;
                        }
                    }
                    else
                    {
                        if (MOClass.equals(MRBTS_CLSSS_NAME))
                        {
                            //others: only added to MRBTS
                            addBTSRAMLExtension(originalObject);
                            return;
                        }
                    }
                }
           }
       }
    }
    
    /**
     * add a BTSExtensions extension to the given MO
     * @param originalObject
     */
    private static void addBTSRAMLExtension(RAMLManagedObject originalObject)
    {
        RAMLExtension ramlExt = new RAMLExtension();
        //set attribute name
        ramlExt.setName("BTSExtensions"); 
        ramlExt.setParameter(new RAMLParameter("scope", "full"));
        originalObject.addExtension(ramlExt);
        theLogger.debug("Add BTSExtension to commissioning file: " + ramlExt);
    }
    
    
    /**
     * Get the RND file name for sending.
     * 
     * @return RND file name for sending.
     */
    public static String getRnDFileNameForSend()
    {
        SimpleDateFormat timeformat = new SimpleDateFormat("yyyyMMdd");
        Calendar cal = Calendar.getInstance();
        String time = timeformat.format(cal.getTime());
        return "RnDParameters_" + time + ".xml";
    }
    
    /**
     * Get cell MO class name
     * 
     * @param siteVersion site's version information
     * @return MO class name
     */
    public static String getCellMOClassName(SiteVersion siteVersion)
    {
        //LTE
        if (siteVersion.isLTEMGR() || siteVersion.isFLexiZoneMicroMGR()) {
            return "LCELL";
        }
        
        //UMTS
        return "LCELW";    
    }
    
    /**
     * Get bTS MO class name
     * 
     * @param siteVersion site's version information
     * @return MO class name
     */
    public static String getBTSMOClassName(SiteVersion siteVersion)
    {
        //LTE
        if (siteVersion.isLTEMGR() || siteVersion.isFLexiZoneMicroMGR()) {
            return "LNBTS";
        }
        
        //UMTS
        return "WBTS";    
    }
    
    /**
     * @param siteVersion site's version information
     * @return MO class name
     */
    public static String getBTSSCMOClassNameUsedBySiteType(SiteVersion siteVersion)
    {       
        //LTE
        if (siteVersion.isLTEMGR() || siteVersion.isFLexiZoneMicroMGR()) {
            return
                "BTSSCL".equals(myRAMLBTSSCMO) ? "BTSSCL" : "BTSSC";
        }
        
        //UMTS
        return "BTSSCW";
    }
    
    
    /**
    * Collects all MOs of the given class from all cmData sections.
    *
    * @param ramlFile
    * @param className
    * @return matching MOs
    */
    public static List<RAMLManagedObject> getMOByClassName(RAMLFile ramlFile, String className)
    {
        List<RAMLManagedObject> moList = new ArrayList<RAMLManagedObject>();
        
        List<RAMLCMData> cmDatas = ramlFile.getCMData();
        for (RAMLCMData cmData : cmDatas)
        {            
            List<RAMLManagedObject> mos = cmData.getMOs();
            for (RAMLManagedObject mo : mos)
            {
                String moClass = mo.getMOClass();
                if (moClass.equalsIgnoreCase(className))
                    moList.add(mo);
            }
         }
        return moList;
    }
    
    
    public static String parseBTSSCMOFromRAML(RAMLFile ramlFile) throws InvalidRAMLFileException
    {
        myRAMLBTSSCMO = null;
        
        List<RAMLCMData> cmDatas = ramlFile.getCMData();
        for (RAMLCMData cmData : cmDatas)
        {            
            List<RAMLManagedObject> mos = cmData.getMOs();
            for (RAMLManagedObject mo : mos)
            {
                String moClass = mo.getMOClass();
                if (moClass.equalsIgnoreCase("BTSSCL") || moClass.equalsIgnoreCase("BTSSC") || moClass.equalsIgnoreCase("BTSSCW"))
                {
                    myRAMLBTSSCMO = moClass;
                    return myRAMLBTSSCMO;
                }
            }
         }
        
        throw new  InvalidRAMLFileException("No supported BTSSC MO found.");
    }
    
    public static String getRamlBTSSCMO()
    {
        return myRAMLBTSSCMO;
    }

    /**
     * Get file type id.
     * 
     * @return file type id.
     */
    public static int getFileTypeId(SiteModel site)
    {
        if (site != null && site.getCabinetId() == 19)
        {
            return 97;
        }

        return 96;
    }
    
    /**
     * Get RAMLMetadataFile information for Site when package name is  not known
     * @param site
     * @return RAMLMetadataFile instance
     */
    public static RAMLMetaDataFile getMetadataFileBySieModel(SiteModel site)
    {
     
        int cabinetId = site.getCabinetId();
        
        switch(cabinetId)
        {
        case 17:
            //Flexi micro 
            return getRAMLMetaDataFileByPath(theRB.getString("FlexiSCFMetaDataPath"));
        case 19:
            //LTE
            return getRAMLMetaDataFileByPath(theRB.getString("LTESCFMetaDataPath"));
        default:
            //WCDMA
            return getRAMLMetaDataFileByPath(theRB.getString("UltraSCFMetaDataPath"));
        }
        
    }

    /**
     * Get RAMLMetadataFile information for Site when package name is  known
     * @param version - version information for site. 
     * @return RAMLMetadataFile instance
     */
    private static RAMLMetaDataFile getMetadataFileBySCFVersion(String version)
    {
        String versionPackage = version.replaceAll("\\.", "").toLowerCase();
        String path = MessageFormat.format(theRB.getString("SCFMetaDataPath"), versionPackage);
        
        return getRAMLMetaDataFileByPath(path);
 
    }
        
    /**
     * Utility method to retrieve the metadata file for the given path
     * @param path metadata resource path, loaded through the class loader.  
     * @return RAMLMetaDataFile object 
     */ 
    public static final  RAMLMetaDataFile getRAMLMetaDataFileByPath(String path)
    {
        RAMLMetaDataFile mdFile = metaDataCache.get(path);
        
        if(mdFile==null)
        {
            try
            {
                InputStream is =   ProductSpecificProperties.class.getClassLoader().getResourceAsStream(path);
                mdFile= new RAMLMetaDataFile(is);  
                metaDataCache.put(path, mdFile);
            }
            catch(Exception e)
            {
                Logger.getLogger(ProductSpecificProperties.class).fatal("Failed to create metadata file.",e);
            }
        }
                
        return mdFile;
    }

    
    
    public static String createId(String distName, String className)
    {
        
      //There is no slash character in the distName. 
        if(distName.indexOf("/") == -1)
        {
            return distName.replaceFirst(className + "-" , "");
        }
        
        //Return subString after the last slash character
        String idSection = distName.substring(distName.lastIndexOf("/"));
     
        //Now remove the class portion
        return idSection.replaceFirst("/" + className + "-" , "");
    } 
    
    private static boolean isRAMLObjectSetBySystem(Object ramlObj, RAMLMetaManagedObject metaManagedObject)
    {
        boolean isSetBySystem = false;
        try
        {
            if(ramlObj instanceof RAMLManagedObject){
           
                isSetBySystem = metaManagedObject.getInstanceParameter().isSetByTheSystem();   
            }
            if(ramlObj instanceof RAMLList){
                RAMLMetaParameter  p =  metaManagedObject.getMetaParameter(((RAMLList)ramlObj).getName());
                isSetBySystem = p.isSetByTheSystem(); 
            }
            else if(ramlObj instanceof RAMLParameter)
            {
                RAMLMetaParameter  p =  metaManagedObject.getMetaParameter(((RAMLParameter)ramlObj).getName());
                isSetBySystem = p.isSetByTheSystem();
            }
        }
        catch(Exception ex)
        {
            isSetBySystem = false;
        }
        return isSetBySystem;
    }
    
    public static void removeNotCommissionableObjects(RAMLCMData cmData)
    {    
        try
        {      
            List<RAMLManagedObject> Mos = null;
            int MoSize = 0;
            RAMLCMData cmdData = (RAMLCMData) cmData.getRAMLFile().getCMData().get(0);
            RAMLManagedObject obj = (RAMLManagedObject) cmdData.getMOs().get(0);
            String version = String.valueOf(obj.getVersion()).toUpperCase();

            if (version.startsWith("WN") || version.startsWith("WBTS"))//UMTS
            {
                return;
            }
            else if (version.toUpperCase().startsWith("LL"))//LTE
            {
                version = version.replace("LL", "LN");
            }

            RAMLMetaDataFile origianlMeta = getMetadataFileBySCFVersion(version);
            if (origianlMeta == null) { return; }

            Mos = cmData.getMOs();
            MoSize = Mos.size();

            for (int i = MoSize - 1; 0 <= i; i--)// must start from the end of Mos,
            // since the list will be changed
            {
                RAMLManagedObject originalObject = Mos.get(i);

                //ignore FTMs
                if(originalObject.getDistName().contains("FTM"))
                    continue;
                
                RAMLMetaManagedObject metaObj = origianlMeta.getMetaManagedObject(originalObject.getMOClass());
                
                if (isRAMLObjectSetBySystem(originalObject, metaObj))// whose value are system set
                {
                    cmData.removeMO(originalObject);// remove the whole mo with all it's parameter/list/extension/childmo
                }
                else
                {
                    for (RAMLList list : originalObject.getLists())  
                    {
                        if (isRAMLObjectSetBySystem(list, metaObj))
                            originalObject.removeList(list.getName());
                    }
                    
                    for (RAMLParameter parameter : originalObject.getParameters())// remove parameter
                    {
                        if (isRAMLObjectSetBySystem(parameter, metaObj))
                            originalObject.removeParameter(parameter.getName());
                    }
                    
                    //remove an update MO left without children, parameters and lists
                    List<RAMLManagedObject> childMO = originalObject.getChildMOs();
                    if (childMO.isEmpty() && "update".equals(originalObject.getOperation())
                            && originalObject.getParameters().size() == 0
                            && originalObject.getLists().size() == 0)
                    {
                        cmData.removeMO(originalObject);
                    }
                }
            }

        }
        catch (Exception e)
        {
            theLogger.error("Error happened in removeNotCommissionableObjects()!");
            return;
        }
    }
    
    
   public static class InvalidRAMLFileException extends Exception
   {     
       public InvalidRAMLFileException(String description) 
       {
           super(description);
       }    
   }
    
}
