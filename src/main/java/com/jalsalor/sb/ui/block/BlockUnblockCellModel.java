/*
 * Holds one table row per cell of the first highlighted site, read once at construction, with a
 * checkbox column, a name column and a column carrying the whole item. Checking a row goes through
 * setValueAt, which refreshes the table and then notifies the registered observers, so a view can
 * call isAnyRowSelected again. The block, unblock and blockUnblock calls copy the operation and
 * the current priority onto every checked item and hand the list to the network model, so
 * setPriority must be called before them.
 */
package com.jalsalor.sb.ui.block;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.model.ModelBase;
import com.nokia.em.poseidon.frameworks.model.ModelObserver;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.hw.CellModel;
import com.jalsalor.sb.frameworks.network.NetworkModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of the cells of the highlighted site: which cells are chosen, and the block or unblock of the
 * chosen cells with the chosen priority.
 */
public class BlockUnblockCellModel extends AbstractTableModel
{
    public static enum BlockOperation {
        BLOCK, UNBLOCK, BLOCK_AND_UNBLOCK
    }

    public static boolean flowControl;

    /**
     * Header keys in column order: index 0 is the checkbox, 1 the cell name and 2 the state.
     * getColumnClass and getValueAt treat every column above 1 as the item.
     */
    private static final String[] COLUMN_KEYS = {
        "BlockUnblock.SelectColumn_Text", "BlockUnblock.CellColumn_Text", "BlockUnblock.StateColumn_Text" };

    /**
     * A row index equals its list index, and items follow the order in which the site model
     * returns its cells.
     */
    private final List<BlockUnblockCellItem> myItems = new ArrayList<BlockUnblockCellItem>();
    private final ModelBase myObservers = new ModelBase();
    private final ResourceBundle myBundle = I18n.getI18n().getBundle(getClass());
    /**
     * Copied onto each selected item at the next send. It stays 50 until setPriority is called,
     * and no range check is made.
     */
    private int myPriority = 50;

    public BlockUnblockCellModel()
    {
        // Only the first highlighted site is used, and get(0) throws when no site is highlighted.
        SiteNode site = getNetworkModel().getHighlightedSites().get(0);
        for (CellModel cell : site.getSiteModel().getCells())
        {
            myItems.add(new BlockUnblockCellItem(cell.getId(), cell.getBlockingStateText(), cell.getBlockingState(), site));
        }
    }

    public void addModelObserver(ModelObserver observer)
    {
        myObservers.addObserver(observer);
    }

    public boolean isAnyRowSelected()
    {
        return !getSelectedItems().isEmpty();
    }

    public void setPriority(int priority)
    {
        myPriority = priority;
    }

    public void block()
    {
        send(BlockOperation.BLOCK);
    }

    public void unblock()
    {
        send(BlockOperation.UNBLOCK);
    }

    public void blockUnblock()
    {
        send(BlockOperation.BLOCK_AND_UNBLOCK);
    }

    private void send(BlockOperation operation)
    {
        // With nothing checked, the empty list is still passed to the network model.
        List<BlockUnblockCellItem> items = getSelectedItems();
        for (BlockUnblockCellItem item : items)
        {
            // Items are changed in place, so the operation and priority stay on them until a later
            // send overwrites both.
            item.setOperation(operation);
            item.setBlockPriority(myPriority);
        }
        getNetworkModel().blockUnblock(items);
    }

    private List<BlockUnblockCellItem> getSelectedItems()
    {
        List<BlockUnblockCellItem> selected = new ArrayList<BlockUnblockCellItem>();
        for (BlockUnblockCellItem item : myItems)
        {
            if (item.isSelected())
            {
                selected.add(item);
            }
        }
        return selected;
    }

    private NetworkModel getNetworkModel()
    {
        return (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);
    }

    public int getRowCount()
    {
        return myItems.size();
    }

    public int getColumnCount()
    {
        return COLUMN_KEYS.length;
    }

    public String getColumnName(int column)
    {
        return myBundle.getString(COLUMN_KEYS[column]);
    }

    public Class<?> getColumnClass(int column)
    {
        return column == 0 ? Boolean.class : column == 1 ? String.class : BlockUnblockCellItem.class;
    }

    public boolean isCellEditable(int row, int column)
    {
        return column == 0;
    }

    public Object getValueAt(int row, int column)
    {
        BlockUnblockCellItem item = myItems.get(row);
        return column == 0 ? Boolean.valueOf(item.isSelected()) : column == 1 ? item.getLocalCellName() : item;
    }

    public void setValueAt(Object value, int row, int column)
    {
        // Any value but Boolean.TRUE, null included, unchecks the row.
        myItems.get(row).setSelected(Boolean.TRUE.equals(value));
        fireTableCellUpdated(row, column);
        // Observers are told after the table is refreshed, so they read the new selection.
        myObservers.notifyObservers(myObservers);
    }
}
