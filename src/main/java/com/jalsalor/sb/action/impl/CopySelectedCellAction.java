/*
 * Copies the text of one table cell to the system clipboard. Row and column are read as strings
 * from runtime properties under the two public keys. The row indexes the network model's site list
 * and the column picks one site attribute, which is placed on the clipboard as plain text.
 */
package com.jalsalor.sb.action.impl;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkModel;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

/**
 * Copies the data of the selected cell to the clipboard. This is used when the right click menu
 * is displayed over the cell and the user has not selected the entire row.
 *
 */
public class CopySelectedCellAction extends SBAction<SBExecutable> {

    /**
     * Runtime-property keys for the clicked cell's row and column, stored as decimal strings. If
     * either is -1, execute does nothing.
     */
    public static String SELECTED_CELL_ROW = "CopySelectedCellAction_SELECTED_CELL_ROW";
    public static String SELECTED_CELL_COLUMN = "CopySelectedCellAction_SELECTED_CELL_COLUMN";

    public CopySelectedCellAction() {
        super(CopySelectedCellAction.class);
        myBundle = I18n.getI18n().getBundle(this.getClass());
    }

    /** {@inheritDoc} */
    protected SBExecutable createExecutable() {
        return new SelectedCellCopyController();
    }

    protected class SelectedCellCopyController implements SBExecutable {


        /** {@inheritDoc} */
        public void execute() {

            String tmpR = (String)PoseidonRuntime.getRuntime().getRuntimeProperty(SELECTED_CELL_ROW);
            String tmpC = (String)PoseidonRuntime.getRuntime().getRuntimeProperty(SELECTED_CELL_COLUMN);
            // Integer.parseInt throws NumberFormatException if a property is absent or not
            // numeric. Only -1 is treated as "no cell".
            int row = Integer.parseInt(tmpR);
            int col = Integer.parseInt(tmpC);

            if (row == -1 || col == -1){
            	return;
            } 
            
            String cellData = getSelectedCellData(row,col);
            setClipboardContents(cellData);
        }

        protected String getSelectedCellData(int row, int col) {
            NetworkModel nm = (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);
            // The row is used directly as an index into getSiteNodes, so it must follow the same
            // order as the list. For example, row 2 with column 3 copies the name of the third
            // site.
            SiteNode site = (SiteNode)nm.getSiteNodes().get(row);

            // Columns 0 to 9 map to fixed attributes. Column 0 becomes the localized selected or
            // unselected label, and any other column number yields an empty string.
            switch(col){
            	case 0:
            		return site.isSelected() ? myBundle.getString("Selected_Text") : myBundle.getString("Unselected_Text");
            	case 1:
            		return site.getBTSType();
            	case 2:
            		return site.getIPAddress();
            	case 3:
            		return site.getName();
            	case 4:
            		return site.getBTSId();
            	case 5:
            		return site.getSWVersion();
            	case 6:
            		return site.getState();
            	case 7:
            		return site.getOperationalState();
            	case 8:
            		return site.getWorkingState();
            	case 9:
            		return site.getBlockingState();
            }
            return "";
        }

        protected void setClipboardContents(String text) {

            Clipboard clipboard =
                Toolkit.getDefaultToolkit().getSystemClipboard();
            // The null owner means no callback is made when another application later replaces the
            // clipboard contents.
            clipboard.setContents(
                new StringSelection(text), null
            );

        }

    }

}
