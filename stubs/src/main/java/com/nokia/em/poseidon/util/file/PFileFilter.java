/*
 * Replacement of the Poseidon framework's file filter: folders and the files with one extension. The extension may
 * be given as "txt", ".txt" or "*.txt".
 */
package com.nokia.em.poseidon.util.file;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class PFileFilter extends FileFilter {

    private final String myExtension;
    private final String myDescription;

    public PFileFilter(String extension, String description) {
        String plain = extension.trim();
        while (plain.startsWith("*") || plain.startsWith(".")) {
            plain = plain.substring(1);
        }
        myExtension = "." + plain.toLowerCase();
        myDescription = description;
    }

    public boolean accept(File file) {
        return file.isDirectory() || file.getName().toLowerCase().endsWith(myExtension);
    }

    public String getDescription() {
        return myDescription;
    }

    /**
     * The extension with its dot, in lower case.
     */
    public String getExtension() {
        return myExtension;
    }
}
