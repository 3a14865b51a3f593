/*
 * Stand-in for the Poseidon host's alarm details view: the panel beside the alarm table that shows the selected
 * alarm. Subclasses build their own area (createDetailsArea, called from the constructor) and fill the
 * protected labels they create; labels left null are skipped. The value labels are the widget library's static
 * labels (the program turns their auto tooltip on).
 */
package com.nokia.em.poseidon.services.alarmsview;

import com.nokia.em.poseidon.frameworks.alarm.PAlarmEntry;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.jalsalor.widgets.labels.PStaticLabel;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PAlarmDetailsView extends JPanel {

    protected PStaticLabel myStatusValue;
    protected PStaticLabel myStartedValue;
    protected PStaticLabel myClearedValue;
    protected PStaticLabel myCodeValue;
    protected JLabel myAddtionalInfoTitleLabel;

    public PAlarmDetailsView(PAlarmDetailsController controller) {
        super(new BorderLayout());
        add(createDetailsArea(), BorderLayout.NORTH);
    }

    protected JPanel createDetailsArea() {
        JPanel details = new JPanel(new GridLayout(0, 2, 5, 2));
        details.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        myStatusValue = addRow(details, "PAlarmDetailsView.AlarmStatus_Text");
        myStartedValue = addRow(details, "PAlarmDetailsView.AlarmStarted_Text");
        myClearedValue = addRow(details, "PAlarmDetailsView.AlarmCleared_Text");
        myCodeValue = addRow(details, "PAlarmDetailsView.ReportedAlarm_Text");
        return details;
    }

    private static PStaticLabel addRow(JPanel details, String key) {
        PStaticLabel value = new PStaticLabel();
        details.add(new JLabel(I18n.getI18n().getBaseBundle().getString(key)));
        details.add(value);
        return value;
    }

    public void refreshView(PAlarmEntry alarm) {
        ResourceBundle bundle = I18n.getI18n().getBaseBundle();
        setValue(myStatusValue, bundle.getString(alarm.isActive()
                ? "PAlarmDetailsView.Active_Text" : "PAlarmDetailsView.Cleared_Text"));
        setValue(myStartedValue, AlarmTableModel.format(alarm.getTime()));
        setValue(myClearedValue, AlarmTableModel.format(alarm.getClearTime()));
        setValue(myCodeValue, alarm.getAlarmCode() + " " + alarm.getDescription());
        revalidate();
        repaint();
    }

    public void resetViewToDefault() {
        setValue(myStatusValue, "");
        setValue(myStartedValue, "");
        setValue(myClearedValue, "");
        setValue(myCodeValue, "");
        revalidate();
        repaint();
    }

    private static void setValue(JLabel label, String text) {
        if (label != null) {
            label.setText(text);
        }
    }
}
