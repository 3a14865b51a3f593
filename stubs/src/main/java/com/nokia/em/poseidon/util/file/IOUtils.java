/*
 * Replacement of the Poseidon framework's stream helper.
 */
package com.nokia.em.poseidon.util.file;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            }
            catch (IOException e) {
                // nothing to do: the caller is done with it
            }
        }
    }
}
