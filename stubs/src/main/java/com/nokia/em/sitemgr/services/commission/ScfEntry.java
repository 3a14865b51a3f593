/*
 * Stand-in for BTS Site Manager's SCF entry: one element (BTS, TRS) of a chosen SCF with its validity, the values
 * shown for it (label -> value) and its file; an unreadable file is kept as the original file.
 */
package com.nokia.em.sitemgr.services.commission;

import java.io.File;
import java.util.Map;

public class ScfEntry {

    private final String myLabel;
    private final ScfValidity myValidity;
    private final Map<?, ?> myValues;
    private File myFile;
    private File myOriginalFile;

    public ScfEntry(String label, ScfValidity validity, Map values) {
        myLabel = label;
        myValidity = validity;
        myValues = values;
    }

    public String getLabel() {
        return myLabel;
    }

    public ScfValidity getValidity() {
        return myValidity;
    }

    public Map<?, ?> getValues() {
        return myValues;
    }

    public File getFile() {
        return myFile;
    }

    public void setFile(File file) {
        myFile = file;
    }

    public File getOriginalFile() {
        return myOriginalFile;
    }

    public void setOriginalFle(File file) {
        myOriginalFile = file;
    }
}
