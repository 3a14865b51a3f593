/*
 * Builds the controller for a properties dialog. It fills a PropertiesModel from the shared
 * SBProperties service, attaches the model and a PropertiesView, and writes the user's choices
 * back through saveProperties. Both constructors call init before setView, so the model is loaded
 * and set before the view is created. sbProperties is static and set once in the static
 * initializer, so the SBProperties service must be registered with PoseidonRuntime before this
 * class loads.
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

public class PropertiesController extends SBDialogControllerBase implements SBExecutable {

	private PropertiesModel model;

	private static SBProperties sbProperties;

	private static final String LOAD_ERROR_MESSAGE;

	public PropertiesController(Frame parent) {
		init();
		setView(new PropertiesView(this, parent));
	}

	public PropertiesController(Dialog d) {
		init();
		setView(new PropertiesView(this, d));

	}

	protected void init() {
		model = new PropertiesModel();
		loadSettings();
		setModel(model);
	}

	/* (non-Javadoc)
	 * @see com.jalsalor.sb.action.SBExecutable#execute()
	 */
	@Override
	public void execute() {
		setVisible(true);
	}

	/**
	 * loads the saved settings into the model
	 */
	private void loadSettings() {
		try {
			model.restoreLastValidAddressListLocation();
			// With propertyMode true, resolveInstallFolder returns the folder only when the path
			// exists and is not a regular file, otherwise null.
			model.setBTSSMInstallFolder(resolveInstallFolder(sbProperties.getBTSSiteManagerInstallationFolder(), true));
			model.setAXCManagerInstallFolder(resolveInstallFolder(sbProperties.getAXCManagerInstallationFolder(), true));
		} catch (Exception e) {
			Logger.getLogger(getClass())
						.error(LOAD_ERROR_MESSAGE, e);
		}
	}

	/**
	 *saves user selections 
	 */
	protected void saveProperties() {
		// Null fields are skipped so that an unresolved value does not overwrite what is stored,
		// while save still runs for the rest.
		if (model.getAddressList() != null) {
			sbProperties.setIpAddressListLocation(model.getAddressList().toString());
		}
		if (model.getBTSSMInstallFolder() != null) {
			sbProperties.setBTSSiteManagerInstallationFolder(model.getBTSSMInstallFolder().getAbsolutePath());
		}
		if (model.getAXCManagerInstallFolder() != null) {
			sbProperties.setAXCManagerInstallationFolder(model.getAXCManagerInstallFolder().getAbsolutePath());
		}
		sbProperties.save();
	}

	private File resolveInstallFolder(String path, boolean propertyMode) {
		File installFolder = new File(path);
		// Traced with propertyMode true: an existing directory gives the File, and an existing
		// file or a missing path gives null. With false, the File is returned only when it is an
		// existing regular file.
		return propertyMode ? installFolder.exists() ? installFolder.isFile() ? null : installFolder : null : installFolder.isFile() ? installFolder
					: null;
	}

	static {
		// the log message is stored XOR-encoded and decoded at class load
		char[] chars = "".toCharArray();
		// The key repeats every five characters, so character i is XORed with the key chosen by i
		// % 5.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 87;
					break;
				case 1:
					key = 60;
					break;
				case 2:
					key = 98;
					break;
				case 3:
					key = 106;
					break;
				default:
					key = 81;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		LOAD_ERROR_MESSAGE = new String(chars).intern();
		// The service is looked up and cast once per class load, so later changes to the runtime's
		// registration are not seen here.
		sbProperties = (SBProperties) PoseidonRuntime.getRuntime().getService(SBProperties.class);

	}
}
