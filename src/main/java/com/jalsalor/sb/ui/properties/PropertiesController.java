/*
 * Edits the application settings in a dialog. The settings come from the shared SBProperties
 * service and are copied into a PropertiesModel before the view is built. execute shows the
 * dialog, and saveProperties writes the model's non-null values back and persists them.
 */
package com.jalsalor.sb.ui.properties;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.application.SBProperties;
import com.jalsalor.sb.ui.base.SBDialogControllerBase;

import java.awt.Dialog;
import java.awt.Frame;
import java.io.File;

import org.apache.log4j.Logger;

public class PropertiesController extends SBDialogControllerBase implements SBExecutable
{
	/**
	 * Looked up once, when the class loads, and shared by every instance.
	 */
	private static SBProperties theProperties = (SBProperties) PoseidonRuntime.getRuntime()
			.getService(
					SBProperties.class);
	
	private PropertiesModel myPropertiesModel;
	
	/**
	 * Constructor
	 * 
	 * @param owner    <code>Dialog</code>
	 */
	public PropertiesController(Dialog owner) 
	{
		super();
		// Creates and fills the model before the view is constructed.
		init();
		setView(new PropertiesView(this, owner));
	}

	/**
	 * Constructor
	 * 
	 * @param owner    <code>Frame</code>
	 */
	public PropertiesController(Frame owner) 
	{
		super();
		init();
		setView(new PropertiesView(this, owner));
	}

	
	/**
	 * Initialise model
	 */
	protected void init()
	{
		myPropertiesModel = new PropertiesModel();
		
		setProperties();
		
		// Set model
		setModel(myPropertiesModel);
	}
	
	/**
	 * Execute method defined per SBExecutable
	 */
	public void execute() 
	{
		setVisible(true);
	}
	
	private void setProperties()
	{
		// Any failure here is logged and not rethrown, so the dialog still opens with whatever was
		// set before the failure.
		try
		{
			myPropertiesModel.restoreLastValidAddressListLocation();
			myPropertiesModel.setBTSSMInstallFolder(createFile(
					theProperties.getBTSSiteManagerInstallationFolder(), true));
			myPropertiesModel.setAXCManagerInstallFolder(createFile(
					theProperties.getAXCManagerInstallationFolder(), true));
		}
		catch (Exception e)
		{
			Logger.getLogger(this.getClass()).error("Failed to set Properties", e);
		}
	}
	
	protected void saveProperties()
	{
		// Null values are skipped, so the stored settings keep their old values.
		if(myPropertiesModel.getAddressList() != null)
			theProperties.setIpAddressListLocation(myPropertiesModel.getAddressList().toString());
		if(myPropertiesModel.getBTSSMInstallFolder() != null)
			theProperties.setBTSSiteManagerInstallationFolder(myPropertiesModel.getBTSSMInstallFolder().getAbsolutePath());
		if(myPropertiesModel.getAXCManagerInstallFolder() != null)
			theProperties.setAXCManagerInstallationFolder(myPropertiesModel.getAXCManagerInstallFolder().getAbsolutePath());
		theProperties.save();
	}
	
	private File createFile(String path, boolean folder)
	{
		// Returns a File only when the path exists and has the requested kind. For example,
		// folder=true with a path naming an existing regular file gives null, and a missing path
		// gives null. A null path makes the File constructor throw, and setProperties catches
		// that.
		File file = new File(path);
		if (file.exists())
		{
			if (folder)
				return file.isFile() ? null : file;
			return file.isFile() ? file : null;
		}
		return null;
	}
}
