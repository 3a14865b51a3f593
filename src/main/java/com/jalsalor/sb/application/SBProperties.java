package com.jalsalor.sb.application;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.model.ModelBase;
import com.nokia.em.poseidon.plugin.lifecycle.LifecycleListener;
import com.nokia.em.poseidon.plugin.lifecycle.LifecycleManager;
import com.nokia.em.poseidon.plugin.lifecycle.LifecycleStatus;
import com.nokia.em.poseidon.plugin.service.Service;
import com.nokia.em.poseidon.util.PSettings;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Properties holder class for site browser. Public properties can be edited by user. Internal are those
 * used for internal usage. There is no way to modify those.
 * 
 */
public class SBProperties extends ModelBase implements LifecycleListener, Service {
    
    // ************************ 
    //
    // Static members.
    //
    // ************************/
    private static final String BTSSM_INSTALL_FOLDER = "BTSSM.Install.Folder";
    /**
     * Keys in the public settings store. Each getter falls back to a default when its key is
     * unset.
     */
    private static final String IP_ADDRESS_LIST_LOCATION = "Ip.Address.List.Location";
    private static final String AXCEM_INSTALL_FOLDER = "AXCEM.Install.Folder";
    private static final String COMMISSIONING_FILE_LOCATION = "Commissioning.File.Location";
    /**
     * Default install folder, built with the platform separator. It is also the fallback for the
     * AXC EM folder.
     */
    private static final String BTSMANAGER_HOME = "C:" + File.separator + "Program Files" +
    	File.separator + "Nokia Siemens Networks" + File.separator + "Managers" + 
    	File.separator + "BTS Site" + File.separator + "BTS Site Manager";
    
    // ************************ 
    //
    // Private members.
    //
    // ************************/
    private PSettings myInternalProperties;
    private PSettings myPublicProperties;
    
    // ************************ 
    //
    // Public methods.
    //
    // ************************/
    
    /**
     * Creates site browser properties. HTTPS protocols are limited to TLSv1.2, TLSv1.1 and TLSv1.
     */
    public SBProperties()
    {
        // This sets a JVM-wide system property, so it applies to every HTTPS connection in the
        // process that reads it, not only to this class.
        System.setProperty("https.protocols", "TLSv1.2,TLSv1.1,TLSv1");
    }
    
    /**
     * Returns internal properties used by the model.
     * @return Internal properties.
     */
    public PSettings getInternalProperties() {
        // Null until start() has run. The same holds for the public properties, so every getter
        // and setter below needs start() first.
        return myInternalProperties;
    }
    
    /**
     * Returns public properties that can be edited by user.
     * @return Public properties.
     */
    public PSettings getPublicProperties() {
        return myPublicProperties;
    }
    
    /**
     * Returns IP address list location (sir IP list when opening file open dialog).
     * @return IP address list location.
     */
    public String getIpAddressListLocation() {
        return myPublicProperties.get(IP_ADDRESS_LIST_LOCATION, System.getProperty("user.home"));
    }
    
    /**
     * Sets IP address list location.
     * @param location Location.
     */
    public void setIpAddressListLocation(String location)  {
        myPublicProperties.set(IP_ADDRESS_LIST_LOCATION, location);
        // Only this setter notifies observers. The other setters change the stored value without
        // notifying.
        super.notifyObservers(this);
    }
    
    /**
     * Returns BTSSM installation folder.
     * @return BTSSM installation folder
     */
    public String getBTSSiteManagerInstallationFolder() {
        return myPublicProperties.get(BTSSM_INSTALL_FOLDER, BTSMANAGER_HOME);
    }
    
    /**
     * Sets BTSSM installation folder.
     * @param location BTSSM installation folder
     */
    public void setBTSSiteManagerInstallationFolder(String location) {
        myPublicProperties.set(BTSSM_INSTALL_FOLDER, location);
    }
    
    /**
     * Sets AXC EM installation folder.
     * @param location AXC EM installation folder
     */
    public void setAXCManagerInstallationFolder(String location) {
        myPublicProperties.set(AXCEM_INSTALL_FOLDER, location);
    }
    
    /**
     * Returns AXC EM installation folder.
     * @return AXC EM installation folder
     */
    public String getAXCManagerInstallationFolder() {
        return myPublicProperties.get(AXCEM_INSTALL_FOLDER, BTSMANAGER_HOME);
    }
    
    /**
     * Returns Commissioning file location.
     * @return Commissioning file location.
     */
    public String getCommissioningFileLocation() {
        return myPublicProperties.get(COMMISSIONING_FILE_LOCATION, System.getProperty("user.home"));
    }
    
    /**
     * Sets Commissioning file location.
     * @param location Commissioning file location.
     */
    public void setCommissioningFileLocation(String location)  {
        myPublicProperties.set(COMMISSIONING_FILE_LOCATION, location);
        
    }
    
    /**
     * Saves all properties.
     */
    public void save() {
        myPublicProperties.save();
        myInternalProperties.save();
    }
    
    /**
     * Saves all properties when the application has been closed.
     */
    public void lifecycleUpdated(LifecycleStatus event)
    {
        // Saving happens only on CLOSED. Other lifecycle events leave the stores unsaved until
        // save() is called.
        if (LifecycleStatus.CLOSED.equals(event))
        {
            save();
        }
    }
    // ************************ 
    //
    // Service methods.
    //
    // ************************/
    
    public void start() {
        // Both stores are fetched before the lifecycle listener is added, so a CLOSED event never
        // reaches save() while they are still null.
        myInternalProperties = PSettings.getInstance("SBInternalProperties");
        myPublicProperties = PSettings.getInstance("SBPublicProperties");
        
        LifecycleManager.getInstance().addLifecycleListener(this);
        try {
             // A failure here is only logged. The stores and the lifecycle listener are already
             // set up, so the service stays usable.
             PoseidonRuntime.getRuntime().getParameters().storeParamValues("acceptAllCerts", null);
        } 
        catch (Exception e) {
            Logger.getLogger(getClass()).error("Failed to completely init SBProperties!");
        }

    }

    public void stop() {

    }

    
}
