/*
 * Renderer for String columns. It lets the base renderer draw the cell, outlines the model's boxed
 * row in red, and greys out cells of inactive sites. The view row is mapped to the model row
 * through the sorter before both checks, so the styling follows the site rather than its sorted
 * position.
 */
package com.jalsalor.sb.ui.sitenode;

import com.jalsalor.widgets.table.PTableCellRenderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.MatteBorder;

class SiteNodeView$MyCellRenderer extends PTableCellRenderer {
    final SiteNodeView outerView;

    private SiteNodeView$MyCellRenderer(SiteNodeView view) {
        super();
        outerView = view;
    }

    @Override()
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean selected, boolean hasFocus, int row, int column) {
        int flag = SiteNodeView.invocationCount;
        super.getTableCellRendererComponent(table, value, selected, hasFocus,
                row, column);
        // This must happen after the super call, which still needs the view row; from here on, row
        // is a model index.
        row = SiteNodeView.getSorter(outerView).getOriginalIndex(row);
        int activeRow = SiteNodeView.getSiteNodeModel(outerView)
                .getBoxedRowIndex();
        boolean activeRowFlag = activeRow == row;
        if (flag == 0) {
            if (activeRowFlag) {
                MatteBorder border;
                // Column 7, the last column sized by the view, also gets a right edge so the red
                // outline closes there. Other columns get only top and bottom lines.
                switch (column) {
                case 7:
                    border = BorderFactory.createMatteBorder(1, 0, 1, 1,
                            Color.RED);
                    break;
                default:
                    border = BorderFactory.createMatteBorder(1, 0, 1, 0,
                            Color.RED);
                    break;
                }
                // The red border wraps the border set by the base renderer instead of replacing
                // it.
                setBorder(BorderFactory.createCompoundBorder(border, getBorder()));
            }
            // The early return keeps the disabled colour for inactive sites. When invocationCount
            // is nonzero, both the outline and the greying are skipped and every cell gets the
            // enabled colour.
            if (!SiteNodeView.getSiteNodeModel(outerView).isActiveSite(row)) {
                setForeground(SiteNodeView.DISABLED_FOREGROUND_COLOR);
                return this;
            }
        }
        setForeground(SiteNodeView.ENABLED_FOREGROUND_COLOR);
        return this;
    }

    SiteNodeView$MyCellRenderer(SiteNodeView view, SiteNodeView$1 x1) {
        this(view);
    }
}
