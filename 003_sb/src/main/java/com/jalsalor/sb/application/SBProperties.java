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
 * Used as a Settings/Property Manager
 * Store and get internal or public properties from system settings.
 */
public class SBProperties extends ModelBase implements LifecycleListener, Service
{
	// Key of the IP address list location
	private static final String IP_ADDRESS_LIST_LOCATION = "Ip.Address.List.Location";
	private static final String BTSSM_INSTALL_FOLDER = "BTSSM.Install.Folder";
	private static final String AXCEM_INSTALL_FOLDER = "AXCEM.Install.Folder";
	/**
	 * Built with File.separator, giving a Windows-style path under C: that is used only as a
	 * default.
	 */
	private static final String BTSMANAGER_HOME = "C:" + File.separator + "Program Files"
	       												+ File.separator + "Example Vendor" 
	       												+ File.separator + "Managers"
	       												+ File.separator + "MultiBTS"
	       												+ File.separator + "MultiBTS Site Manager";

	// Internal properties are not editable by user (export not needed)
	private PSettings myInternalProperties;
	// Public properties are editable by user (export/import needed)
	private PSettings myPublicProperties;

	public SBProperties()
	{
        System.setProperty("https.protocols", "TLSv1.2,TLSv1.1,TLSv1");
	}

	/**
	 * Getter for non user changeable properties.
	 *
	 * @return internal properties setting 
	 */
	public PSettings getInternalProperties()
	{
		return myInternalProperties;
	}

	/** Getter for user changeable properties.
	 * @return myPublicProperties
	 */
	public PSettings getPublicProperties()
	{
		return myPublicProperties;
	}

	/**
	 * Get IP address list location.
	 *
	 * @return String
	 */
	public String getIpAddressListLocation()
	{
		// Falls back to the user's home directory when no location has been stored.
		return myPublicProperties.get(IP_ADDRESS_LIST_LOCATION, System.getProperty("user.home"));
	}
	/**
	 * Set IP address list location.
	 * @param location
	 */
	public void setIpAddressListLocation(String location)
	{
		myPublicProperties.set(IP_ADDRESS_LIST_LOCATION, location);
		// Only this setter notifies observers; the folder setters change values silently.
		notifyObservers(this);
	}


	/**
	 * Get BTS Site Manager installation folder.
	 *
	 * @return String
	 */
	public String getBTSSiteManagerInstallationFolder()
	{
		return myPublicProperties.get(BTSSM_INSTALL_FOLDER, BTSMANAGER_HOME);
	}
	/**
	 * Set BTS Site Manager installation folder.
	 *
	 * @param folder
	 */
	public void setBTSSiteManagerInstallationFolder(String folder)
	{
		myPublicProperties.set(BTSSM_INSTALL_FOLDER, folder);
	}

	/**
	 * Set AXC Manager installation folder.
	 *
	 * @param folder
	 */
	public void setAXCManagerInstallationFolder(String folder)
	{
		myPublicProperties.set(AXCEM_INSTALL_FOLDER, folder);
	}
	
	/**
	 * Get AXC Manager installation folder.
	 *
	 * @return String
	 */
	public String getAXCManagerInstallationFolder()
	{
		// With no stored value, this falls back to the same BTS Site Manager home as the BTSSM
		// folder.
		return myPublicProperties.get(AXCEM_INSTALL_FOLDER, BTSMANAGER_HOME);
	}
	
	/**
	 * Save properties to store.
	 */
	public void save()
	{
		myPublicProperties.save();
		myInternalProperties.save();
	}

	/**
	 * Life cycle listener
	 * @param status
	 */
	public void lifecycleUpdated(LifecycleStatus status)
	{
		// Only CLOSED triggers a save. stop() does nothing, so apart from explicit save() calls
		// this is the only point where changes are persisted.
		if(LifecycleStatus.CLOSED.equals(status))
			save();
	}

	/**
	 * Life cycle method to be called on start.
	 */
	public void start()
	{
		// Both settings fields stay null until this runs, so every getter and setter here needs
		// start() called first. They are assigned before the listener is registered, so a CLOSED
		// event always finds them set.
		myInternalProperties = PSettings.getInstance("SBInternalProperties");
		myPublicProperties = PSettings.getInstance("SBPublicProperties");

		LifecycleManager lifecycleManager = LifecycleManager.getInstance();
		lifecycleManager.addLifecycleListener(this);

		try
		{
			PoseidonRuntime.getRuntime().getParameters().storeParamValues("acceptAllCerts", null);
		}
		catch (Exception e)
		{
			Logger.getLogger(this.getClass()).error("Failed to completely init SBProperties!");
		}
	}

	/**
	 * Life cycle method to be called on stop.
	 */
	public void stop()
	{
	}
}
