/*
 * Shows a site node's info text as a hover tip over the table's state column. The constructor
 * builds a white label and an InfoTip bound to the table and registers itself as the tip's
 * vetoable listener. Before each tip appears, infoTipWillBecomeVisible maps the mouse location to
 * a row and column and looks up the site node through the model. It then either loads the node's
 * info into the shared label and allows the tip, or vetoes it by returning false.
 */
package com.jalsalor.sb.ui.sitenode;

import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.widgets.infotip.InfoTip;
import com.jalsalor.widgets.infotip.InfoTipEvent;
import com.jalsalor.widgets.infotip.VetoableInfoTipListener;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * InfoTipProvider showing a site node's info over the state column.
 *
 */
public class InfoTipProvider implements VetoableInfoTipListener {

    private JTable mySiteNodeTable;
    private SiteNodeModel myModel;
    private InfoTip myInfoTip;
    private JLabel myContent;

    public InfoTipProvider(JTable table, SiteNodeModel model) {
        mySiteNodeTable = table;
        myModel = model;

        myContent = new JLabel();
        myContent.setBackground( Color.WHITE );

        myInfoTip = new InfoTip(mySiteNodeTable, myContent);
        myInfoTip.setDisplayStrategy(2);
        myInfoTip.setShowDelay(300);
        myInfoTip.addInfoTipListener(this);
    }

     @Override
    public void infoTipWillBecomeInvisible(InfoTipEvent event) {
    }

    //implementation of InfoTipListener interface    
    @Override
    public boolean infoTipWillBecomeVisible(InfoTipEvent event) {

    	// rowAtPoint returns -1 below the last row, which the row check rejects; a row past the
    	// model's range gives a null site and also a veto.
    	int row = mySiteNodeTable.rowAtPoint(event.getMouseLocation());
        int column = mySiteNodeTable.columnAtPoint(event.getMouseLocation());

        if(column == SiteNodeTableModel.COLUMN_STATE && row > -1) {
            SiteNode site = (SiteNode) myModel.getSiteSetting( row );
            if( site != null) {
                String info = site.getInfo();
                if( info != null) {
                    setInfo( info );
                    return true;
                }
            }
	}
	return false;
    }

    private void setInfo( String info ) {
      myContent.setText( info );
    }
}
