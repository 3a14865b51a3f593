/*
 * Stand-in for the Poseidon host's application description: a bag of properties (internalName, publicName,
 * version, icons, shortPublicName, helpSetName, ...).
 */
package com.nokia.em.poseidon.plugin.application;

import java.util.HashMap;
import java.util.Map;

public class AppDescription {

    private final Map<String, Object> myProperties = new HashMap<String, Object>();

    public AppDescription(String internalName, String publicName) {
        setProperty("internalName", internalName);
        setProperty("publicName", publicName);
    }

    public synchronized void setProperty(String name, Object value) {
        myProperties.put(name, value);
    }

    public synchronized Object getProperty(String name) {
        return myProperties.get(name);
    }
}
