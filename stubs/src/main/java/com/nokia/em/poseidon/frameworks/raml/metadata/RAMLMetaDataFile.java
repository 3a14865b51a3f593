/*
 * Replacement of the Poseidon RAML metadata file. Plain format, one managed object class a line:
 *   CLASS = name name ...
 * naming the parameters and lists of that class that the system sets; the name "*" marks the whole object as set by
 * the system. Empty lines and lines starting with '#' are skipped. Classes that are not listed are unknown (null).
 */
package com.nokia.em.poseidon.frameworks.raml.metadata;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class RAMLMetaDataFile {

    static final String INSTANCE = "*";

    private final Map<String, RAMLMetaManagedObject> myClasses = new HashMap<String, RAMLMetaManagedObject>();

    /**
     * @param in the metadata; read to its end and closed
     * @throws IOException when the stream is null or cannot be read
     */
    public RAMLMetaDataFile(InputStream in) throws IOException {
        if (in == null) {
            throw new IOException("No metadata");
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        try {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                line = line.trim();
                int eq = line.indexOf('=');
                if (!line.isEmpty() && !line.startsWith("#") && eq > 0) {
                    String names = line.substring(eq + 1).trim();
                    myClasses.put(line.substring(0, eq).trim(), new RAMLMetaManagedObject(
                            new HashSet<String>(Arrays.asList(names.split("\\s+")))));
                }
            }
        }
        finally {
            reader.close();
        }
    }

    public RAMLMetaManagedObject getMetaManagedObject(String moClass) {
        return myClasses.get(moClass);
    }
}
