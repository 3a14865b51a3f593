/*
 * Draws a header cell as a centred check box that shows whether every row of a column holds
 * Boolean.TRUE, and flips the whole column when that header is clicked. The constructor wires two
 * listeners: a header mouse listener that acts only when the clicked column's renderer is this
 * very instance, and a model listener that repaints the header on any change so the box follows
 * the rows. A click reads the current state with isAllChecked, then writes the opposite value row
 * by row into the model that a PTableModelSorter wraps.
 */
package com.jalsalor.widgets.table;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Header renderer of a Boolean column: a check box that is checked when every row is checked. Clicking it checks
 * every row, or unchecks every row when all were checked, through the model's setValueAt.
 */
public class CheckBoxHeaderRenderer implements TableCellRenderer {

    private final JTable myTable;
    /**
     * One check box serves every header cell this renderer draws, so its state, border and
     * background are set anew on each call.
     */
    private final JCheckBox myCheckBox = new JCheckBox();

    public CheckBoxHeaderRenderer(JTable table) {
        myTable = table;
        myCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
        myCheckBox.setBorderPainted(true);
        final JTableHeader header = table.getTableHeader();
        header.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                int column = header.columnAtPoint(event.getPoint());
                // columnAtPoint gives -1 outside any column; the identity check keeps clicks on
                // columns drawn by other renderers from toggling anything.
                if (column >= 0
                        && header.getColumnModel().getColumn(column).getHeaderRenderer() == CheckBoxHeaderRenderer.this) {
                    // The header reports a view column, while the model is read and written by
                    // model column; the two differ once columns are moved.
                    checkAll(myTable.convertColumnIndexToModel(column));
                    header.repaint();
                }
            }
        });
        // Any model change, including a single cell edit, may change the all-checked state, so the
        // header is repainted on every event.
        table.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent event) {
                header.repaint();
            }
        });
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        myCheckBox.setSelected(isAllChecked(table.convertColumnIndexToModel(column)));
        myCheckBox.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        myCheckBox.setBackground(table.getTableHeader().getBackground());
        return myCheckBox;
    }

    private boolean isAllChecked(int column) {
        TableModel model = myTable.getModel();
        for (int row = 0; row < model.getRowCount(); row++) {
            if (!Boolean.TRUE.equals(model.getValueAt(row, column))) {
                return false;
            }
        }
        // With no rows the loop never runs and this gives false, so an empty column never shows as
        // checked.
        return model.getRowCount() > 0;
    }

    private void checkAll(int column) {
        Boolean value = Boolean.valueOf(!isAllChecked(column));
        TableModel model = myTable.getModel();
        // the rows are taken first, as a PTableModelSorter may reorder them while they are set
        int[] rows = new int[model.getRowCount()];
        for (int row = 0; row < rows.length; row++) {
            // Example: a sorter showing wrapped rows in the order 2, 0, 1 gives rows {2, 0, 1};
            // row stays below the sorter's row count, so getOriginalIndex never returns -1 here.
            rows[row] = model instanceof PTableModelSorter ? ((PTableModelSorter) model).getOriginalIndex(row) : row;
        }
        if (model instanceof PTableModelSorter) {
            model = ((PTableModelSorter) model).getModel();
        }
        for (int row : rows) {
            // Non-editable cells are skipped, so after a click the column can stay mixed and the
            // box unchecked.
            if (model.isCellEditable(row, column)) {
                model.setValueAt(value, row, column);
            }
        }
    }
}
