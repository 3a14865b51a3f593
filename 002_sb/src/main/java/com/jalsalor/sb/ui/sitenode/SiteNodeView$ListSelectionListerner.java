/*
 * Tracks the table's lead cell and publishes it as two runtime properties that the copy-cell
 * action reads. Row selection changes and column selection changes both go into one update method,
 * and the other column-model events are ignored. The row is converted from sorted view order to
 * model order through the view's sorter, so the stored row still names the same site after the
 * table is resorted.
 */
package com.jalsalor.sb.ui.sitenode;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.jalsalor.sb.action.impl.CopySelectedCellAction;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

public class SiteNodeView$ListSelectionListerner implements ListSelectionListener, TableColumnModelListener {

    final SiteNodeView outerView;

    protected SiteNodeView$ListSelectionListerner(SiteNodeView view) {
        outerView = view;
    }

    @Override()
    public void valueChanged(ListSelectionEvent e) {
        updateSelectedCell();
    }

    @Override
	public void columnAdded(TableColumnModelEvent e) {
    	
    }

    @Override
	public void columnRemoved(TableColumnModelEvent e) {
    	
    }

    @Override
	public void columnMoved(TableColumnModelEvent e) {
    	
    }

    @Override
	public void columnMarginChanged(ChangeEvent e) {
    	
    }

    @Override
	public void columnSelectionChanged(ListSelectionEvent e) {
        updateSelectedCell();
    }

    private void updateSelectedCell() {
        int listSelectionLeadSelectionIndex = SiteNodeView.getTable(outerView)
                .getSelectionModel().getLeadSelectionIndex();
        int columnSelectionModelLeadSelectionIndex = SiteNodeView.getTable(
                outerView).getColumnModel().getSelectionModel()
                .getLeadSelectionIndex();
        // When invocationCount is zero, the properties are left unchanged if there is no lead row
        // or column (index -1) or the lead row lies past the last row. For example, lead row 5 in
        // a 5-row table returns, because 5 - 1 < 5. When invocationCount is nonzero, these checks
        // are skipped.
        if (SiteNodeView.invocationCount == 0) {
            if (listSelectionLeadSelectionIndex < 0) {
                return;
            }
            if (columnSelectionModelLeadSelectionIndex < 0) {
                return;
            }
            if (SiteNodeView.getTable(outerView).getRowCount() - 1 < listSelectionLeadSelectionIndex) {
                return;
            }
        }
        // The sorter maps the sorted view row to its model row. If view row 0 shows model row 4,
        // "4" is stored. The column index is stored as the column model reports it.
        int selectedRow = SiteNodeView.getSorter(outerView)
                .getOriginalIndex(listSelectionLeadSelectionIndex);
        int selectedCell = columnSelectionModelLeadSelectionIndex;
        PoseidonRuntime.getRuntime().setRuntimeProperty(
                CopySelectedCellAction.SELECTED_CELL_ROW, "" + selectedRow);
        PoseidonRuntime.getRuntime().setRuntimeProperty(
                CopySelectedCellAction.SELECTED_CELL_COLUMN, "" + selectedCell);
    }
}
