/*
 * Read-only, two-column Swing table model over a ProgressHistory: column 0 gives each item's time
 * and column 1 its state. It registers itself, wrapped by CoreUtils.spinOver, as an observer of
 * the history. Each update is answered with fireTableDataChanged, so the table redraws whenever
 * the history changes. changeModel moves this registration to another history and clear removes
 * it; the owning view calls clear on dispose. Column headers come from the class's resource
 * bundle.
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

public class ProgressHistoryTableModel
    extends DefaultTableModel
    implements ModelObserver
{
    
    public ProgressHistoryTableModel(ProgressHistory history)
    {
        bundle = I18n.getI18n().getBundle(getClass());
        columnNames = new LinkedList<String>();
        // Headers are added in column order. This first one labels column 0, which getValueAt
        // fills with the time; the next one labels column 1, the state.
        columnNames.add(bundle.getString(strings[1]));
        columnNames.add(bundle.getString(strings[0]));
        this.history = history;
        // With guardFlag at zero and a null history, no observer is registered; the model then
        // reports zero rows and null cells.
        if(ProgressHistoryController.guardFlag != 0 || history != null)
            this.history.addObserver(CoreUtils.spinOver(this));
    }
    
    public void changeModel(ProgressHistory history)
    {
        // Detaching from the current history first stops it from pushing updates into this model
        // after the switch. The new history must not be null, because it is used without a check.
        clear();
        this.history = history;
        this.history.addObserver(CoreUtils.spinOver(this));
    }
    
    public void clear()
    {
        if(ProgressHistoryController.guardFlag != 0 || history != null)
            history.removeObserver(CoreUtils.spinOver(this));
    }

    @Override
    public String getColumnName(int column)
    {
        return columnNames.get(column);
    }
    
    @Override
    public int getColumnCount()
    {
        if(ProgressHistoryController.guardFlag != 0 || columnNames != null)
            return columnNames.size();
        else
            return 0;
    }

    @Override
    public int getRowCount()
    {
        // For example, a history holding 4 items gives 4 rows, and no history gives 0.
        return (ProgressHistoryController.guardFlag != 0 || history != null) ? history.getHistory().size() : 0;
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
        return false;
    }
    
    @Override
    public Class<?> getColumnClass(int column)
    {
        return String.class;
    }

    @Override
    public Object getValueAt(int row, int column)
    {
        if(ProgressHistoryController.guardFlag == 0 && history == null)
            return null;
        ProgressHistoryItem item = history.getHistory(row);
        // A row whose item lookup returns null shows a null cell.
        if(item == null)
            return null;
        switch(column)
        {
        
        case 0:
            return item.getTime();

        case 1:
            return item.getState();
        }
        // Any column other than 0 or 1 yields an empty string instead of null.
        return "";
    }

    /**
     * Edits are discarded. Together with isCellEditable returning false, this keeps the table
     * read-only.
     */
    @Override
    public void setValueAt(Object value, int row, int column)
    {
    }

    @Override
    public void modelUpdated(Model model)
    {
        fireTableDataChanged();
    }
    
    public static final int COLUMN_TIME = 0;
    public static final int COLUMN_STATE = 1;
    private ProgressHistory history;
    private List<String> columnNames;
    private ResourceBundle bundle;

    static
    {
        // XOR key used to decode the string table
        String key = "T\177M[w";
        String decoded[] = new String[2];
        String s;
        char chars[];
        int length;

        s = "";
        length = (chars = s.toCharArray()).length;
        for(int pos = 0; length > pos;)
            chars[pos] ^= key.charAt(pos++ % 5);

        decoded[0] = (new String(chars)).intern();

        s = "";
        length = (chars = s.toCharArray()).length;
        for(int pos = 0; length > pos;)
            chars[pos] ^= key.charAt(pos++ % 5);

        decoded[1] = (new String(chars)).intern();
        strings = decoded;
    }

    /**
     * Holds the decoded resource keys of this class
     */
    private static final String strings[];
}
