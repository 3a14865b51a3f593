/*
 * Replacement of the BTS library's file tools: gzip compression with java.util.zip.
 */
package com.nokia.em.bts.rp.master.tool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class Tools {

    private Tools() {
    }

    /**
     * Returns a compressed copy of the file, named as the file plus the suffix, in a temporary folder of its own.
     */
    public static File gZip(File file, String suffix) {
        File zipped;
        try {
            File folder = Files.createTempDirectory("gzip").toFile();
            folder.deleteOnExit();
            zipped = new File(folder, file.getName() + suffix);
            zipped.deleteOnExit();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try (InputStream in = new FileInputStream(file);
             OutputStream out = new GZIPOutputStream(new FileOutputStream(zipped))) {
            in.transferTo(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return zipped;
    }

    /**
     * Returns an uncompressed copy of the file, named as the file without ".gz" (or plus ".unzipped").
     */
    public static File gunZip(File file) {
        String path = file.getPath();
        File plain = new File(path.endsWith(".gz") ? path.substring(0, path.length() - 3) : path + ".unzipped");
        try (InputStream in = new GZIPInputStream(new FileInputStream(file));
             OutputStream out = new FileOutputStream(plain)) {
            in.transferTo(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return plain;
    }
}
