package com.jalsalor.widgets.table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A table model showing the rows of another model, sorted by one column and filtered by a text per column. Its
 * rows are the rows a PTable shows; getOriginalIndex gives the row of the wrapped model. A PTable sorts it when
 * a column header is clicked and filters it from its inline filter row.
 */
public class PTableModelSorter extends AbstractTableModel implements TableModelListener {

    private static final long serialVersionUID = 1L;

    private final TableModel myModel;
    private final Map<Integer, Comparator<?>> myComparators = new HashMap<Integer, Comparator<?>>();
    private StringConverter myConverter;
    private int mySortColumn = -1;
    private boolean myAscending = true;
    private String[] myFilters = new String[0];
    private int[] myRows;

    /** The row mapping before the rows were last reordered, while the event about it is fired; else null. */
    int[] myPreviousRows;

    public PTableModelSorter(TableModel model) {
        myModel = model;
        myRows = computeRows();
        myModel.addTableModelListener(this);
    }

    /**
     * Sorts the column with the given comparator, which gets the cell values.
     */
    public void addSortColumn(int column, Comparator<?> comparator) {
        myComparators.put(column, comparator);
    }

    /**
     * Sets the converter giving the cell texts that are filtered, and sorted where there is no comparator.
     */
    public void setStringConverter(StringConverter converter) {
        myConverter = converter;
        reorder();
    }

    /**
     * @param row a row of this model
     * @return the row of the wrapped model, or -1 if there is no such row
     */
    public int getOriginalIndex(int row) {
        return row >= 0 && row < myRows.length ? myRows[row] : -1;
    }

    TableModel getModel() {
        return myModel;
    }

    int getSortColumn() {
        return mySortColumn;
    }

    boolean isAscending() {
        return myAscending;
    }

    /**
     * Sorts by the column; the same column again turns the order round.
     */
    void sortBy(int column) {
        myAscending = column != mySortColumn || !myAscending;
        mySortColumn = column;
        reorder();
    }

    /**
     * Shows only the rows whose cell text contains the filter of its column, ignoring case.
     */
    void setFilters(String[] filters) {
        myFilters = filters;
        reorder();
    }

    public int getRowCount() {
        return myRows.length;
    }

    public int getColumnCount() {
        return myModel.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return myModel.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return myModel.getColumnClass(column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return myModel.isCellEditable(myRows[row], column);
    }

    public Object getValueAt(int row, int column) {
        return myModel.getValueAt(myRows[row], column);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        myModel.setValueAt(value, myRows[row], column);
    }

    /**
     * Follows a change of the wrapped model: updates that keep the order are passed on as updates, anything else
     * as a change of all rows.
     */
    public void tableChanged(TableModelEvent event) {
        int[] rows = computeRows();
        if (event.getFirstRow() == TableModelEvent.HEADER_ROW) {
            myRows = rows;
            fireTableStructureChanged();
        }
        else if (event.getType() == TableModelEvent.UPDATE && rows.length > 0 && Arrays.equals(rows, myRows)) {
            fireTableChanged(new TableModelEvent(this, 0, rows.length - 1, event.getColumn()));
        }
        else {
            replaceRows(rows);
        }
    }

    private void reorder() {
        int[] rows = computeRows();
        if (!Arrays.equals(rows, myRows)) {
            replaceRows(rows);
        }
    }

    private void replaceRows(int[] rows) {
        myPreviousRows = myRows;
        myRows = rows;
        try {
            fireTableDataChanged();
        }
        finally {
            myPreviousRows = null;
        }
    }

    private int[] computeRows() {
        List<Integer> rows = new ArrayList<Integer>();
        for (int row = 0; row < myModel.getRowCount(); row++) {
            if (matchesFilters(row)) {
                rows.add(row);
            }
        }
        if (mySortColumn >= 0 && mySortColumn < myModel.getColumnCount()) {
            Comparator<Integer> order = (row1, row2) -> compareRows(row1, row2);
            rows.sort(myAscending ? order : order.reversed());
        }
        int[] result = new int[rows.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = rows.get(i);
        }
        return result;
    }

    private boolean matchesFilters(int row) {
        for (int column = 0; column < myFilters.length && column < myModel.getColumnCount(); column++) {
            String filter = myFilters[column];
            if (filter != null && !filter.isEmpty()
                    && !getText(row, column).toLowerCase().contains(filter.toLowerCase())) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private int compareRows(int row1, int row2) {
        Object value1 = myModel.getValueAt(row1, mySortColumn);
        Object value2 = myModel.getValueAt(row2, mySortColumn);
        if (value1 == null || value2 == null) {
            return value1 == value2 ? 0 : (value1 == null ? -1 : 1);
        }
        Comparator comparator = myComparators.get(mySortColumn);
        if (comparator != null) {
            return comparator.compare(value1, value2);
        }
        if (value1 instanceof Comparable && !(value1 instanceof String) && value1.getClass() == value2.getClass()) {
            return ((Comparable) value1).compareTo(value2);
        }
        return String.CASE_INSENSITIVE_ORDER.compare(getText(row1, mySortColumn), getText(row2, mySortColumn));
    }

    private String getText(int row, int column) {
        Object value = myModel.getValueAt(row, column);
        if (myConverter != null) {
            String text = myConverter.toString(value, row, column, myModel);
            return text == null ? "" : text;
        }
        return value == null ? "" : value.toString();
    }
}
