/*
 * Holds two persistent settings stores, an internal one and a user-facing public one, and offers
 * getters and setters over the public store with fallback defaults. start() must run first,
 * because it loads both stores, registers for lifecycle events and records a runtime parameter;
 * until then every accessor dereferences a null store. When the lifecycle reports CLOSED, both
 * stores are saved. Every key and default is taken from a string table built at class load through
 * decrypt.
 */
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

public class SBProperties extends ModelBase implements LifecycleListener, Service {
	
	/**
	 * Setting keys, system property names and a log message, always used by index and filled once
	 * in the static block below.
	 */
	private static final String[] strings;

	private final static String defaultInstallationFolder;

	static {
		strings = new String[] {
				decrypt(""), decrypt(""), decrypt(""), decrypt(""), decrypt(""),
				decrypt(""), decrypt(""), decrypt(""), decrypt(""), decrypt("") };
		// default folder is made of six path parts joined by the platform separator
		defaultInstallationFolder = decrypt("") + File.separator + decrypt("") + File.separator + decrypt("")
				+ File.separator + decrypt("") + File.separator + decrypt("") + File.separator + decrypt("");
	}
	
	private PSettings internalSettings;
	private PSettings publicSettings;
	
	public SBProperties() {
		// Sets a JVM-wide system property as soon as the service is constructed, before start()
		// has loaded any settings.
		System.setProperty(strings[4],strings[3]);
	}

	/**
	 * Get settings needed for internal use
	 */
	public PSettings getInternalProperties() {
		return internalSettings;
	}

	/**
	 * Get settings typically seen by the user in the Properties Action
	 */
	public PSettings getPublicProperties() {
		return publicSettings;
	}
	
	public String getIpAddressListLocation() {
		// When the public store has no entry, this falls back to a system property's value, which
		// may itself be null.
		return publicSettings.get(strings[2], System.getProperty(strings[5]));
	}
	
	public void setIpAddressListLocation(String ipAddressListLocation) {
		publicSettings.set(strings[2], ipAddressListLocation);
		// Only this setter notifies observers; the folder setters change the store without
		// notification.
		notifyObservers(this);
	}
	
	public  String getBTSSiteManagerInstallationFolder() {
		return publicSettings.get(strings[1], defaultInstallationFolder);
	}
	
	public void setBTSSiteManagerInstallationFolder(String folder) {
		publicSettings.set(strings[1], folder);
	}
	
	public void setAXCManagerInstallationFolder(String folder){
		publicSettings.set(strings[0], folder);
	}
	
	public  String getAXCManagerInstallationFolder() {
		return publicSettings.get(strings[0], defaultInstallationFolder);
	}
	    
		public static boolean enabled=false;
	    public void save() {
			publicSettings.save();
			internalSettings.save();
		}
	    
	    public void lifecycleUpdated(LifecycleStatus lifecycleStatus) {
			if(LifecycleStatus.CLOSED.equals(lifecycleStatus)) {
				// Saving on shutdown keeps changes made through the setters for the next run.
				save();
			}
		}

	    public void start() {
			internalSettings = PSettings.getInstance(strings[7]);
			publicSettings = PSettings.getInstance(strings[8]);
			LifecycleManager.getInstance().addLifecycleListener(this);
			try {
				// A failure here is logged without the exception and does not stop startup, since
				// the stores and listener are already in place.
				PoseidonRuntime.getRuntime().getParameters().storeParamValues(strings[9], null);
			} catch (Exception e) {
				Logger.getLogger(getClass()).error(strings[6]);
			}
		}
	
	public void stop() {
	}

	private static String decrypt(String encrypted) {
		char[] chars = encrypted.toCharArray();
		// A one-character input gets this extra XOR before the loop, which then XORs that
		// character again with 59.
		if (chars.length == 1) {
			chars[0] ^= 0x6b;
		}
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles with the index: positions 0 to 4 use 59, 40, 27, 96 and 107, so index
			// 7 uses 27.
			switch (i % 5) {
				case 0:
					key = 59;
					break;
				case 1:
					key = 40;
					break;
				case 2:
					key = 27;
					break;
				case 3:
					key = 96;
					break;
				default:
					key = 107;
					break;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}
}
