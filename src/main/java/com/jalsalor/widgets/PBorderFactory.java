package com.jalsalor.widgets;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Borders of the widget library.
 */
public final class PBorderFactory {

    private PBorderFactory() {
    }

    /**
     * @return the border of a button bar: a line above it and room around the buttons
     */
    public static Border getButtonBarBorder() {
        return BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY),
                BorderFactory.createEmptyBorder(6, 12, 6, 12));
    }
}
