/*
 * Records a table cell that shows an animated icon, so that an image observer can later repaint
 * that cell. Two records are equal when they have the same table, row and column; the icon and the
 * view do not affect equality.
 */
package com.jalsalor.sb.ui.sitenode;

import javax.swing.ImageIcon;
import javax.swing.JTable;

class SiteNodeView$TableCellIconToRepaint {
	private JTable table;
	private int row;
	private int column;
	private ImageIcon imageIcon;
	final SiteNodeView view;
	
	public SiteNodeView$TableCellIconToRepaint(SiteNodeView view, ImageIcon imageIcon, JTable table, int row, int column) {
		this.view = view;
		this.imageIcon = imageIcon;
		this.table = table;
		this.row = row;
		this.column = column;		
	}
	
	public JTable getTable() {
		return table;
	}
	
	public int getRow() {
		return row;
	}
	
	public int getColumn() {
		return column;
	}
	
	public ImageIcon getImageIcon() {
		return imageIcon;
	}

	@Override
	public boolean equals(Object obj) {
		// Records for the same cell with different icons still compare equal.
		if (obj instanceof SiteNodeView$TableCellIconToRepaint)
		{
			SiteNodeView$TableCellIconToRepaint tableCellIcon = (SiteNodeView$TableCellIconToRepaint)obj;
			return (tableCellIcon.getTable().equals(getTable())) && (tableCellIcon.getRow()==getRow())
				&& (tableCellIcon.getColumn()==getColumn());
		}
		// For an object of another type this returns false, because identity equality cannot hold.
		return super.equals(obj);
	}
	
	
}
