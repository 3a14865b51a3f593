package com.jalsalor.widgets.table;

import javax.swing.JTable;

/**
 * Checks the cells of a table whose model (or the model its PTableModelSorter wraps) is a PValidatableTableModel.
 * A table with another model has no invalid or missing cells.
 */
public class TableModelValidator {

    private final PValidatableTableModel myModel;

    public TableModelValidator(JTable table) {
        myModel = PTable.getValidatableModel(table);
    }

    /**
     * @return true if some cell is not valid
     */
    public boolean hasInvalidCells() {
        return hasCell(false);
    }

    /**
     * @return true if some mandatory cell is missing
     */
    public boolean hasMissingCells() {
        return hasCell(true);
    }

    private boolean hasCell(boolean missing) {
        if (myModel == null) {
            return false;
        }
        for (int row = 0; row < myModel.getRowCount(); row++) {
            for (int column = 0; column < myModel.getColumnCount(); column++) {
                boolean found = missing ? myModel.isMandatory(row, column) && myModel.isMissing(row, column)
                        : !myModel.isValid(row, column);
                if (found) {
                    return true;
                }
            }
        }
        return false;
    }
}
