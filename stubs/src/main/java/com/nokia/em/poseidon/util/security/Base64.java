/*
 * Replacement of the Poseidon framework's Base64 encoder, over java.util.Base64.
 */
package com.nokia.em.poseidon.util.security;

import java.nio.charset.StandardCharsets;

public class Base64 {

    /**
     * The UTF-8 bytes of the text in Base64; with lineBreaks, in lines of 76 characters.
     */
    public static String encodeToString(String text, boolean lineBreaks) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        return (lineBreaks ? java.util.Base64.getMimeEncoder() : java.util.Base64.getEncoder()).encodeToString(bytes);
    }
}
