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
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * This class contains methods that decide which product specific properties are
 * used: flexi/mrbts, wbts/lnbts (SCF), WN26/WN28, WN26/WN27.
 * 
 */
public class ProductSpecificProperties {

	private static final Map<String, RAMLMetaDataFile> metaDataCache = new ConcurrentHashMap<String, RAMLMetaDataFile>();
	private static final ResourceBundle theRB = I18n.getI18n().getBundle(ProductSpecificProperties.class);
	private static final Logger theLogger = Logger.getLogger(ProductSpecificProperties.class);
	
	// BTSSC MO class found in the last parsed RAML file: BTSSCL, BTSSC or BTSSCW
	private static String myRAMLBTSSCMO;

	private static final String MRBTS_CLSSS_NAME = "MRBTS";
	private static final String BTSSC_CLSSS_NAME = "BTSSC";
 /**
  * Create SCF File Name
  *
  * @param cabinetId
  * @param btsID 
  * @return SCF File Name
  */
 public static String getSCFFileNameForSend(int cabinetId, String btsID) {
 	if(cabinetId== 19) {
 		return "CDNL_BTSA_"+btsID+"_3221225472.xml";
 	} else {
 		return "CDNL_BTSC_"+btsID+"_3221225472.xml";
 	}
 }
 
 public static void updateCMData(File scfPlanFile)  {

	   RAMLFile raml;
	   
	try {
		raml = new RAMLFile(scfPlanFile);
		RAMLCMData cmData = (RAMLCMData) raml.getCMData().get(0);
		
		//Set type="plan", add an id and scope="all"          
		cmData.setAttribute("type", "plan");
		cmData.setAttribute("id", "3221225472");
		cmData.setAttribute("scope", "all");
		
		removeNotCommissionableObjects(cmData);
		
		//add BTSExtensions to the MRBTS or BTSSC object
		addBTSRAMLExtension(cmData);
		
		raml.writeTo(scfPlanFile.getAbsolutePath());
		
	} catch (SAXException e1) {
		e1.printStackTrace();
	} catch (IOException e1) {
		e1.printStackTrace();   
	} catch (Exception e1) {
		e1.printStackTrace();
	}
 }
 
  private static void addBTSRAMLExtension(RAMLCMData mgrCMData) {
		   List<RAMLManagedObject> Mos = mgrCMData.getMOs();
		   
		   if (Mos == null || Mos.size() == 0) {
			   return;
		   } else {
		   
			   int MoSize = Mos.size();
		   
			   for (int i = 0; i < MoSize; i++) {
				   RAMLManagedObject originalObject = Mos.get(i);
				   if (originalObject != null) {
					   String version = originalObject.getVersion();
					   boolean isWNVersion = version.contains("WN");
					   String MOClass = originalObject.getMOClass();
					   if (isWNVersion) {
						   int versionNum = Integer.parseInt(version.substring(version.indexOf("N")+1, version.indexOf(".")));
						   if (versionNum <7 && MOClass.equals(BTSSC_CLSSS_NAME)) {
							   // Only for WN versions below 7
							   addBTSRAMLExtension(originalObject);					   
							   break;
						   }
					   } else if (MOClass.equals(MRBTS_CLSSS_NAME)) {
						   addBTSRAMLExtension(originalObject);					   
						   break;
					   }
				   }
			   }
		   }
	}
	
	private static void addBTSRAMLExtension(RAMLManagedObject originalObject) {
		RAMLExtension ramlExt = new RAMLExtension();
		ramlExt.setName("BTSExtensions");
		ramlExt.setParameter(new RAMLParameter("scope", "full"));
			originalObject.addExtension(ramlExt);
	   theLogger.debug("Add BTSExtension to commissioning file: "+ramlExt);
	}
 
 
 //Create R&D File Name
 public static String getRnDFileNameForSend() {
	 SimpleDateFormat timeformat = new SimpleDateFormat("yyyyMMdd");
	 Calendar cal = Calendar.getInstance();
	 String time = timeformat.format(cal.getTime());
 	return "RnDParameters_"+time+".xml";
 }
 
	/**
	 * Gets MO class which is used for setting certain Cell configuration.
	 * 
	 * @param aSiteVersion
	 * @return LCELL or LCELW
	 */
	public static String getCellMOClassName(SiteVersion aSiteVersion) {
		if (aSiteVersion.isLTEMGR() || aSiteVersion.isFLexiZoneMicroMGR()) {
			return "LCELL";
		} else {
			return "LCELW";
		}
	}

	/**
	 * Gets MO class which is used for setting certain BTS configuration
	 * 
	 * @param aSiteVersion
	 * @return WBTS or LNBTS
	 */
	public static String getBTSMOClassName(SiteVersion aSiteVersion) {
		if (aSiteVersion.isLTEMGR() || aSiteVersion.isFLexiZoneMicroMGR()) {
			return "LNBTS";
		} else {
			return "WBTS";
		}
	}

	/**
	 * Gets MO class which is used by the site model and the product type
	 * 
	 * @param aSiteVersion
	 * @return BTSSCW, BTSSCL or BTSSC
	 */
	public static String getBTSSCMOClassNameUsedBySiteType(SiteVersion aSiteVersion) {
		if (aSiteVersion.isLTEMGR() || aSiteVersion.isFLexiZoneMicroMGR()) {
			return "BTSSCL".equals(myRAMLBTSSCMO)? "BTSSCL" : "BTSSC";
		} else {
			return "BTSSCW";
		}
	}	
	
	/**
	 * Get the list of a certain kind of MO from a RAMLFile
	 * @param ramlFile
	 * @param className
	 * @return the list of the kind of MO
	 */
	public static List<RAMLManagedObject> getMOByClassName(RAMLFile ramlFile, String className){
		List<RAMLManagedObject> moList = new ArrayList<RAMLManagedObject>();
		
		List<RAMLCMData> cmDatas = ramlFile.getCMData();

		for(RAMLCMData cmData : cmDatas){
			List<RAMLManagedObject> mos = cmData.getMOs();
			
			for(RAMLManagedObject mo : mos){
				if(mo.getMOClass().equalsIgnoreCase(className)){
					moList.add(mo);
				}
			}
		}
		
		return moList;
	}
	
	/**
	 * Parse RAML file for BTSSC MO class name
	 * @param ramlFile
	 * @return the BTSSC MO class name
	 * @throws InvalidRAMLFileException 
	 */
	public static String parseBTSSCMOFromRAML(RAMLFile ramlFile) throws InvalidRAMLFileException {
		myRAMLBTSSCMO = null;
		
		List<RAMLCMData> cmDatas = ramlFile.getCMData();

		exit: 
		for(RAMLCMData cmData : cmDatas){
			List<RAMLManagedObject> mos = cmData.getMOs();
			
			for(RAMLManagedObject mo : mos){
				
				String moClass = mo.getMOClass();
				if (moClass.equalsIgnoreCase("BTSSCL") ||
					moClass.equalsIgnoreCase("BTSSC")  ||
					moClass.equalsIgnoreCase("BTSSCW")   )
				{
					myRAMLBTSSCMO = moClass;
					// break the loop after found BTSSC
					break exit;
				}
			}
		}
		
		if (null == myRAMLBTSSCMO) {
			throw new InvalidRAMLFileException("No supported BTSSC MO found.");
		}
		return myRAMLBTSSCMO;
	}
	
	/**
	 * Returns MO class of BTS SC
	 * 
	 * @return string of MO class
	 */
	public static String getRamlBTSSCMO() {
		return myRAMLBTSSCMO;
	}
	
	/**
	 * Exception thrown when RAML file parse failed
	 * 
	 */
	public static class InvalidRAMLFileException extends Exception {
		
		public InvalidRAMLFileException(final String description) {
			     super(description);
		}
	}	

	/**
	 * Gets file type id depending on site model.
	 * 
	 * @param aSite
	 * @return 96 when no site model is given, otherwise 97.
	 */
	public static int getFileTypeId(SiteModel aSite) {

		if (aSite == null) {
			return 96;
		}
		
		return 97;
	}

	
	public static RAMLMetaDataFile getMetadataFileBySieModel(SiteModel aSite) {
		// Current SiteModel
		int cabinetId  = aSite.getCabinetId();
		
		switch (cabinetId) {
	       case 17:
	    	   return getRAMLMetaDataFileByPath(theRB.getString("FlexiSCFMetaDataPath"));
	       case 19:
	    	   return getRAMLMetaDataFileByPath(theRB.getString("LTESCFMetaDataPath"));
	       default:
	    	   return getRAMLMetaDataFileByPath(theRB.getString("UltraSCFMetaDataPath"));
	   }		

	}

	
	private static RAMLMetaDataFile getMetadataFileBySCFVersion(String aScfVersion) {
		String versionPackage = aScfVersion.replaceAll("\\.", "").toLowerCase();
		String path = MessageFormat.format(theRB.getString("SCFMetaDataPath"), versionPackage);
		return getRAMLMetaDataFileByPath(path);
	}
  
  
	/**
	 * Gets RAML metadata file by specified path
	 * 
	 * @param aPath
	 * @return RAML metadata file.
	 */
	public static final RAMLMetaDataFile getRAMLMetaDataFileByPath(
			String aPath) {

		RAMLMetaDataFile mdFile = metaDataCache.get(aPath);
		if (mdFile == null) {
			try {
				mdFile = new RAMLMetaDataFile(ProductSpecificProperties.class.getClassLoader().getResourceAsStream(aPath));
				metaDataCache.put(aPath, mdFile);
			} catch (Exception e) {
				Logger.getLogger(ProductSpecificProperties.class).fatal("Failed to create metadata file.", e);
			}

		}
		return mdFile;

	}
	
	public static String createId(String aDistName, String aMOClass) {

		if (aDistName.indexOf("/") == -1) {

			return aDistName.replaceFirst(aMOClass + "-", "");

		} else {

			String idSection = aDistName.substring(aDistName.lastIndexOf("/"));

			return idSection.replaceFirst("/" + aMOClass + "-", "");
		}
	}	
	
	
	public static void removeNotCommissionableObjects(RAMLCMData aCmData) {

		try {
			RAMLCMData ultraCmdData = (RAMLCMData) aCmData.getRAMLFile().getCMData().get(0);
			String version = String.valueOf(((RAMLManagedObject) ultraCmdData.getMOs().get(0)).getVersion()).toUpperCase();

			// WN and WBTS versions are left unchanged; LL versions use the LN metadata
			if (version.startsWith("WN") || version.startsWith("WBTS")) {
				return;
			}
			if (version.toUpperCase().startsWith("LL")) {
				version = version.replace("LL", "LN");
			}

			RAMLMetaDataFile origianlMeta = getMetadataFileBySCFVersion(version);

			if (origianlMeta == null) {
				return;
			}

			List<RAMLManagedObject> Mos = aCmData.getMOs();

			int MoSize = Mos.size();

			for (int i = MoSize - 1; 0 <= i; i--) {
				RAMLManagedObject originalObject = Mos.get(i);

				if (originalObject.getDistName().contains("FTM")) {
					continue;
				}

				RAMLMetaManagedObject metaObj = origianlMeta.getMetaManagedObject(originalObject.getMOClass());

				// Check whether this ManagedObject is set by system.

				if (isRAMLObjectSetBySystem(originalObject, metaObj)) {
					aCmData.removeMO(originalObject);
				} else {
					//Check all the list of the ManagedObject
					Iterator listIterator = originalObject.getLists().iterator();

					while (listIterator.hasNext()) {
						RAMLList list =	(RAMLList) listIterator.next();

						// Check whether this list is set by system.
						if (isRAMLObjectSetBySystem(list, metaObj)) {
							originalObject.removeList(list.getName());
						}
					}

					//Check all the parameters the ManagedObject
					Iterator parameterIterator = originalObject.getParameters().iterator();

					while (parameterIterator.hasNext()) {
						RAMLParameter parameter = (RAMLParameter) parameterIterator.next();

						// Check whether this parameter is set by system.
						if (isRAMLObjectSetBySystem(parameter, metaObj)) {
							originalObject.removeParameter(parameter.getName());
						}
					}
					
					List<RAMLManagedObject> childMO = originalObject.getChildMOs();
					
					if (childMO.isEmpty() &&
							"update".equals(originalObject.getOperation()) &&
							(0 == originalObject.getParameters().size()) &&
							(0 == originalObject.getLists().size()) ) {
						aCmData.removeMO(originalObject);
					}
				}
			}
		} catch (Exception e) {
			theLogger.error("Error happened in removeNotCommissionableObjects()!");
		}
	}

	/**
	 * Checks whether the RAMLManagedObject/RAMLList/RAMLParameter is set by system. 
	 * @param ramlObj: RAMLManagedObject, RAMLList or RAMLParameter
	 * @param metaManagedObject: Meta data of the MO
	 * @return is set by system.
	 */
	private static boolean isRAMLObjectSetBySystem(Object ramlObj, RAMLMetaManagedObject metaManagedObject){
		boolean isSetBySystem = false;
		
		try {
			
			if(ramlObj instanceof RAMLManagedObject){
				isSetBySystem = metaManagedObject.getInstanceParameter().isSetByTheSystem();
			}
			
			if(ramlObj instanceof RAMLList){
				RAMLMetaParameter p = metaManagedObject.getMetaParameter(((RAMLList) ramlObj).getName());
				isSetBySystem = p.isSetByTheSystem();
			} else if(ramlObj instanceof RAMLParameter){
				RAMLMetaParameter p = metaManagedObject.getMetaParameter(((RAMLParameter) ramlObj).getName());
				isSetBySystem = p.isSetByTheSystem();
			}
		} catch (Exception e) {
			isSetBySystem = false;
		}
		return isSetBySystem;
	}
}
