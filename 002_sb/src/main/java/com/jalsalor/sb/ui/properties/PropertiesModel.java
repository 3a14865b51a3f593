/*
 * Holds the three selections the properties dialog edits: an address list URL and two install
 * folders. They are kept as plain mutable fields, and the setters accept any value, including
 * null. restoreLastValidAddressListLocation reads the stored location from the SBProperties
 * service and parses it as a URL. Folder checks are passed on to the BTSManagerStartter service
 * rather than done here.
 */
package com.jalsalor.sb.ui.properties;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.jalsalor.sb.application.SBProperties;
import com.jalsalor.sb.frameworks.BTSManagerStartter;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;

public class PropertiesModel {

	/**
	 * These fields are package-private, so other classes in this package can read or change them
	 * without the accessors.
	 */
	URL addressList;
	File btssmInstallFolder;
	File axcManagerInstallFolder;

	private static final String ADDRESS_LIST_ERROR_MESSAGE;

	static {
		// the log message is stored XOR-encoded and decoded at class load
		char[] chars = "".toCharArray();
		// As in the controller, each character is XORed with one of five keys picked by i % 5.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 93;
					break;
				case 1:
					key = 1;
					break;
				case 2:
					key = 5;
					break;
				case 3:
					key = 36;
					break;
				default:
					key = 3;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		ADDRESS_LIST_ERROR_MESSAGE = new String(chars).intern();
	}

	public URL getAddressList() {
		return addressList;
	}

	public void restoreLastValidAddressListLocation() {
		try {
			// If the stored text is not a valid URL, the exception is logged and addressList keeps
			// its previous value, which is null on a fresh model.
			this.addressList = new URL(((SBProperties) PoseidonRuntime.getRuntime().getService(SBProperties.class)).getIpAddressListLocation());
		} catch (MalformedURLException e) {
			Logger.getLogger(getClass())
						.error(ADDRESS_LIST_ERROR_MESSAGE, e);
		}
	}

	public void setAddressList(URL addressList) {
		this.addressList = addressList;
	}

	public File getBTSSMInstallFolder() {
		return btssmInstallFolder;
	}

	public void setBTSSMInstallFolder(File installFolder) {
		this.btssmInstallFolder = installFolder;
	}

	public File getAXCManagerInstallFolder() {
		return axcManagerInstallFolder;
	}

	public void setAXCManagerInstallFolder(File axcManagerInstallFolder) {
		this.axcManagerInstallFolder = axcManagerInstallFolder;
	}

	public boolean isValidBTSManagerInstallationFolder(String path) {
		// The result is whatever resolveJREPath reports for the path. This method makes no file
		// system check of its own.
		return ((BTSManagerStartter) PoseidonRuntime.getRuntime().getService(BTSManagerStartter.class)).resolveJREPath(path);
	}
}
