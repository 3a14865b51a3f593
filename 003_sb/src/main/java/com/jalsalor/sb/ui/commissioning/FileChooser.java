package com.jalsalor.sb.ui.commissioning;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.raml.RAMLCMData;
import com.nokia.em.poseidon.frameworks.raml.RAMLFile;
import com.nokia.em.poseidon.frameworks.raml.RAMLHeader;
import com.nokia.em.poseidon.frameworks.raml.RAMLItem;
import com.nokia.em.poseidon.frameworks.raml.RAMLItemList;
import com.nokia.em.poseidon.frameworks.raml.RAMLList;
import com.nokia.em.poseidon.frameworks.raml.RAMLLogEntry;
import com.nokia.em.poseidon.frameworks.raml.RAMLManagedObject;
import com.nokia.em.poseidon.frameworks.raml.RAMLParameter;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationContext;
import com.nokia.em.poseidon.gui.raml.ValidationDetailsController;
import com.nokia.em.poseidon.gui.raml.ValidationDetailsUIFactory;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.sitemgr.gui.commission.pages.IntroductionFileChooser;
import com.nokia.em.sitemgr.services.commission.ScfEntry;
import com.nokia.em.sitemgr.services.commission.ScfInformation;
import com.nokia.em.sitemgr.services.commission.ScfValidity;
import com.jalsalor.sb.frameworks.BTSManagerStartter;
import com.jalsalor.sb.frameworks.SiteType;
import com.jalsalor.sb.frameworks.hw.HWFactory;
import com.jalsalor.sb.frameworks.operation.commissioning.ProductSpecificProperties;
import com.jalsalor.sb.util.CoreUtils;
import com.jalsalor.sb.util.SBProgressFactory;
import com.jalsalor.widgets.progress.ProgressDialogController;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Overrides IntroductionFileChooser by adding prevalidation functionality
 */
public class FileChooser extends IntroductionFileChooser
{
  private final Logger myLogger = Logger.getLogger( getClass() );
  
  /**
   * Resource bundle
   */
  private ResourceBundle myBundle = I18n.getI18n().getBundle( getClass() );
  /**
   * Cabinet type
   */
  private int   myCabinetType;
  /**
   * The cabinet type from the selected SCF file
   */
  private int mySCFCabinetType;
  
  /**
   * Progress Dialog
   */
  private ProgressDialogController myProgressDialogController;
  
  /**
   * This is a fixed path in the user's home directory. BTS Manager writes the prevalidation report
   * here, and loadAndParseReport reads it and then deletes it.
   */
  private static final String FEED_BACK_FILE= System.getProperty("user.home") + File.separator + "feedback.xml";
  
  /**
   * BTS SCF item identifier
   */
  private static final String SCF_ELEMENT = "BTS";
  private static final String SCF_ELEMENT_TRS = "TRS";
  private static final String FTM = "FTM";
  private static final String IPNO = "IPNO";
  
  /**
   * BTS id 
   */
  private String btsId;
  
  /**
   * The expected cabinet type fixes which BTS and cell classes are searched for and which master
   * unit name is matched.
   */
  public FileChooser( int aCabinetType )
  {
    super( PoseidonRuntime.getRuntime().getUserHome() );
    myCabinetType = aCabinetType;
    setApproveButtonEnabled(false);
  }

  /**
   * Registers a listener that updates the shown file info whenever the selected file changes.
   * 
   * @return this file chooser.
   */
  public IntroductionFileChooser createFileChooser()
  {
    addPropertyChangeListener(new PropertyChangeListener()
    {
      public void propertyChange( PropertyChangeEvent evt )
      {
        // Each change to a non-null selection reparses the whole file. Clearing the selection
        // leaves the previous info shown.
        if ( JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals( evt.getPropertyName() ) && getSelectedFile() != null)
        {
          ScfInformation theInfo = createScfInfo();
          theInfo.getEntry( SCF_ELEMENT );
          setFileInfo(theInfo);
        }
      }
    });
    return this;
  }
  
  /**
   * Creates SCF information object from a selected file.
   * 
   * @return SCF information object.
   */
  private ScfInformation createScfInfo()
  {
    File theSelectedFile = getSelectedFile();
    ScfInformation theInfo = new ScfInformation();
    if ( theSelectedFile != null )
    {
      try
      {
        RAMLFile theRAMLFile = new RAMLFile( theSelectedFile );
        // This must run before the validity check below. It sets mySCFCabinetType and btsId from
        // the file, and parseTRSInfo also compares against mySCFCabinetType.
        Map theBTSValueMap = parseFileInfo( theRAMLFile );
        ScfValidity theValidity = ScfValidity.INVALID;
        // The file is valid only when the cabinet type in the file equals the one given to the
        // constructor. A file whose cabinet type cannot be parsed yields -1.
        if ( myCabinetType == mySCFCabinetType )
        {
          theValidity = ScfValidity.VALID;
        }
        
        // Create SCF entry
        ScfEntry theEntry = new ScfEntry(SCF_ELEMENT, theValidity, theBTSValueMap);
        theEntry.setFile( theSelectedFile );
        
        // Add parsed BTS data to SCF info
        theInfo.addEntry(theEntry);
        
        // Now parse TRS data if exists
        ScfEntry theTRSEntry = parseTRSInfo( theRAMLFile );
        if ( theTRSEntry != null )
        {
          theTRSEntry.setFile( theSelectedFile );
          theInfo.addEntry(theTRSEntry);
        }
       
      }
      catch ( Exception e )
      {
        // Any parse failure shows the file as a single invalid BTS entry with no details.
        theInfo.addEntry(new ScfEntry(SCF_ELEMENT, ScfValidity.INVALID, new HashMap()) );
        myLogger.debug( "RAML File validation failed" );
      }
    }
    return theInfo;
  }
  
  /**
   * Parse additional info that TRS SCF data contains
   * 
   * @param aRAMLFile, handle to currently parsed RAML file 
   * @return ScfEntry that contains TRS data. null if TRS data does not exist
   */
  private ScfEntry parseTRSInfo ( RAMLFile aRAMLFile ) throws Exception
  {
    Map theMap = new LinkedHashMap();
    // FTM objects provide the TRS site name and location, and IPNO objects provide the BTS id and
    // the IP addresses.
    List theFTMList = ProductSpecificProperties.getManagedObjectsByClassName( aRAMLFile, FTM );
    RAMLManagedObject theFTMMO = null;
    if ( !theFTMList.isEmpty() )
    {
      // There could be more than one FTM object in one TRS SCF file,
      // however only the first instance is considered
      theFTMMO = (RAMLManagedObject) theFTMList.get ( 0 );
    }
    String theTRSSiteName = getTRSSiteName( theFTMMO );
    String theTRSSiteLocation = getTRSSiteLocation( theFTMMO );
    List theIPNOList = ProductSpecificProperties.getManagedObjectsByClassName( aRAMLFile, IPNO );
    RAMLManagedObject theIPNOMO = null;
    if ( !theIPNOList.isEmpty() )
    {
      // There could be more than one IPNO object in one TRS SCF file,
      // however only the first instance is considered
      theIPNOMO = (RAMLManagedObject) theIPNOList.get ( 0 );
    }
    String theTRSBTSId = getBTSIdFromTRS( theIPNOMO );
    String theBTSIpAddress = getBTSIp( theIPNOMO );
    String weNeNorma = getRNCIp( theIPNOMO );
    String weTRSIp = getTRSIp ( theIPNOMO );
    RAMLCMData cmData = (RAMLCMData)aRAMLFile.getCMData().get(0);
    if ( !cmData.getHeader().getLogs().isEmpty() )
    {
      ((RAMLLogEntry) cmData.getHeader().getLogs().get(0)).getDateTime();
    }
    // This is never null, so once a TRS entry exists it always carries a Modified line, possibly
    // empty.
    String trsModifiedTime = getTRSLastModified( aRAMLFile );
    
    // The TRS entry is left out only when all six FTM and IPNO values are missing. The modified
    // time is not part of this test.
    if ( (theTRSSiteName == null) && (theTRSSiteLocation == null) && (theTRSBTSId == null) &&
         (theBTSIpAddress == null ) && (weNeNorma == null) && (weTRSIp == null) )
    {
      return null;
    }
    else
    {
      if ( theTRSSiteName != null )
      {
        theMap.put( getString( "SendSCFFileChooser.SiteName" ), theTRSSiteName );
      }
      if ( theTRSSiteLocation != null )
      {
        theMap.put( getString( "SendSCFFileChooser.SiteLocation" ), theTRSSiteLocation );
      }
      if ( theTRSBTSId != null )
      {
        theMap.put( getString( "SendSCFFileChooser.BTSID" ), theTRSBTSId );
      }
      if ( theBTSIpAddress != null )
      {
        theMap.put( getString( "SendSCFFileChooser.BTS_Ip" ), theBTSIpAddress );
      }
      if ( weNeNorma != null )
      {
        theMap.put( getString( "SendSCFFileChooser.RNC_Ip" ), weNeNorma );
      }
      if ( weTRSIp != null )
      {
        theMap.put( getString( "SendSCFFileChooser.TRS_Ip" ), weTRSIp );
      }
      if ( trsModifiedTime != null )
      {
        theMap.put( getString( "SendSCFFileChooser.Modified" ), trsModifiedTime );
      }
      
      ScfValidity theValidity = ScfValidity.INVALID;
      if ( myCabinetType == mySCFCabinetType )
      {
        theValidity = ScfValidity.VALID;
      }
    
      return new ScfEntry( SCF_ELEMENT_TRS, theValidity, theMap );
    }
  }
  /**
   * Parses BTS SCF info from a selected file.
   * 
   * @param aRAMLFile BTS CNT file.
   * 
   * @return Map with BTS SCF info.
   * 
   * @throws Exception if BTS SCF root element cannot be found from SCF files.
   */
  private Map parseFileInfo(RAMLFile aRAMLFile) throws Exception
  {
    List theBTSMOList = ProductSpecificProperties.getManagedObjectsByClassName( aRAMLFile, ProductSpecificProperties.getBTSSCMOClassName( myCabinetType ) );
    RAMLManagedObject theBtsMO = null;
    // An empty list leaves theBtsMO null, so the next line throws. createScfInfo then reports the
    // file as invalid.
    if ( !theBTSMOList.isEmpty() )
    {
      // There could be more than one BTS object in one BTS SCF file,
      // however only the first instance is considered
      theBtsMO = (RAMLManagedObject) theBTSMOList.get ( 0 );
    }
    
    // btsId is only overwritten when a BTS object is found. After a failed parse it still holds
    // the value from the previously parsed file.
    btsId =  theBtsMO.getParameter("btsId").getValue();
    mySCFCabinetType = parseCabinetType( theBtsMO );

    // LinkedHashMap keeps the insertion order, which is the order the details are listed in.
    Map theMap = new LinkedHashMap();
    theMap.put( getString( "SendSCFFileChooser.FileVersion" ), getVersion( theBtsMO ) );
    theMap.put( getString( "SendSCFFileChooser.SiteLocation" ), getMasterSystemModuleLocation( theBtsMO, ProductSpecificProperties.getMasterUnitName( myCabinetType ) ) );
    theMap.put( getString( "SendSCFFileChooser.SiteName" ), getSiteName( theBtsMO ) );

    String theId = getBTSConfigurationIdentifier( theBtsMO );
    if ( theId != null )
    {
      theMap.put( getString( "SendSCFFileChooser.BTSConfiguration" ), theId );
    }

    theMap.put( getString( "SendSCFFileChooser.LocalCellIds" ), parseInfoString( getCellIds( ProductSpecificProperties.getManagedObjectsByClassName( aRAMLFile, ProductSpecificProperties.getCellMOClassName( myCabinetType ) ) ) ) );
    theMap.put( getString( "SendSCFFileChooser.BTSUnitTypes" ), parseInfoString( getUnitTypes( theBtsMO ) ) );

    return theMap;
  }

  /**
   * Get version of the file.
   * 
   * @param aBtsMO The BTS managed object.
   * 
   * @return version of the file. Returns "-" if version of the file cannot be found.
   */
  private String getVersion( RAMLManagedObject aBtsMO )
  {
    // "-" is shown when there is no BTS object.
    String theVersion = "-";
    if ( aBtsMO != null )
    {
	theVersion = aBtsMO.getVersion();
    }
    return theVersion; 
  }
  
  /**
   * Get TRS site name from a selected SCF file.
   * 
   * @param aTRSMO, parsed FTM managed object
   *
   * @return TRS site name from a selected file, null if not defined
   *  
   */
  private String getTRSSiteName( RAMLManagedObject aTRSMO )
  {
    String theSiteName = null;
    if ( aTRSMO != null )
    {
      RAMLParameter theParameter = aTRSMO.getParameter( "systemTitle" );
      theSiteName = theParameter == null ? null : theParameter.getValue() ;
    }
    return theSiteName; 
  }

  /**
   * Get TRS site location from a selected SCF file.
   * 
   * @param aTRSMO, parsed FTM managed object
   *
   * @return TRS site location from a selected file, null if not defined
   *  
   */
  private String getTRSSiteLocation( RAMLManagedObject aTRSMO )
  {
    String theSiteLocation = null;
    if ( aTRSMO != null )
    {
      RAMLParameter theParameter = aTRSMO.getParameter( "locationName" );
      theSiteLocation = theParameter == null ? null : theParameter.getValue();
    }
    return theSiteLocation; 
  }

  /**
   * Get BTSID from a TRS SCF file.
   * 
   * @param aTRSMO, parsed IPNO managed object
   *
   * @return TRS BTSID from a selected file, null if not defined
   *  
   */
  private String getBTSIdFromTRS ( RAMLManagedObject aTRSMO )
  {
    String theTRSBTSId = null;
    if ( aTRSMO != null )
    {
      RAMLParameter theParameter = aTRSMO.getParameter( "btsId" );
      theTRSBTSId = theParameter == null ? null : theParameter.getValue();
    }
    return theTRSBTSId; 
  }

  /**
   * Get IP address of BTS from a TRS SCF file.
   * 
   * @param aTRSMO, parsed IPNO managed object
   *
   * @return IP address of BTS from a selected file, null if not defined
   *  
   */
  private String getBTSIp ( RAMLManagedObject aTRSMO )
  {
    String theBTSIpAddress = null;
    if ( aTRSMO != null )
    {
      RAMLParameter theParameter = aTRSMO.getParameter( "btsIpAddr" );
      theBTSIpAddress = theParameter == null ? null : theParameter.getValue();
    }
    return theBTSIpAddress; 
  }

  /**
   * Get IP address of TRS from a TRS SCF file.
   * 
   * @param aTRSMO, parsed IPNO managed object
   *
   * @return IP address of TRS from a selected file, null if not defined
   *  
   */
  private String getTRSIp ( RAMLManagedObject aTRSMO )
  {
    String theTRSIp = null;
    if ( aTRSMO != null )
    {
      RAMLParameter theParameter = aTRSMO.getParameter( "ftmIpAddr" );
      theTRSIp = theParameter == null ? null : theParameter.getValue();
    }
    return theTRSIp; 
  }

  /**
   * Get IP address of RNC from a TRS SCF file.
   * 
   * @param aTRSMO, parsed IPNO managed object
   *
   * @return RNC IP address from a selected file, null if not defined
   *  
   */
  private String getRNCIp ( RAMLManagedObject aTRSMO )
  {
    String theWeNeIp = null;
    if ( aTRSMO != null )
    {
      RAMLParameter theParameter = aTRSMO.getParameter( "rncIpAddr" );
      theWeNeIp = theParameter == null ? null : theParameter.getValue();
    }
    return theWeNeIp; 
  }

  /**
   * Get File modification time from a TRS SCF file.
   * 
   * @param aRAMLFile, parsed RAML file
   *
   * @return  date and time of the last log entry, empty string if no logs exist
   *  
   */
  private String getTRSLastModified ( RAMLFile aRAMLFile )
  {
    String theLatestTime ="";
    
    if (!aRAMLFile.getCMData().isEmpty())
    {
      RAMLHeader header = ((RAMLCMData) aRAMLFile.getCMData().get(0)).getHeader();
    
      if( !header.getLogs().isEmpty())
      {
        // The last log entry is taken as the newest modification. The result is an empty string
        // when there is no CM data or no log.
        theLatestTime = ((RAMLLogEntry) header.getLogs().get(header.getLogs().size()-1)).getDateTime();
      }
    }
    return theLatestTime;
  }

  /**
   * Get master unit module location.
   * 
   * @param aBtsMO The BTS managed object.
   * 
   * @param aMasterUnitName The name of the master unit.
   * 
   * @return the master unit module location. Returns "-" if module location cannot be found.
   */
  public String getMasterSystemModuleLocation( RAMLManagedObject aBtsMO, String aMasterUnitName )
  {
    String theLocation = "-";
    RAMLList theList = aBtsMO.getList( "moduleList" );
    if ( theList != null )
    {
      // Lists that are not item lists leave the location as "-".
      if ( (Object) theList instanceof RAMLItemList )
      {
        List theItems = ( (RAMLItemList) (Object) theList ).getItems();
        for (int i = 0; i < theItems.size(); i++)
        {
          RAMLItem theItem = (RAMLItem) theItems.get(i);
          RAMLParameter theParameter = theItem.getParameter( "mod" );
          RAMLParameter theLocationParam = theItem.getParameter("modLocation");
          // The first module whose "mod" value starts with the master unit name and has a location
          // wins. For example, with a master unit name of "ABC", a module "ABC1" matches.
          if ( theParameter != null && theParameter.getValue().startsWith( aMasterUnitName ) && theLocationParam != null)
          {
            theLocation = theLocationParam.getValue();
            break;
          }
        }
      }
    }
    return theLocation; 
  }

  /**
   * Get BTS site name.
   * 
   * @param aBtsMO The BTS managed object.
   * 
   * @return BTS site name. Returns "-" if the managed object is missing.
   */
  private String getSiteName( RAMLManagedObject aBtsMO )
  {
    // The default is used only when the managed object is missing. A missing btsName parameter is
    // not handled here.
    String theSiteName = "-";
    if ( aBtsMO != null )
    {
      theSiteName = aBtsMO.getParameter("btsName").getValue();
    }
    return theSiteName; 
  }

  /**
   * Get BTS Unit types.
   * 
   * @param aBtsMO The BTS managed object.
   * 
   * @return Unit names. Returns <code>null</code> if no unit names are found.
   */
  private String [] getUnitTypes( RAMLManagedObject aBtsMO )
  {
    List theNames = new ArrayList();
    RAMLList theList = aBtsMO.getList( "unitList" );
    if ( theList != null )
    {
      if ( (Object) theList instanceof RAMLItemList )
      {
        List theItems = ( (RAMLItemList) (Object) theList ).getItems();
        for (int i = 0; i < theItems.size(); i++)
        {
          RAMLItem theItem = (RAMLItem) theItems.get(i);
          RAMLParameter theParameter = theItem.getParameter( "unitName" );
          if ( theParameter != null )
          {
            theNames.add( theParameter.getValue() );
          }
        }
      }
    }
    // Null rather than an empty array is returned when no units are found. parseInfoString turns
    // that into an empty string.
    return ( theNames.size() == 0 ) ? null : (String []) theNames.toArray( new String[]{} );
  }

  private String[] getCellIds( List<RAMLManagedObject> aCellMoList )
  {
    List theCellIds = new ArrayList();
    Iterator<RAMLManagedObject> theIt = aCellMoList.iterator();
    while ( theIt.hasNext() )
    {
      RAMLManagedObject theMO = theIt.next();
      // One id is produced per cell object, in list order, built from its distinguished name and
      // class.
      theCellIds.add( ProductSpecificProperties.createId( theMO.getDistName(), theMO.getMOClass()) );
    }
    return (String[]) theCellIds.toArray( new String[ theCellIds.size() ] );
  }

  /**
   * Get BTS configuration
   * 
   * @param aBtsMO Root managed object.
   * 
   * @return BTS configuration. <code>null</code> if not found.
   */
  private String getBTSConfigurationIdentifier( RAMLManagedObject aBtsMO )
  {
    String theID = null;
    // The parameter is optional. When it is absent, the configuration line is left out of the
    // details.
    if ( aBtsMO != null && aBtsMO.getParameter("btsConfiguration") != null )
    {
      theID = aBtsMO.getParameter("btsConfiguration").getValue();
    }
    return theID;
  }

  /**
   * Joins info strings, separated by a comma and a space.
   *  
   * @param aInfoStr Info strings.
   * 
   * @return joined info string.
   */
  private String parseInfoString( String [] aInfoStr )
  {
    // For example, {"A", "B", "C"} becomes "A, B, C". Null or empty input gives "".
    String theStr = "";
    if ( aInfoStr != null )
    {
      for ( int i = 0; i < aInfoStr.length; i++ )
      {
        theStr += aInfoStr[i];
        if ( i < aInfoStr.length - 1 )
        {
          theStr += ", ";
        }
      }
    }
    return theStr;
  }

  /**
   * Show validation error
   * 
   * @param aValidationContext Detailed error.
   */
  private void showValidationError( RAMLValidationContext aValidationContext )
  {
	  String DETAILS_ARR = "CommFileChooser.Details";
	  String CONTINUE_ARR = "CommFileChooser.Close";
	  final String[] buttons = new String[]{DETAILS_ARR,CONTINUE_ARR};
	  
	  // The details dialog opens only when the button the user chose matches the localized Details
	  // text.
	  if (CoreUtils.getErrorDialog( getString( "CommFileChooser.IncorrectFileErrorDetails.Title" ),
	  						getString( "CommFileChooser.ValidationError.Title_Text" ),
	  						getString( "CommFileChooser.ValidationError.Message_Text" ),
	  						buttons , 0, null).equals(getString( "CommFileChooser.Details" ))) {
    	  // Validation details pop up
    	  ValidationDetailsController myValidationDetailsController = ValidationDetailsUIFactory.getInstance().createControllerWithDialog(
    			  ((UserInterface) PoseidonRuntime.getRuntime().getService(UserInterface.class)).getFrame(),
    			  getString("SendSCFFileChooser.ValidationError.Details_Text"));
    	  myValidationDetailsController.setValidationContext(aValidationContext);
    	  myValidationDetailsController.setVisible(true); //shows validation details
      }
  }

  private String getString( String aStr )
  {
    return myBundle.getString( aStr );
  }

  
  /**
   * {@inheritDoc}
   */
  @Override
  public void approveSelection() 
  {
    // Prevalidate the file, if validation succeeds deployment is continued.
    myProgressDialogController = SBProgressFactory.createIndeterminatedProgressBarDialog( myBundle.getString( "SendSCFFileChooser.Title" ),
                                                                                          myBundle.getString( "SendSCFFileChooser.ValidationProgress_Text" ) );
    // Prevalidation runs on a worker thread so the progress dialog can be shown below while it
    // runs. The thread is started before the dialog is shown, so the worker may finish first.
    Thread t = new Thread ( new Runnable()
    {
    	public void run() {
    	    // Cabinets whose manager type is WCDMAULTRA skip prevalidation entirely and are
    	    // approved straight away.
    	    boolean isMultiUnitCabinet = SiteType.Manager.WCDMAULTRA.equals(HWFactory.getManagerType(myCabinetType));
    	    if ( ! isMultiUnitCabinet )
    		{
    		  if (doPrevalidation())
    		  {
    			  FileChooser.super.approveSelection();
    		  }
    		}
    		else
    		{
    		  // On this path nothing touches the progress dialog off the event thread. Hiding,
    		  // destroying and approving are queued together, in that order, on the Swing event
    		  // thread.
    		  SwingUtilities.invokeLater( new Runnable()
    		  {
    		    public void run()
    		    {
    		      myProgressDialogController.hide();
    		      myProgressDialogController.destroy();
    		      FileChooser.super.approveSelection();
    		    }
    		  });
    		}
    	}
    });
    t.start();
    
    myProgressDialogController.show();
  }

  private boolean doPrevalidation()
  {
    RAMLValidationContext theValidationContext = null;
    File theFile = getSelectedFile();
    // The result starts at 1, so an exception from the starter or a failure to read the report
    // counts as a failed prevalidation. Only a result of exactly 0 lets approval continue.
    int theResult = 1;
    BTSManagerStartter theStarter = (BTSManagerStartter) PoseidonRuntime.getRuntime().getService( BTSManagerStartter.class );
    try
    {
      // Do the prevalidation through BTS Manager
      theResult = theStarter.startPrevalidation( theFile.getAbsolutePath(), FEED_BACK_FILE, false, (JDialog) SwingUtilities.getWindowAncestor(this));
      theValidationContext = loadAndParseReport();
    }
    catch ( Exception e )
    {
      Logger.getLogger( getClass() ).error( "Prevalidation failed. ", e );
    }
    myProgressDialogController.hide();
    myProgressDialogController.destroy();
    // Show the errors if validation fails
    if ( theResult==1 && theValidationContext != null )
    {
      showValidationError( theValidationContext );
    }
    // Return true, if prevalidation succeeded
    return theResult == 0 ? true : false;
  }
  
  /**
   * Parses the XML validation report file written by BTS Manager.
   * 
   * @return RAMLValidationContext, contains validation error messages 
   */
  private RAMLValidationContext loadAndParseReport()
  {
    String theContent = "";
    RAMLValidationContext theValidationContext = null;
    try
    {
      File theFeedBackFile = new File( FEED_BACK_FILE );
      FileInputStream rd;
      rd = new FileInputStream( theFeedBackFile );
      // The whole report is read in one call, with the buffer sized by available().
      byte[] contentBytes = new byte[rd.available()];
      rd.read(contentBytes);
      theContent = new String(contentBytes);
      rd.close();
      theValidationContext = new RAMLValidationContext( "SiteBrowser", theContent );
      (new File( FEED_BACK_FILE )).delete();
    }
    catch ( Exception e )
    {
      myLogger.error( "Cannot load prevalidation feedback file.", e );
    }
    return theValidationContext;
  }
  
  /**
   * This returns the id from the last BTS object that was successfully found, or null before any
   * file has been parsed.
   */
  public String getBtsId() {
	return btsId;
  }
  
  private int parseCabinetType(RAMLManagedObject aObject) 
  {
	// -1 is returned when the value is not an integer, so the file is then treated as invalid
	// unless the constructor was also given -1.
	int theCabinetType = -1;
	String theCabinetTypeAsString = aObject.getParameter("cabinetType").getValue();
	try {
		theCabinetType = Integer.parseInt(theCabinetTypeAsString);
	}
	catch (Exception e) 
	{
		myLogger.error("Cannot parse cabinet type.");
	}
	return theCabinetType;
  }
  
}
