/*
 * Presents a ProgressHistory as a read-only Swing table with a time column and a state column. The
 * table registers itself as an observer of the history through CoreUtils.spinOver, and redraws in
 * full whenever the history reports an update. changeModel moves that registration to a new
 * history, and clear removes it. Cell values come straight from the history items, with no local
 * copy of the rows.
 */
package com.jalsalor.sb.ui.progress.history;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.model.Model;
import com.nokia.em.poseidon.frameworks.model.ModelObserver;
import com.jalsalor.sb.frameworks.progress.history.ProgressHistory;
import com.jalsalor.sb.frameworks.progress.history.ProgressHistoryItem;
import com.jalsalor.sb.util.CoreUtils;

import java.util.LinkedList;
import java.util.List;

import javax.swing.table.DefaultTableModel;

public class ProgressHistoryTableModel extends DefaultTableModel implements ModelObserver
{
	/**
	 * Members
	 */
	private ProgressHistory				myModel;
	private List<String>				myColumnNames;

	/**
	 * Column headings are looked up in the resource bundle for this class.
	 */
	private ResourceBundle				myResourceBundle = I18n.getI18n().getBundle(getClass());

	/**
	 * These indices match the order in which the constructor adds the column names.
	 */
	public static final int				COLUMN_TIME	= 0;
	public static final int				COLUMN_STATE	= 1;

	/**
	 * Constructor
	 */
	public ProgressHistoryTableModel(ProgressHistory model)
	{
		super();
		myColumnNames = new LinkedList<String>();
		myColumnNames.add(myResourceBundle.getString("Progress.History.Time"));
		myColumnNames.add(myResourceBundle.getString("Progress.History.State"));
		myModel = model;

		if (myModel != null)
			myModel.addObserver(CoreUtils.spinOver(this));
	}

	/**
	 * Sets a new model.
	 * 
	 * @param model
	 *            The model.
	 */
	public void changeModel(ProgressHistory model)
	{
		// Detaches from the previous history first, so it no longer triggers refreshes of this
		// table.
		clear();
		myModel = model;
		// The new model must not be null, because addObserver is called on it without a check.
		myModel.addObserver(CoreUtils.spinOver(this));
	}

	public void clear()
	{
		if (myModel != null)
			myModel.removeObserver(CoreUtils.spinOver(this));
	}

	@Override
	public String getColumnName(int column)
	{
		return myColumnNames.get(column);
	}

	@Override
	public int getColumnCount()
	{
		// The DefaultTableModel constructor can call this method and getRowCount before the fields
		// of this class are assigned, so both guard against null.
		if (myColumnNames == null)
		{
			return 0;
		}
		return myColumnNames.size();
	}

	@Override
	public int getRowCount()
	{
		if (myModel == null)
		{
			return 0;
		}
		return myModel.getHistory().size();
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
		return String.class;
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		if (myModel == null)
		{
			return null;
		}

		// A null item for this row gives an empty cell, not an exception.
		ProgressHistoryItem histrory = myModel.getHistory(row);
		if (histrory == null)
		{
			return null;
		}

		switch (column)
		{
		case COLUMN_TIME:
			return histrory.getTime();
		case COLUMN_STATE:
			return histrory.getState();
		}

		// Any column index other than the two constants gives an empty string.
		return "";
	}

	@Override
	public void setValueAt(Object value, int row, int column)
	{
		// Unimplemented
	}

	/**
	 * Observer callback method we receive from the model for receiving the updated noification.
	 */
	public void modelUpdated(Model model)
	{
		// The update does not say which rows changed, so the whole table is refreshed.
		fireTableDataChanged();
	}

}
