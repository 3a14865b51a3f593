/*
 * Replacement of the Poseidon RAML library's cmData header: its log entries.
 */
package com.nokia.em.poseidon.frameworks.raml;

import java.util.ArrayList;
import java.util.List;

public class RAMLHeader {

    final List<RAMLLogEntry> myLogs = new ArrayList<RAMLLogEntry>();

    public List<RAMLLogEntry> getLogs() {
        return new ArrayList<RAMLLogEntry>(myLogs);
    }
}
