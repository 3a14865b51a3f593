/*
 * Edit table for site nodes whose columns stretch to fill the viewport only while the table is
 * narrower than it.
 */
package com.jalsalor.sb.ui.sitenode;

import com.nokia.em.poseidon.gui.common.edittable.PEditTable;

import javax.swing.table.TableModel;

/**
 * Table for user definite bts address
 * 
 */
public class SiteNodeTable extends PEditTable {

    private static final long serialVersionUID = 1L;

    public SiteNodeTable(TableModel tableModel) {
        super(tableModel);
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        // Wider content keeps its preferred width, so an enclosing scroll pane can scroll
        // horizontally.
        return getPreferredSize().width < getParent().getWidth();
    }

}
