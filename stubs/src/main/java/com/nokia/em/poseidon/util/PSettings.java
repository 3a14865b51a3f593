/*
 * Replacement of the Poseidon framework's named settings: one instance per name, kept across runs in
 * <user home>/.sitebrowser/<name>.properties (read on the first getInstance, written by save()).
 */
package com.nokia.em.poseidon.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class PSettings {

    private static final Logger theLogger = Logger.getLogger(PSettings.class);

    private static final Map<String, PSettings> theInstances = new HashMap<String, PSettings>();

    private final Properties myValues = new Properties();
    private final File myFile;

    private PSettings(String name) {
        myFile = new File(new File(System.getProperty("user.home"), ".sitebrowser"), name + ".properties");
        if (myFile.isFile()) {
            try (InputStream in = new FileInputStream(myFile)) {
                myValues.load(in);
            }
            catch (IOException e) {
                theLogger.error("Cannot read settings " + myFile, e);
            }
        }
    }

    public static synchronized PSettings getInstance(String name) {
        PSettings settings = theInstances.get(name);
        if (settings == null) {
            settings = new PSettings(name);
            theInstances.put(name, settings);
        }
        return settings;
    }

    public String get(String key, String defaultValue) {
        return myValues.getProperty(key, defaultValue);
    }

    public int get(String key, int defaultValue) {
        String value = myValues.getProperty(key);
        try {
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        }
        catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void set(String key, String value) {
        if (value == null) {
            myValues.remove(key);
        }
        else {
            myValues.setProperty(key, value);
        }
    }

    public void set(String key, int value) {
        myValues.setProperty(key, String.valueOf(value));
    }

    public synchronized void save() {
        myFile.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(myFile)) {
            myValues.store(out, null);
        }
        catch (IOException e) {
            theLogger.error("Cannot write settings " + myFile, e);
        }
    }
}
