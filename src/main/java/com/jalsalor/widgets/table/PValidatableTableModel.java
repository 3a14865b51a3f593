package com.jalsalor.widgets.table;

import javax.swing.table.TableModel;

/**
 * A table model that tells which of its cells are mandatory, missing or invalid. PTable marks such cells and
 * TableModelValidator checks them.
 */
public interface PValidatableTableModel extends TableModel {

    boolean isMandatory(int row, int column);

    boolean isMissing(int row, int column);

    boolean isValid(int row, int column);
}
