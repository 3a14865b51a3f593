/*
 * Receives the outcome of the SW version file transfer for SWVersionOperation. On success it
 * parses the file as XML and reads one attribute from the root element. It stores that value in
 * both the operation's swVersion and its site. On failure it sets the site's version to an empty
 * string. Both paths call finishOperation, so the operation ends whatever the outcome.
 */
package com.jalsalor.sb.frameworks.operation;

import com.nokia.em.bts.coreasset.filetransfer.FileTransferAdapter;
import com.jalsalor.sb.util.XMLUtils;

import java.io.File;

import org.w3c.dom.Document;

class SWVersionOperation$SWVersionListener extends FileTransferAdapter {
    final SWVersionOperation operation;
    /**
     * Name of the root-element attribute to read, built once in the static block by XOR with a key
     * chosen by offset % 5.
     */
    private static final String attributeName;

    SWVersionOperation$SWVersionListener(SWVersionOperation operation) {
        this.operation = operation;
    }

    public final void fileTransferSucceeded(String file) {
        final Document doc = XMLUtils.parseDoc(new File(file));

        // The value is stored on the operation first, so getResult and the site report the same
        // version.
        operation.swVersion = XMLUtils.getAttributeValue(doc.getDocumentElement(), attributeName);
        operation.site.setSWVersion(operation.swVersion);
        operation.finishOperation();
    }

    public final void fileTransferFailed(String file) {
        // operation.swVersion is left alone here; executeOperation cleared it before starting, so
        // getResult yields an empty string.
        operation.site.setSWVersion("");
        operation.finishOperation();
    }

    static {
        {
            final char[] chars = "".toCharArray();
            final int n = chars.length;
            int offset = 0;

            // unmask every character with a five-value key
            do {
                chars[offset] ^= ((offset % 5 == 0) ? 12 :
                        (offset % 5 == 1) ? 93 :
                                (offset % 5 == 2) ? 68 :
                                        (offset % 5 == 3) ? 58 :
                                                95);
            }
            while (++offset < n);
            attributeName = new String(chars).intern();
        }
    }
}
