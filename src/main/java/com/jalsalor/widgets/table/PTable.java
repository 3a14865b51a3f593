/*
 * Extends JTable with sorting, inline filtering and cell marking that only work through a
 * PTableModelSorter model. Header clicks go through sortByHeader to the sorter's sortBy; text
 * typed into a filter field reaches applyFilter, which hands one filter text per model column to
 * the sorter's setFilters. Filter fields are created lazily by FilterRow's sizing and layout and
 * kept in myFilterFields by model column. configureEnclosingScrollPane stacks the header and the
 * filter row in the scroll pane's column header. When the sorter replaces its rows it exposes the
 * old mapping in myPreviousRows during the event, and tableChanged uses it to carry the selection
 * over.
 */
package com.jalsalor.widgets.table;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * The table of the widget library. When its model is a PTableModelSorter, a click on a column header sorts by
 * that column (again: the other way round), and the inline filter row (setSimpleFilteringEnabled) hides the rows
 * whose cell text does not contain the text typed above its column, ignoring case. The selected rows stay
 * selected when the rows are reordered. Cells of a PValidatableTableModel that are invalid, or mandatory and
 * missing, get a marking background.
 */
public class PTable extends JTable {

    private static final long serialVersionUID = 1L;

    private static final Color INVALID_BACKGROUND = new Color(255, 190, 190);
    private static final Color MISSING_BACKGROUND = new Color(255, 240, 180);
    /**
     * Client property key on a renderer component whose background prepareRenderer changed, so the
     * change can be undone before the component draws another cell.
     */
    private static final String MARKED = "PTable.marked";

    /**
     * Keyed by model column, filled only through getFilterField and never emptied, so a field and
     * its text outlive hiding or disabling its column.
     */
    private final Map<Integer, JTextField> myFilterFields = new HashMap<Integer, JTextField>();
    /**
     * Stored as exclusions, so every column is filterable until setFilteringEnabled(column, false)
     * is called.
     */
    private final Set<Integer> myUnfilteredColumns = new HashSet<Integer>();
    private final JPanel myFilterRow = new FilterRow();
    private boolean mySimpleFiltering;
    private boolean myStandalone = true;

    public PTable(TableModel model) {
        super(model);
        // Stays hidden until setSimpleFilteringEnabled(true); configureEnclosingScrollPane
        // installs it only once filtering has been enabled.
        myFilterRow.setVisible(false);
        getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                sortByHeader(event);
            }
        });
        // The look and feel's header renderer is captured once and wrapped, so only the icon of
        // the label it returns is changed.
        final TableCellRenderer headerRenderer = getTableHeader().getDefaultRenderer();
        getTableHeader().setDefaultRenderer(new TableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column) {
                Component component = headerRenderer.getTableCellRendererComponent(table, value, isSelected,
                        hasFocus, row, column);
                if (component instanceof JLabel && getModel() instanceof PTableModelSorter) {
                    PTableModelSorter sorter = (PTableModelSorter) getModel();
                    String icon = sorter.isAscending() ? "Table.ascendingSortIcon" : "Table.descendingSortIcon";
                    // getSortColumn is -1 before any sort and matches no column; every other
                    // header gets a null icon, clearing one left on a shared label.
                    boolean sorted = sorter.getSortColumn() == convertColumnIndexToModel(column);
                    ((JLabel) component).setIcon(sorted ? UIManager.getIcon(icon) : null);
                }
                return component;
            }
        });
        // Filter fields are placed from the header rectangles, so any column addition, removal,
        // move or width change re-lays out the filter row.
        getColumnModel().addColumnModelListener(new TableColumnModelListener() {
            public void columnAdded(TableColumnModelEvent event) {
                myFilterRow.revalidate();
            }

            public void columnRemoved(TableColumnModelEvent event) {
                myFilterRow.revalidate();
            }

            public void columnMoved(TableColumnModelEvent event) {
                myFilterRow.revalidate();
            }

            public void columnMarginChanged(ChangeEvent event) {
                myFilterRow.revalidate();
            }

            public void columnSelectionChanged(ListSelectionEvent event) {
            }
        });
    }

    /**
     * Shows or hides the inline filter row above the rows. While it is hidden, no row is filtered out.
     */
    public void setSimpleFilteringEnabled(boolean enabled) {
        mySimpleFiltering = enabled;
        myFilterRow.setVisible(enabled);
        // Installs the filter row if the table already sits in a scroll pane; JTable calls this
        // method again when it is added to one later.
        configureEnclosingScrollPane();
        // When disabled, applyFilter passes all-null filters, so every row returns while the typed
        // texts stay in the fields.
        applyFilter();
    }

    /**
     * Gives the model column a filter field in the filter row, or takes it away.
     */
    public void setFilteringEnabled(int column, boolean enabled) {
        if (enabled) {
            myUnfilteredColumns.remove(column);
        }
        else {
            myUnfilteredColumns.add(column);
        }
        // Revalidation re-runs FilterRow.doLayout, which shows or hides this column's field;
        // applyFilter then drops or restores its text.
        myFilterRow.revalidate();
        applyFilter();
    }

    /**
     * A standalone table keeps the border of its scroll pane; an embedded one has none.
     */
    public void setStandalone(boolean standalone) {
        myStandalone = standalone;
        configureEnclosingScrollPane();
    }

    /**
     * Empties every filter field.
     */
    public void clearInlineFilter() {
        for (JTextField field : myFilterFields.values()) {
            // Each change fires the field's document listener, so the rows are refiltered as the
            // fields are emptied.
            field.setText("");
        }
    }

    /**
     * Repaints the header with the rows, so that a header showing their state (CheckBoxHeaderRenderer) follows them.
     */
    @Override
    public void repaint(long time, int x, int y, int width, int height) {
        // JComponent's other repaint overloads end in this one, so any repaint of rows also
        // repaints the header.
        super.repaint(time, x, y, width, height);
        if (getTableHeader() != null) {
            getTableHeader().repaint();
        }
    }

    @Override
    protected void configureEnclosingScrollPane() {
        super.configureEnclosingScrollPane();
        // Only acts when this table is the view of a viewport inside a scroll pane, as super's
        // method requires.
        Container viewport = getParent();
        if (!(viewport instanceof JViewport) || !(viewport.getParent() instanceof JScrollPane)
                || ((JViewport) viewport).getView() != this) {
            return;
        }
        JScrollPane scrollPane = (JScrollPane) viewport.getParent();
        if (!myStandalone) {
            scrollPane.setBorder(BorderFactory.createEmptyBorder());
        }
        // Once the filter row has a parent it stays in the composite header after filtering is
        // disabled, where it is merely hidden.
        if (mySimpleFiltering || myFilterRow.getParent() != null) {
            // Replacing the column header view with one panel keeps the filter row in the column
            // header viewport, which scrolls sideways with the rows.
            JPanel header = new JPanel(new BorderLayout());
            header.add(getTableHeader(), BorderLayout.NORTH);
            header.add(myFilterRow, BorderLayout.SOUTH);
            scrollPane.setColumnHeaderView(header);
        }
    }

    /**
     * Keeps the selected rows selected when a PTableModelSorter model reorders its rows.
     */
    @Override
    public void tableChanged(TableModelEvent event) {
        TableModel model = getModel();
        // myPreviousRows is non-null only while the sorter's replaceRows is firing, so ordinary
        // updates go straight to JTable.
        int[] previous = model instanceof PTableModelSorter ? ((PTableModelSorter) model).myPreviousRows : null;
        ListSelectionModel selection = getSelectionModel();
        if (previous == null || selection == null || selection.isSelectionEmpty()) {
            super.tableChanged(event);
            return;
        }
        Set<Integer> selected = new HashSet<Integer>();
        // Selected view rows become wrapped-model rows through the old mapping: with previous {4,
        // 1, 7} and view rows 0 and 2 selected, selected is {4, 7}.
        for (int row = selection.getMinSelectionIndex(); row <= selection.getMaxSelectionIndex(); row++) {
            if (row < previous.length && selection.isSelectedIndex(row)) {
                selected.add(previous[row]);
            }
        }
        int lead = selection.getLeadSelectionIndex();
        int leadRow = lead >= 0 && lead < previous.length ? previous[lead] : -1;
        // The clear done by super.tableChanged and the re-selection below happen inside one
        // adjusting run, so listeners waiting for its end see the final selection only.
        selection.setValueIsAdjusting(true);
        super.tableChanged(event);
        PTableModelSorter sorter = (PTableModelSorter) model;
        int newLead = -1;
        // Continuing the example, a new mapping {7, 2, 4} selects view rows 0 and 2 again.
        for (int row = 0; row < sorter.getRowCount(); row++) {
            int original = sorter.getOriginalIndex(row);
            if (selected.contains(original)) {
                selection.addSelectionInterval(row, row);
                newLead = original == leadRow ? row : newLead;
            }
        }
        // addSelectionInterval moves the lead to its argument, so the old lead row is added once
        // more, last, to become the lead again.
        if (newLead >= 0) {
            selection.addSelectionInterval(newLead, newLead);
        }
        selection.setValueIsAdjusting(false);
    }

    /**
     * Marks invalid cells, and missing mandatory ones, of a PValidatableTableModel.
     */
    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        // Clearing the background lets the renderer fall back to its normal colours before
        // super.prepareRenderer configures it for this cell.
        if (renderer instanceof JComponent && ((JComponent) renderer).getClientProperty(MARKED) != null) {
            ((JComponent) renderer).putClientProperty(MARKED, null);
            ((JComponent) renderer).setBackground(null);
        }
        Component component = super.prepareRenderer(renderer, row, column);
        PValidatableTableModel model = getValidatableModel(this);
        if (model == null || !(component instanceof JComponent)) {
            return component;
        }
        // Validity is asked of the wrapped model, so a sorter's view row is mapped through the
        // sorter first.
        int modelRow = getModel() instanceof PTableModelSorter
                ? ((PTableModelSorter) getModel()).getOriginalIndex(row) : convertRowIndexToModel(row);
        int modelColumn = convertColumnIndexToModel(column);
        Color mark = null;
        // Invalid takes precedence: a cell that is both invalid and a missing mandatory cell gets
        // the invalid colour.
        if (!model.isValid(modelRow, modelColumn)) {
            mark = INVALID_BACKGROUND;
        }
        else if (model.isMandatory(modelRow, modelColumn) && model.isMissing(modelRow, modelColumn)) {
            mark = MISSING_BACKGROUND;
        }
        if (mark != null) {
            // a DefaultTableCellRenderer keeps a background that is set; MARKED has it reset before the next cell
            ((JComponent) component).putClientProperty(MARKED, Boolean.TRUE);
            component.setBackground(mark);
        }
        return component;
    }

    /**
     * @return the table's model, or the model its PTableModelSorter wraps, if that is a PValidatableTableModel
     */
    static PValidatableTableModel getValidatableModel(JTable table) {
        TableModel model = table.getModel();
        if (model instanceof PTableModelSorter) {
            model = ((PTableModelSorter) model).getModel();
        }
        return model instanceof PValidatableTableModel ? (PValidatableTableModel) model : null;
    }

    private void sortByHeader(MouseEvent event) {
        int column = getTableHeader().columnAtPoint(event.getPoint());
        // Clicks outside any column, non-left clicks, non-sorter models and check-box header
        // columns, which toggle rows instead, do not sort.
        if (!(getModel() instanceof PTableModelSorter) || column < 0 || !SwingUtilities.isLeftMouseButton(event)
                || getColumnModel().getColumn(column).getHeaderRenderer() instanceof CheckBoxHeaderRenderer) {
            return;
        }
        if (isEditing()) {
            // A running edit is stopped first, so its value is stored at its row before the rows
            // are reordered.
            getCellEditor().stopCellEditing();
        }
        ((PTableModelSorter) getModel()).sortBy(convertColumnIndexToModel(column));
        getTableHeader().repaint();
    }

    private void applyFilter() {
        if (!(getModel() instanceof PTableModelSorter)) {
            return;
        }
        // Example with three model columns and fields for columns 0 and 2 holding " ab " and "":
        // the result is {"ab", null, ""}; the sorter treats null and empty alike as no filter.
        String[] filters = new String[getModel().getColumnCount()];
        for (Map.Entry<Integer, JTextField> entry : myFilterFields.entrySet()) {
            int column = entry.getKey();
            // column < filters.length ignores fields of columns the model no longer has.
            if (mySimpleFiltering && column < filters.length && !myUnfilteredColumns.contains(column)) {
                filters[column] = entry.getValue().getText().trim();
            }
        }
        ((PTableModelSorter) getModel()).setFilters(filters);
    }

    private JTextField getFilterField(int modelColumn) {
        JTextField field = myFilterFields.get(modelColumn);
        if (field == null) {
            field = new JTextField();
            field.setName("InlineFilter" + modelColumn);
            field.getDocument().addDocumentListener(new DocumentListener() {
                public void insertUpdate(DocumentEvent event) {
                    applyFilter();
                }

                public void removeUpdate(DocumentEvent event) {
                    applyFilter();
                }

                public void changedUpdate(DocumentEvent event) {
                    applyFilter();
                }
            });
            myFilterFields.put(modelColumn, field);
            // Fields are added to the filter row only here, on first request from FilterRow's
            // sizing or layout.
            myFilterRow.add(field);
        }
        return field;
    }

    /**
     * The row of filter fields, each laid out under the header of its column.
     */
    private class FilterRow extends JPanel {

        private static final long serialVersionUID = 1L;

        FilterRow() {
            // No layout manager: doLayout sets each field's bounds itself.
            super(null);
        }

        @Override
        public Dimension getPreferredSize() {
            // The height is taken from the field of model column 0, which is created here if it
            // does not exist yet.
            return new Dimension(getColumnModel().getTotalColumnWidth(), getFilterField(0).getPreferredSize().height);
        }

        @Override
        public void doLayout() {
            // a field is hidden only when it has no column to stand under: hiding the one typed in would take its focus
            Set<JTextField> laidOut = new HashSet<JTextField>();
            for (int column = 0; column < getColumnModel().getColumnCount(); column++) {
                int modelColumn = convertColumnIndexToModel(column);
                JTextField field = getFilterField(modelColumn);
                Rectangle header = getTableHeader().getHeaderRect(column);
                // Example: headers at x 0 width 80 and x 80 width 120 put fields over 0 to 80 and
                // 80 to 200.
                field.setBounds(header.x, 0, header.width, getHeight());
                field.setVisible(!myUnfilteredColumns.contains(modelColumn));
                laidOut.add(field);
            }
            for (JTextField field : myFilterFields.values()) {
                // Fields without a view column are hidden; those laid out above keep the
                // visibility set there.
                field.setVisible(field.isVisible() && laidOut.contains(field));
            }
        }
    }
}
