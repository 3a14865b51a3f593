/*
 * Measures and places only visible components, and the preferred size is also the minimum size.
 * The add and remove hooks keep no state, because each layout reads the parent's children afresh.
 */
package com.jalsalor.widgets.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays out the visible components of a container in one row, at their preferred sizes, aligned to the right and
 * centred vertically (a button row).
 */
public class RowAlignLayout implements LayoutManager {

    private static final int GAP = 6;

    public void addLayoutComponent(String name, Component component) {
    }

    public void removeLayoutComponent(Component component) {
    }

    public Dimension preferredLayoutSize(Container parent) {
        Insets insets = parent.getInsets();
        int width = 0;
        int height = 0;
        for (Component component : parent.getComponents()) {
            if (component.isVisible()) {
                Dimension size = component.getPreferredSize();
                // A gap goes only between components: widths 80 and 60 give 80 + 6 + 60 = 146,
                // plus insets.
                width += (width > 0 ? GAP : 0) + size.width;
                height = Math.max(height, size.height);
            }
        }
        return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        int x = parent.getWidth() - insets.right;
        int height = parent.getHeight() - insets.top - insets.bottom;
        Component[] components = parent.getComponents();
        // Walks from the last child to the first while moving x left, so the last child sits at
        // the right inset and the children keep their order from left to right.
        for (int i = components.length - 1; i >= 0; i--) {
            if (components[i].isVisible()) {
                Dimension size = components[i].getPreferredSize();
                x -= size.width;
                // Centres each child in the inner height; a child taller than that gets a negative
                // offset and spills over the insets.
                components[i].setBounds(x, insets.top + (height - size.height) / 2, size.width, size.height);
                x -= GAP;
            }
        }
    }
}
