/*
 * Replacement of the Poseidon RAML library's log entry: one <log dateTime=".." action=".." appInfo=".."/> of a
 * cmData header.
 */
package com.nokia.em.poseidon.frameworks.raml;

import java.util.LinkedHashMap;
import java.util.Map;

public class RAMLLogEntry {

    final Map<String, String> myAttributes = new LinkedHashMap<String, String>();
    String myText = "";

    public String getDateTime() {
        return myAttributes.get("dateTime");
    }
}
