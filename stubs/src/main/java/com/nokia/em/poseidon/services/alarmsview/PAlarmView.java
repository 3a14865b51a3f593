/*
 * Stand-in for the Poseidon host's alarm view: a table of the raised alarms (severity, state, time, alarm code,
 * source, description) and, beside it, the details view the application handed in. Selecting a row tells the
 * PAlarmGuiListeners and shows the alarm in the details view; an optional inline filter shows only the rows
 * that contain its text.
 */
package com.nokia.em.poseidon.services.alarmsview;

import com.nokia.em.poseidon.frameworks.alarm.PAlarmEntry;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableRowSorter;

public class PAlarmView extends JPanel {

    private final PAlarmViewService myService;
    private final AlarmTableModel myModel;
    private final JTable myTable;
    private final TableRowSorter<AlarmTableModel> mySorter;
    private final JPanel myFilterBar = new JPanel(new FlowLayout(FlowLayout.LEADING));
    private final JTextField myFilter = new JTextField(20);
    private final JSplitPane mySplit;
    private PAlarmDetailsView myDetailsView;
    private PAlarmEntry mySelected;

    PAlarmView(PAlarmViewService service, AlarmTableModel model) {
        super(new BorderLayout());
        myService = service;
        myModel = model;
        myTable = new JTable(model);
        mySorter = new TableRowSorter<AlarmTableModel>(model);
        myTable.setRowSorter(mySorter);
        myTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        myTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    selectionChanged();
                }
            }
        });
        model.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                showDetails();
            }
        });

        ResourceBundle bundle = I18n.getI18n().getBaseBundle();
        JButton clear = new JButton(bundle.getString("PAlarmView.ClearInlineFilter_Text"));
        clear.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                myFilter.setText("");
            }
        });
        myFilter.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                filterChanged();
            }

            public void removeUpdate(DocumentEvent e) {
                filterChanged();
            }

            public void changedUpdate(DocumentEvent e) {
                filterChanged();
            }
        });
        myFilterBar.add(new JLabel(bundle.getString("PAlarmView.Filter_Text")));
        myFilterBar.add(myFilter);
        myFilterBar.add(clear);
        myFilterBar.setVisible(false);

        mySplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(myTable), null);
        mySplit.setResizeWeight(0.7);
        add(myFilterBar, BorderLayout.NORTH);
        add(mySplit, BorderLayout.CENTER);
    }

    void setDetailsView(PAlarmDetailsView detailsView) {
        myDetailsView = detailsView;
        mySplit.setRightComponent(detailsView);
        showDetails();
    }

    void setInlineFiltering(boolean enabled) {
        if (!enabled) {
            myFilter.setText("");
        }
        myFilterBar.setVisible(enabled);
        revalidate();
    }

    private void filterChanged() {
        String text = myFilter.getText().trim();
        mySorter.setRowFilter(text.length() == 0 ? null
                : RowFilter.<AlarmTableModel, Integer>regexFilter("(?i)" + Pattern.quote(text)));
        PFilteringCriteria criteria = new PFilteringCriteria(text);
        for (PAlarmGuiListener listener : myService.getListeners()) {
            listener.filteringCriteriaChangedNofity(criteria);
        }
    }

    private void selectionChanged() {
        int row = myTable.getSelectedRow();
        PAlarmEntry alarm = row < 0 ? null : myModel.getAlarm(myTable.convertRowIndexToModel(row));
        if (alarm == mySelected) {
            return;
        }
        PAlarmEntry old = mySelected;
        mySelected = alarm;
        for (PAlarmGuiListener listener : myService.getListeners()) {
            if (old != null) {
                listener.alarmDeselectedNotify(old);
            }
            if (alarm != null) {
                listener.alarmSelectedNotify(alarm);
            }
        }
        showDetails();
    }

    private void showDetails() {
        if (myDetailsView == null) {
            return;
        }
        if (mySelected == null) {
            myDetailsView.resetViewToDefault();
        }
        else {
            myDetailsView.refreshView(mySelected);
        }
    }
}
