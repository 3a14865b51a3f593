/*
 * Replacement of the Poseidon framework's file helpers.
 */
package com.nokia.em.poseidon.util.file;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.log4j.Logger;

public class PFileUtils {

    private static final Logger theLogger = Logger.getLogger(PFileUtils.class);

    /**
     * A class-path resource ("/com/x/y.xml"), else a URL ("http://...", "file:..."), else a file path. Null when
     * none fits.
     */
    public static URL parseToURL(String location) {
        URL resource = PFileUtils.class.getResource(location.startsWith("/") ? location : "/" + location);
        if (resource != null) {
            return resource;
        }
        try {
            return new URL(location);
        }
        catch (MalformedURLException e) {
            try {
                return new File(location).toURI().toURL();
            }
            catch (MalformedURLException e2) {
                theLogger.error("Not a location: " + location, e2);
                return null;
            }
        }
    }

    /**
     * A new empty folder in the temporary folder; when it cannot be made, a path that does not exist.
     */
    public static File createTempDir(String prefix) {
        try {
            return Files.createTempDirectory(prefix).toFile();
        }
        catch (IOException e) {
            theLogger.error("Cannot create a temporary folder " + prefix, e);
            return new File(System.getProperty("java.io.tmpdir"), prefix + System.nanoTime());
        }
    }

    /**
     * Deletes a file, or a folder with all it holds (a link is deleted, not followed).
     */
    public static boolean delete(File file) {
        File[] children = Files.isSymbolicLink(file.toPath()) ? null : file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /**
     * The name without the characters file names cannot hold.
     */
    public static String removeInvalidCharacters(String name) {
        return name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "");
    }

    public static void copyFile(File destination, File source) throws IOException {
        Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
