/*
 * Builds and refreshes a Swing alarm details panel laid out as a two-column GridBagLayout grid.
 * The grid shows a title, status and start time, a hardware-path row, alarm code and type rows, a
 * reported-alarm section and a nested panel of additional information. createDetailsArea creates
 * every label and panel field. refreshView and resetViewToDefault only change the visibility and
 * text of those fields, so they need createDetailsArea to have run first or they would hit null
 * fields. For AlarmModel entries, refreshView updates the path row, then the code and type rows,
 * then the additional-info panel, and finally hands the entry to the superclass.
 */
package com.jalsalor.sb.ui.alarm;

import com.nokia.em.poseidon.frameworks.alarm.PAlarmEntry;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.services.alarmsview.PAlarmDetailsController;
import com.nokia.em.poseidon.services.alarmsview.PAlarmDetailsView;
import com.nokia.em.poseidon.util.TextUtils;
import com.jalsalor.sb.frameworks.alarm.AlarmModel;
import com.jalsalor.widgets.ClientProperties;
import com.jalsalor.widgets.labels.PLabel;
import com.jalsalor.widgets.labels.PStaticLabel;
import com.jalsalor.widgets.layout.ExtendedGridBagConstraints;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

public class SBAlarmDetailsView extends PAlarmDetailsView {

  /**
   * Created in createDetailsArea, refilled for each alarm by buildAdditionalInfoArea and emptied
   * by resetViewToDefault.
   */
  protected JPanel additionalInfoPanel;

  /**
   * These two label/value pairs for the code and type rows are always shown or hidden together
   * through setTransportSpecificLabelsVisible.
   */
  private PLabel myCodeLabel;
  private PStaticLabel myTransportCodeValue;
  private PLabel myTypeLabel;
  private PStaticLabel myTypeValue;
  /**
   * refreshView shows this pair only when isValid accepts the alarm's hardware path.
   */
  private PLabel myHWPathLabel;
  private PStaticLabel myHWPathValue;

  /**
   * A hardware path equal to this marker, ignoring case, counts as absent.
   */
  private static final String UNKNOWN_STRING = "Coreasset_Unknown";
  private static final String KEY_ALARM_DETAILS_VIEW = "PAlarmDetailsView.Addtional_Information";

  /**
   * Declared before the static block because static initializers run in textual order, and the
   * block below reads this bundle.
   */
  private static ResourceBundle resourceBundle = I18n.getI18n().getBaseBundle();

  /**
   * Maps an integer read from an entry's "EventType" value to localized type text. getAlarmType
   * falls back to unknown text for any integer missing here.
   */
  private static final Map<Integer, String> alarmTypeMap = new HashMap<Integer, String>();

  /**
   * The value for this key goes on its own full-width row below its title instead of beside it.
   */
  private static final String ALARM_INFO_FAULT_REASON = "Alarm.additionalInfo.AdditionalFaultReason_Text";

  static {
    // Five fixed entries, filled once when the class loads.
    alarmTypeMap.put(22, resourceBundle.getString("EmAlarmDetailsView.AlarmTypeCommunication_Text"));
    alarmTypeMap.put(26, resourceBundle.getString("EmAlarmDetailsView.AlarmTypeEnvironmental_Text"));
    alarmTypeMap.put(25, resourceBundle.getString("EmAlarmDetailsView.AlarmTypeEquipment_Text"));
    alarmTypeMap.put(24, resourceBundle.getString("EmAlarmDetailsView.AlarmTypeProcessingError_Text"));
    alarmTypeMap.put(23, resourceBundle.getString("EmAlarmDetailsView.AlarmTypeQualityOfService_Text"));
  }

  /**
   * Constructor
   *
   * @param controller
   */
  public SBAlarmDetailsView(PAlarmDetailsController controller) {
    super(controller);
  }

  /**
   * Creates the details area of the alarm details view
   *
   * @return details panel
   */
  @SuppressWarnings({ "CQ_UNRESOLVED_CQ_ELEMENT_SCOPE", "CQ_UNRESOLVED_CQ_ELEMENT_SYMBOL" })
  @Override
  protected JPanel createDetailsArea() {
    // create main panel
    JPanel details = new JPanel();
    // Labels go in the left column with weightx 0. Values go in the right column with weightx 1
    // and horizontal fill, so the values take any extra width.
    details.setLayout(new GridBagLayout());
    // use extended constraints: Simply includes the methods nextRow() and nextColumn()
    ExtendedGridBagConstraints constraints = new ExtendedGridBagConstraints();

    // hide the lower edge of the details panel
    details.putClientProperty("visibleLowerEdge", false);

    // create detail view title
    PLabel detailsViewTitle = new PLabel();
    detailsViewTitle.setLabelType(ClientProperties.LABEL_TITLE);

    detailsViewTitle.setText(resourceBundle.getString("PAlarmDetailsView.Details_Text"));
    // GridBagLayout copies the constraints on each add, so one object is safely reused. Each row
    // must reset every field it needs, because earlier values carry over.
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.fill = GridBagConstraints.NONE;
    constraints.insets = new Insets(12, 12, 12, 0);
    details.add(detailsViewTitle, constraints);

    // add current alarm status to details area
    PLabel statusLabel = new PLabel();
    statusLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
    statusLabel.setText(resourceBundle.getString("PAlarmDetailsView.AlarmStatus_Text"));
    constraints.nextRow();
    constraints.weightx = 0;
    constraints.insets = new Insets(0, 12, 0, 0);
    details.add(statusLabel, constraints);

    // Inherited field, assigned here.
    myStatusValue = new PStaticLabel();
    myStatusValue.setAutoTooltipEnabled(true);
    constraints.nextColumn();
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(0, 5, 0, 12);
    details.add(myStatusValue, constraints);

    // add start time of current alarm
    PLabel startedLabel = new PLabel();
    startedLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
    startedLabel.setText(resourceBundle.getString("PAlarmDetailsView.AlarmStarted_Text"));
    constraints.nextRow();
    constraints.weightx = 0;
    // Reset to NONE because the previous value row left fill at HORIZONTAL.
    constraints.fill = GridBagConstraints.NONE;
    constraints.insets = new Insets(0, 12, 0, 0);
    details.add(startedLabel, constraints);

    myStartedValue = new PStaticLabel();
    myStartedValue.setAutoTooltipEnabled(true);
    constraints.nextColumn();
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(0, 5, 0, 12);
    details.add(myStartedValue, constraints);

    // add HW path of alarm
    myHWPathLabel = new PLabel();
    myHWPathLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
    myHWPathLabel.setText(resourceBundle.getString("PAlarmDetailsView.HWPath_Text"));
    // Hidden until refreshView finds a valid hardware path.
    myHWPathLabel.setVisible(false);
    constraints.nextRow();
    constraints.weightx = 0;
    constraints.insets = new Insets(0, 12, 0, 0);
    details.add(myHWPathLabel, constraints);

    myHWPathValue = new PStaticLabel();
    myHWPathValue.setAutoTooltipEnabled(true);
    myHWPathValue.setVisible(false);
    constraints.nextColumn();
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(0, 5, 0, 12);
    details.add(myHWPathValue, constraints);

    // add transport specific information about Alarm Code
    myCodeLabel = new PLabel();
    myCodeLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
    myCodeLabel.setText(resourceBundle.getString("PAlarmDetailsView.AlarmCode_Text"));
    constraints.nextRow();
    constraints.weightx = 0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.insets = new Insets(0, 12, 0, 0);
    details.add(myCodeLabel, constraints);

    myTransportCodeValue = new PStaticLabel();
    myTransportCodeValue.setAutoTooltipEnabled(true);
    constraints.nextColumn();
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(0, 5, 0, 12);
    details.add(myTransportCodeValue, constraints);

    // add transport specific information about Alarm Type
    myTypeLabel = new PLabel();
    myTypeLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
    myTypeLabel.setText(resourceBundle.getString("PAlarmDetailsView.AlarmType_Text"));
    constraints.nextRow();
    constraints.weightx = 0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.insets = new Insets(0, 12, 0, 0);
    details.add(myTypeLabel, constraints);

    myTypeValue = new PStaticLabel();
    myTypeValue.setAutoTooltipEnabled(true);
    constraints.nextColumn();
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(0, 5, 0, 12);
    details.add(myTypeValue, constraints);

    // Hide Transport specific information by default
    setTransportSpecificLabelsVisible(false);

    // display log information about alarm (from alarm itself)
    PLabel reportedAlarm = new PLabel();
    reportedAlarm.setLabelType(ClientProperties.LABEL_TITLE);
    constraints.insets = new Insets(12, 12, 0, 0);
    // A width of 2 makes the section header span both columns.
    constraints.gridwidth = 2;
    reportedAlarm.setText(resourceBundle.getString("PAlarmDetailsView.ReportedAlarm_Text"));
    constraints.nextRow();
    details.add(reportedAlarm, constraints);

    // Inherited field; gridwidth is still 2, so this value spans both columns under the header.
    myCodeValue = new PStaticLabel();
    myCodeValue.setAutoTooltipEnabled(true);
    constraints.nextRow();
    constraints.weightx = 1.0;
    constraints.insets = new Insets(0, 12, 0, 12);
    details.add(myCodeValue, constraints);

    // Zero insets let the nested panel's own insets control spacing.
    constraints.insets = new Insets(0, 0, 0, 0);
    constraints.gridwidth = 2;
    constraints.nextRow();

    // add additional informations
    additionalInfoPanel = new JPanel();
    additionalInfoPanel.setLayout(new GridBagLayout());
    additionalInfoPanel.putClientProperty("visibleLowerEdge", false);
    details.add(additionalInfoPanel, constraints);

    return details;
  }

  /**
   * construct additional infos
   *
   * @param palarm
   *          {@link PAlarmEntry}
   */
  protected void buildAdditionalInfoArea(PAlarmEntry palarm) {
    // Cleared before either early return, so a previous alarm's rows never remain, even for
    // entries that are not AlarmModel or that have no additional info.
    additionalInfoPanel.removeAll();
    if (!(palarm instanceof AlarmModel)) {
      return;
    }

    AlarmModel alarm = (AlarmModel) palarm;
    if (!alarm.hasAdditionalInfo()) {
      return;
    }
    ExtendedGridBagConstraints constraints = new ExtendedGridBagConstraints();
    constraints.gridheight = 1;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.fill = GridBagConstraints.NONE;

    // The title spans both columns of the nested panel.
    myAddtionalInfoTitleLabel = PLabel.createTitle(resourceBundle.getString(KEY_ALARM_DETAILS_VIEW));
    constraints.insets = new Insets(12, 12, 0, 0);
    constraints.gridwidth = 2;
    additionalInfoPanel.add(myAddtionalInfoTitleLabel, constraints);
    // A non-null free-text value is shown on its own, wrapped with width 50, and the per-key loop
    // is skipped.
    String literalVaule = alarm.getAdditionalInformation();
    if (literalVaule != null) {
      PLabel literalInfo = PLabel.createValueText(TextUtils.textWrap(literalVaule, 50));
      constraints.nextRow();
      constraints.weightx = 1.0;
      constraints.insets = new Insets(0, 12, 0, 12);
      additionalInfoPanel.add(literalInfo, constraints);
      return;
    }

    // A key gets a row only when its value is non-null and isShareTagOfAlarmInfoNonDisplay returns
    // true for that key and value.
    for (String uiKey : alarm.getDisplayableAdditionalInfoKeys()) {
      String info = alarm.getAdditionalInfo(uiKey);
      if (info != null && alarm.isShareTagOfAlarmInfoNonDisplay(uiKey, info)) {
        // The title text is the localized key plus a colon, and the component is named after the
        // raw key.
        PLabel title = PLabel.createSystemText(resourceBundle.getString(uiKey) + ":");
        title.setName(uiKey);
        constraints.nextRow();
        constraints.gridwidth = 1;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 12, 2, 0);
        additionalInfoPanel.add(title, constraints);
        // Example: keys A and then the fault-reason key give row 1 with A's title and value side
        // by side, row 2 with the fault-reason title, and row 3 with its value spanning both
        // columns.
        if (ALARM_INFO_FAULT_REASON.equals(uiKey)) {
          constraints.nextRow();
          constraints.gridwidth = 2;
          constraints.weightx = 1.0;
          constraints.insets = new Insets(0, 12, 2, 0);
        } else {
          constraints.nextColumn();
          constraints.gridwidth = 1;
          constraints.weightx = 1.0;
          constraints.fill = GridBagConstraints.HORIZONTAL;
          constraints.insets = new Insets(0, 7, 2, 0);
        }
        PLabel value = PLabel.createValueText(TextUtils.textWrap(info, 50));

        additionalInfoPanel.add(value, constraints);
      }
    }

  }

  /**
   * Refreshes the view according to the updated alarm entry
   *
   * @param alarm
   *          the updated alarm entry.
   */
  @Override
  public void refreshView(PAlarmEntry alarm) {
    // Entries that are not AlarmModel are ignored entirely, and the superclass is not called for
    // them, so the view keeps whatever it showed before.
    if (alarm instanceof AlarmModel) {
      String hwPath = ((AlarmModel) alarm).getHWPath();

      // The text is cleared as well as hidden, so a stale path cannot reappear later.
      if (!isValid(hwPath)) {
        this.myHWPathLabel.setVisible(false);
        this.myHWPathValue.setVisible(false);
        this.myHWPathValue.setText("");
      } else {
        this.myHWPathLabel.setVisible(true);
        this.myHWPathValue.setVisible(true);
        this.myHWPathValue.setText(hwPath);
      }

      buildTransportSpecificLabels(alarm);
      buildAdditionalInfoArea(alarm);

      // Called last, after this class's own rows are updated.
      super.refreshView(alarm);
    }
  }

  /**
   * Fills corresponding labels and values if a particular alarm is selected
   *
   * @param alarm
   *          {@link PAlarmEntry}
   */
  protected void buildTransportSpecificLabels(PAlarmEntry alarm) {
    // Only alarms with code 7665 show the code and type rows. A null entry or any other code hides
    // them and clears their text.
    if ((alarm != null) && (alarm.getAlarmCode() == 7665L)) {
      setTransportSpecificLabelsVisible(true);

      // Set Type
      String alarmType = getAlarmType(alarm);
      this.myTypeValue.setText(alarmType);

      // Set Transport Specific Alarm Code
      this.myTransportCodeValue.setText(String.valueOf(alarm.getFaultCode()));

    } else {
      setTransportSpecificLabelsVisible(false);

      // Reset transport specific labels to default state
      this.myTypeValue.setText("");
      this.myTransportCodeValue.setText("");
    }

  }

  private String getAlarmType(PAlarmEntry alarm) {
    // The entry must hold an Integer under "EventType". Example: 25 maps to the equipment text,
    // while 27 has no entry and yields the unknown-type text.
    int eventType = ((Integer) alarm.get("EventType")).intValue();
    String alarmType = alarmTypeMap.get(eventType);
    if (null == alarmType) {
      return resourceBundle.getString("EmAlarmDetailsView.AlarmTypeUnknown_Text");
    }
    return alarmType;
  }

  /**
   * Sets transport specific labels visible or not
   *
   * @param visible
   *          true in order to make labels visible otherwise false
   */
  private void setTransportSpecificLabelsVisible(boolean visible) {
    // Both label/value pairs change together, so the code and type rows always share one
    // visibility.
    this.myCodeLabel.setVisible(visible);
    this.myTransportCodeValue.setVisible(visible);
    this.myTypeLabel.setVisible(visible);
    this.myTypeValue.setVisible(visible);
  }

  /**
   * Reset view to default values
   */
  @Override
  public void resetViewToDefault() {
    // Restores the hidden hardware-path state set in createDetailsArea. The code and type rows are
    // not changed here.
    this.myHWPathLabel.setVisible(false);
    this.myHWPathValue.setVisible(false);
    this.myHWPathValue.setText("");
    additionalInfoPanel.removeAll();
    super.resetViewToDefault();
  }

  public static boolean isValid(String s) {
    // null short-circuits before trim. "  " fails as blank, and "coreasset_unknown" fails through
    // isUnknown.
    return (s != null) && !s.trim().isEmpty() && !isUnknown(s);
  }

  public static boolean isUnknown(String s) {
    // equalsIgnoreCase returns false for null, so isUnknown(null) is false.
    return UNKNOWN_STRING.equalsIgnoreCase(s);
  }

}
