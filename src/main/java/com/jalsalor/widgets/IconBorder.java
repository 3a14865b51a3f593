package com.jalsalor.widgets;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * A border that paints an icon at the right (or left) side of a component, vertically centred, and reserves its
 * width so that the component's content does not run under it.
 */
public class IconBorder implements Border {

    private static final int GAP = 2;

    private Icon myIcon;
    private int myAlignment = SwingConstants.RIGHT;

    public IconBorder(Icon icon) {
        myIcon = icon;
    }

    public void setIcon(Icon icon) {
        myIcon = icon;
    }

    /**
     * @param alignment SwingConstants.RIGHT (the default) or SwingConstants.LEFT
     */
    public void setIconHorizontalAlignment(int alignment) {
        myAlignment = alignment;
    }

    public Insets getBorderInsets(Component component) {
        int width = myIcon == null ? 0 : myIcon.getIconWidth() + 2 * GAP;
        return myAlignment == SwingConstants.LEFT ? new Insets(0, width, 0, 0) : new Insets(0, 0, 0, width);
    }

    public boolean isBorderOpaque() {
        return false;
    }

    public void paintBorder(Component component, Graphics g, int x, int y, int width, int height) {
        if (myIcon == null) {
            return;
        }
        int iconX = myAlignment == SwingConstants.LEFT ? x + GAP : x + width - GAP - myIcon.getIconWidth();
        myIcon.paintIcon(component, g, iconX, y + (height - myIcon.getIconHeight()) / 2);
    }
}
