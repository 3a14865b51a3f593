package com.jalsalor.sb.ui.properties;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.jalsalor.sb.application.SBProperties;
import com.jalsalor.sb.frameworks.BTSManagerStartter;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;

public class PropertiesModel 
{
	
	URL myAddressList;
	
	File myBTSSMInstallFolder;
	
	File myAXCManagerInstallFolder;
	
	/**
	 * Default Constructor
	 */
	public PropertiesModel() 
	{
		
	}

	/**
	 * Get the address list
	 * 
	 * @return <code>URL</code> file location of the address list
	 */
	public URL getAddressList() 
	{
		return myAddressList;
	}

	/**
	 * Attempt to restore the last successful location of the address list
	 */
	public void restoreLastValidAddressListLocation()
	{
		try 
		{
			myAddressList = new URL(
					((SBProperties)PoseidonRuntime.getRuntime().getService(
							SBProperties.class)).getIpAddressListLocation());
		} 
		catch (MalformedURLException e) 
		{
			Logger.getLogger(getClass()).error("Failed to restore address list location", e);
		}
	}
	
	/**
	 * Set the address list
	 * 
	 * @param addressList <code>URL</code> file location of the address list
	 */
	public void setAddressList(URL addressList) 
	{
		myAddressList = addressList;
	}


	/**
	 * Gets a Site Manager Installation Folder
	 * @return Site Manager Folder <code>File</code>
	 */
	public File getBTSSMInstallFolder() 
	{
		return myBTSSMInstallFolder;
	}

	/**
	 * Set Site Manager Installation Folder
	 * @param installFolder <code>File</code>
	 */
	public void setBTSSMInstallFolder(File installFolder) 
	{
		myBTSSMInstallFolder = installFolder;
	}

	/**
	 * Gets AXC Manager Installation Folder
	 * @return <code>File</code> AXC Manager Installation Folder
	 */
	public File getAXCManagerInstallFolder() 
	{
		return myAXCManagerInstallFolder;
	}
	
	/**
	 * Set AXC Manager Installation Folder
	 * @param managerInstallFolder <code>File</code> AXC Manager Installation Folder
	 */
	public void setAXCManagerInstallFolder(File managerInstallFolder) 
	{
		this.myAXCManagerInstallFolder = managerInstallFolder;
	}

	public boolean isValidBTSManagerInstallationFolder(String managerHome)
	{
		BTSManagerStartter startter = 
			(BTSManagerStartter) PoseidonRuntime.getRuntime()
			.getService(BTSManagerStartter.class);
		return startter.resolveJREPath(managerHome);
	}
}
