/*
 * Stand-in for BTS Site Manager's SCF information: the entries of a chosen SCF by label, in the order added.
 */
package com.nokia.em.sitemgr.services.commission;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScfInformation {

    private final Map<String, ScfEntry> myEntries = new LinkedHashMap<String, ScfEntry>();

    public void addEntry(ScfEntry entry) {
        myEntries.put(entry.getLabel(), entry);
    }

    public ScfEntry getEntry(String label) {
        return myEntries.get(label);
    }

    public List<ScfEntry> getEntries() {
        return new ArrayList<ScfEntry>(myEntries.values());
    }
}
