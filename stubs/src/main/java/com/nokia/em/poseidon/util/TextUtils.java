/*
 * Replacement of the Poseidon framework's text helpers.
 */
package com.nokia.em.poseidon.util;

public class TextUtils {

    /**
     * Breaks the text into lines of at most width characters, at spaces where there are some; existing line
     * breaks are kept.
     */
    public static String textWrap(String text, int width) {
        if (text == null || width < 1) {
            return text;
        }
        StringBuilder result = new StringBuilder();
        String[] lines = text.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                result.append('\n');
            }
            String line = lines[i];
            while (line.length() > width) {
                int cut = line.lastIndexOf(' ', width);
                if (cut <= 0) {
                    cut = width;
                }
                result.append(line, 0, cut).append('\n');
                line = line.substring(cut).trim();
            }
            result.append(line);
        }
        return result.toString();
    }

    /**
     * Whether the text is a decimal number such as "12", "-3" or "18.5".
     */
    public static boolean isNumeric(String text) {
        return text != null && text.matches("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)");
    }

    public static boolean isInteger(String text) {
        return text != null && text.matches("[+-]?\\d+");
    }
}
