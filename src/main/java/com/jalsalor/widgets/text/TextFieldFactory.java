package com.jalsalor.widgets.text;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Creates text fields that accept only some input.
 */
public final class TextFieldFactory {

    private TextFieldFactory() {
    }

    /**
     * @return a field that takes only whole numbers from min to max: an edit that would leave anything else is
     *         refused (an empty field, a lone minus sign where min is negative, and a number below a positive min
     *         that can still grow to it, are let through while typing)
     */
    public static PTextField createIntegerTextField(final int min, final int max) {
        PTextField field = new PTextField();
        ((AbstractDocument) field.getDocument()).setDocumentFilter(new DocumentFilter() {
            @Override
            public void insertString(FilterBypass bypass, int offset, String text, AttributeSet attributes)
                    throws BadLocationException {
                replace(bypass, offset, 0, text, attributes);
            }

            @Override
            public void remove(FilterBypass bypass, int offset, int length) throws BadLocationException {
                replace(bypass, offset, length, "", null);
            }

            @Override
            public void replace(FilterBypass bypass, int offset, int length, String text, AttributeSet attributes)
                    throws BadLocationException {
                StringBuilder result = new StringBuilder(bypass.getDocument().getText(0,
                        bypass.getDocument().getLength()));
                result.replace(offset, offset + length, text == null ? "" : text);
                if (isAccepted(result.toString(), min, max)) {
                    bypass.replace(offset, length, text, attributes);
                }
            }
        });
        return field;
    }

    private static boolean isAccepted(String text, int min, int max) {
        if (text.isEmpty() || (text.equals("-") && min < 0)) {
            return true;
        }
        if (!text.matches("-?\\d{1,10}")) {
            return false;
        }
        long value = Long.parseLong(text);
        return value <= max && (value >= min || (value >= 0 && min > 0));
    }
}
