/*
 * Renders a toggle cell in the site table: the inherited toggle renderer builds the button, the
 * view row is mapped to a model row through the view's sorter, the row gets a red outline when the
 * model names it as the boxed row, and the text colour reflects whether the model reports the site
 * as active. The mapping comes first because both checks take model indexes.
 */
package com.jalsalor.sb.ui.sitenode;

import com.nokia.em.poseidon.gui.common.edittable.renderers.PToggleCellRenderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.border.MatteBorder;

class SiteNodeView$MySelectCellRenderer extends PToggleCellRenderer {
	
	final SiteNodeView view;
	
	public SiteNodeView$MySelectCellRenderer(SiteNodeView view, int column) {
		super(column);
		this.view = view;
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// Kept in the inherited delegate field, so the steps below adjust the same button the
		// superclass has just configured.
		myRenderingDelegate = (JToggleButton) super.getTableCellRendererComponent(
				table, value, isSelected, hasFocus, row, column);
		
		
		int rowIndex = SiteNodeView.accessSorter(view).getOriginalIndex(row);
		
		/* Set border if boxed row */
		int boxedRowIndex = SiteNodeView.accessSiteNodeModel(view).getBoxedRowIndex();
		if (boxedRowIndex == rowIndex) {
				
			MatteBorder boxedRowBorder = null;
			// Only column 0 gets a left edge and no column gets a right edge, so the red frame is
			// closed on the left and open on the right.
			switch (column) {
				case 0:
					boxedRowBorder = BorderFactory.createMatteBorder(1, 1, 1, 0, Color.RED);
					break;
				default:
					boxedRowBorder = BorderFactory.createMatteBorder(1, 0, 1, 0, Color.RED);
			}

			// The red lines wrap the view's own border instead of replacing it.
			myRenderingDelegate.setBorder(
				BorderFactory.createCompoundBorder(boxedRowBorder, view.getBorder()));
		}
		
		// Both branches set a colour because the renderer's button is reused for every cell, and a
		// colour set for one row would otherwise carry over to the next.
		boolean isSiteNodeActive = SiteNodeView.accessSiteNodeModel(view).isActiveSite(rowIndex);
		if (!isSiteNodeActive) {
			myRenderingDelegate.setForeground(SiteNodeView.DISABLED_FOREGROUND_COLOR);
		}
		else {
			myRenderingDelegate.setForeground(SiteNodeView.ENABLED_FOREGROUND_COLOR);
		}

		return myRenderingDelegate;
	}
}
