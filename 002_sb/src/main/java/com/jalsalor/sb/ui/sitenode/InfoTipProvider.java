package com.jalsalor.sb.ui.sitenode;

import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.widgets.infotip.InfoTip;
import com.jalsalor.widgets.infotip.InfoTipEvent;
import com.jalsalor.widgets.infotip.VetoableInfoTipListener;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Provides the behaviour for the mouse over table cells
 * use a tooltip and provides the reponse the mouse over
 * events and displays they tool tip.
 * 
 *
 */
public class InfoTipProvider implements VetoableInfoTipListener {

	private SiteNodeModel model;
	private JTable table;
	private InfoTip infoTip;
	private JLabel label;
	

	public InfoTipProvider(JTable table, SiteNodeModel model){
		
		this.table = table;
		this.model = model;

		label = new JLabel();
		label.setBackground(Color.WHITE);
		infoTip = new InfoTip(table,label);
		infoTip.setDisplayStrategy(2);
		infoTip.setShowDelay(300);
		infoTip.addInfoTipListener(this);
		
	}
	

	//
	// Implement the VetoableInfoTipListener methods
	//
	public boolean infoTipWillBecomeVisible(InfoTipEvent event) {
		
		boolean isVisible = false;
		boolean isInfoColumn = false;
		
		int row = table.rowAtPoint(event.
				getMouseLocation());
		
		int column = table.columnAtPoint(event.
				getMouseLocation());
		
		// column holding the site information
		if(column == 6){
			
			isInfoColumn = true;
		}

		if(isInfoColumn){
			if (row > -1){
				
				SiteNode siteNode = model.getSiteSetting(row);
				if(siteNode != null){
					if (siteNode.getInfo() != null){
						this.setInfoText(siteNode.getInfo());
						isVisible = true;
					}
				}
			}
		}
		return isVisible;
	}

	public void infoTipWillBecomeInvisible(InfoTipEvent event) {
	}
	
	//
	// Utility methods
	//
	private void setInfoText(String text){
		label.setText(text);
	}

}
