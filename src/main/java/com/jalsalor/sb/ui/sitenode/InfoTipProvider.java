/*
 * Shows a node's info text as a hover tip over a site node table. The constructor builds one
 * label-backed tip on the table and registers this object as its listener. Before the tip appears,
 * the listener finds the cell under the mouse and copies that node's info into the label, or
 * vetoes the tip.
 */
package com.jalsalor.sb.ui.sitenode;

import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.ui.SBInfoTip;
import com.jalsalor.widgets.infotip.InfoTipEvent;
import com.jalsalor.widgets.infotip.VetoableInfoTipListener;
import com.jalsalor.widgets.table.PTableModelSorter;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * InfoTip shows the info text of a site node in the site node table
 * 
 */
public class InfoTipProvider implements VetoableInfoTipListener {

	private JTable mySiteNodeTable;
	private SiteNodeModel myModel;
	private SBInfoTip myInfoTip;
	private JLabel myContent;

	public InfoTipProvider(JTable teSiteNodeTable, SiteNodeModel model) {
		this.mySiteNodeTable = teSiteNodeTable;
		this.myModel = model;

		myContent = new JLabel();
		myContent.setBackground(Color.WHITE);

		this.myInfoTip = new SBInfoTip(mySiteNodeTable, myContent);
		this.myInfoTip.setDisplayStrategy(2);
		this.myInfoTip.setShowDelay(300);
		this.myInfoTip.addInfoTipListener(this);
	}

	@Override
	public void infoTipWillBecomeInvisible(InfoTipEvent event) {
		// Intentionally left blank
	}

	@Override
	public boolean infoTipWillBecomeVisible(InfoTipEvent event) {
		int row = mySiteNodeTable.rowAtPoint(event.getMouseLocation());
		int column = mySiteNodeTable.columnAtPoint(event.getMouseLocation());

		// info tip is only shown for the info column
		if (column == 6 && row > -1)
		{
			// The view may be sorted, so getOriginalIndex turns the view row into the model index
			// before the lookup; the table's model must be a PTableModelSorter or this cast
			// throws.
			SiteNode node = myModel.getSiteSetting(((PTableModelSorter) mySiteNodeTable.getModel()).getOriginalIndex(row));
			if (node != null) {
				if (node.getInfo() != null) {
					setInfo(node.getInfo());
					return true;
				}
			}
		}
		// False suppresses the tip for other columns, for space below the rows (row -1) and for
		// nodes without info.
		return false;
	}

	private void setInfo(String info) {
		myContent.setText(info);
	}

}
