package com.jalsalor.widgets.table;

import javax.swing.table.TableModel;

/**
 * Turns a cell value into the text that PTableModelSorter filters and sorts by.
 */
public abstract class StringConverter {

    /**
     * @param value the cell value
     * @param row the row of the cell in the model
     * @param column the column of the cell in the model
     * @param model the model holding the cell
     * @return the text of the cell
     */
    public abstract String toString(Object value, int row, int column, TableModel model);
}
