/*
 * Stand-in part of the Poseidon host's alarm view: the rows of the alarm table, one per raised alarm (active or
 * cleared). Changes may come from any thread; the rows change on the event dispatch thread.
 */
package com.nokia.em.poseidon.services.alarmsview;

import com.nokia.em.poseidon.frameworks.alarm.PAlarmEntry;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class AlarmTableModel extends AbstractTableModel implements PropertyChangeListener {

    private static final String[] COLUMNS = { "Severity", "State", "Time", "Code", "Source", "Description" };

    private final List<PAlarmEntry> myRows = new ArrayList<PAlarmEntry>();

    static String format(Calendar time) {
        return time == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time.getTime());
    }

    void add(final PAlarmEntry alarm) {
        onEDT(new Runnable() {
            public void run() {
                if (indexOf(alarm) < 0) {
                    alarm.addPropertyChangeListener(AlarmTableModel.this);
                    myRows.add(alarm);
                    fireTableRowsInserted(myRows.size() - 1, myRows.size() - 1);
                }
            }
        });
    }

    void remove(final PAlarmEntry alarm) {
        onEDT(new Runnable() {
            public void run() {
                int row = indexOf(alarm);
                if (row >= 0) {
                    alarm.removePropertyChangeListener(AlarmTableModel.this);
                    myRows.remove(row);
                    fireTableRowsDeleted(row, row);
                }
            }
        });
    }

    public void propertyChange(PropertyChangeEvent event) {
        final PAlarmEntry alarm = (PAlarmEntry) event.getSource();
        onEDT(new Runnable() {
            public void run() {
                int row = indexOf(alarm);
                if (row >= 0) {
                    fireTableRowsUpdated(row, row);
                }
            }
        });
    }

    PAlarmEntry getAlarm(int row) {
        return myRows.get(row);
    }

    public int getRowCount() {
        return myRows.size();
    }

    public int getColumnCount() {
        return COLUMNS.length;
    }

    public String getColumnName(int column) {
        return I18n.getI18n().getBaseBundle().getString("PAlarmView.Column" + COLUMNS[column] + "_Text");
    }

    public Class<?> getColumnClass(int column) {
        return column == 3 ? Long.class : String.class;
    }

    public Object getValueAt(int row, int column) {
        PAlarmEntry alarm = myRows.get(row);
        ResourceBundle bundle = I18n.getI18n().getBaseBundle();
        switch (column) {
            case 0:
                String key = "PAlarmView.Severity" + alarm.getSeverity() + "_Text";
                String text = bundle.getString(key);
                return key.equals(text) ? String.valueOf(alarm.getSeverity()) : text;
            case 1:
                return bundle.getString(alarm.isActive() ? "PAlarmDetailsView.Active_Text" : "PAlarmDetailsView.Cleared_Text");
            case 2:
                return format(alarm.getTime());
            case 3:
                return alarm.getAlarmCode();
            case 4:
                return alarm.getSource();
            default:
                return alarm.getDescription();
        }
    }

    private int indexOf(PAlarmEntry alarm) {
        for (int i = 0; i < myRows.size(); i++) {
            if (myRows.get(i) == alarm) {
                return i;
            }
        }
        return -1;
    }

    private static void onEDT(Runnable task) {
        if (EventQueue.isDispatchThread()) {
            task.run();
        }
        else {
            EventQueue.invokeLater(task);
        }
    }
}
