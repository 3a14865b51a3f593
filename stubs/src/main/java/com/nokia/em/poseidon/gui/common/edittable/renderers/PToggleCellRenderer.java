/*
 * Replacement of the Poseidon framework's toggle cell renderer: a check box showing a Boolean cell, in the table's
 * colours. The constructor's alignment is used when it is a horizontal alignment (SwingConstants LEFT, CENTER,
 * RIGHT, LEADING, TRAILING), else the box is centred.
 */
package com.nokia.em.poseidon.gui.common.edittable.renderers;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class PToggleCellRenderer implements TableCellRenderer {

    protected JToggleButton myRenderingDelegate;

    public PToggleCellRenderer(int horizontalAlignment) {
        int alignment;
        switch (horizontalAlignment) {
            case SwingConstants.LEFT:
            case SwingConstants.CENTER:
            case SwingConstants.RIGHT:
            case SwingConstants.LEADING:
            case SwingConstants.TRAILING:
                alignment = horizontalAlignment;
                break;
            default:
                alignment = SwingConstants.CENTER;
                break;
        }
        myRenderingDelegate = new JCheckBox();
        myRenderingDelegate.setHorizontalAlignment(alignment);
        myRenderingDelegate.setBorderPainted(true);
        myRenderingDelegate.setOpaque(true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // subclasses change the border and colours of some rows: set them back for every cell
        myRenderingDelegate.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        myRenderingDelegate.setSelected(Boolean.TRUE.equals(value));
        myRenderingDelegate.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        myRenderingDelegate.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        return myRenderingDelegate;
    }
}
