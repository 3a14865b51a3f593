package com.jalsalor.sb.action.impl;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkModel;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

/**
 * Copies the text of the selected site table cell to the clipboard.
 */
public class CopySelectedCellAction$SelectedCellCopyController implements SBExecutable {

    final CopySelectedCellAction action;

    /**
     * Resource bundle keys for the first column, by selection state
     */
    private static final String[] resourceKeywords = new String[] { "", "" };


    /**
     * The class Constructor
     */
    protected CopySelectedCellAction$SelectedCellCopyController(CopySelectedCellAction action) {
        this.action = action;
    }


    /**
     * Copies the selected cell's text to the system clipboard.
     */
    @Override
    public void execute() {
        String tempRow = (String) PoseidonRuntime.getRuntime().getRuntimeProperty(CopySelectedCellAction.SELECTED_CELL_ROW);
        String tempColumn = (String) PoseidonRuntime.getRuntime().getRuntimeProperty(CopySelectedCellAction.SELECTED_CELL_COLUMN);
        int selectedRow = Integer.parseInt(tempRow);
        int selectedColumn = Integer.parseInt(tempColumn);

        if ((selectedRow) != -1 && (PropertiesAction.fieldOfView != 0 || selectedColumn != -1)) {
            setClipboardContents(getSelectedCellData(selectedRow,selectedColumn));
        }
    }

    /**
     * Get contents of the selected cell.
     * @param row - row in the Site Table
     * @param column - column in the Site Table
     * @return String with selected cell text
     */
    protected String getSelectedCellData(int row, int column) {
        String selectedCellData = null;
        NetworkModel networkModel = (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);
        SiteNode siteNode = (SiteNode)networkModel.getSiteNodes().get(row);

        if (PropertiesAction.fieldOfView != 0) {
            return CopySelectedCellAction.getBundle(action).getString(resourceKeywords[column != 0 ? 1 : 0]);
        }

        switch (column) {
            case 0 :
                selectedCellData = CopySelectedCellAction.getBundle(action)
                        .getString(resourceKeywords[siteNode.isSelected() ? 1 : 0]);
                break;
            case 1 :
                selectedCellData = siteNode.getBTSType();
                break;
            case 2 :
                selectedCellData = siteNode.getIPAddress();
                break;
            case 3 :
                selectedCellData = siteNode.getName();
                break;
            case 4 :
                selectedCellData = siteNode.getBTSId();
                break;
            case 5 :
                selectedCellData = siteNode.getSWVersion();
                break;
            case 6 :
                selectedCellData = siteNode.getState();
                break;
            case 7 :
                selectedCellData = siteNode.getOperationalState();
                break;
            default:
                selectedCellData = "";
        }

        return selectedCellData;
    }

    /**
     * Set contents of system clipboard.
     * @param tabbedStringData - text to copy
     */
    protected void setClipboardContents(String tabbedStringData) {
        StringSelection stringSelection = new StringSelection(tabbedStringData);

        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, null);
    }
}
