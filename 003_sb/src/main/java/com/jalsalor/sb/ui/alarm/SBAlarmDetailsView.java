/*
 * Builds the alarm details area as a two-column grid: a "Details" title, label/value rows for
 * status and start time, then a "Reported Alarm" heading and a code value spanning both columns.
 * The value labels go into fields this class does not declare, so they come from the superclass.
 * One constraints object is reused for every component, so each setting stays in force until it is
 * reassigned.
 */
package com.jalsalor.sb.ui.alarm;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.services.alarmsview.PAlarmDetailsController;
import com.nokia.em.poseidon.services.alarmsview.PAlarmDetailsView;
import com.jalsalor.widgets.ClientProperties;
import com.jalsalor.widgets.labels.PLabel;
import com.jalsalor.widgets.labels.PStaticLabel;
import com.jalsalor.widgets.layout.ExtendedGridBagConstraints;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class SBAlarmDetailsView extends PAlarmDetailsView{

	public SBAlarmDetailsView(PAlarmDetailsController aParentController) {
		super(aParentController);
	}
    
	/**
	 * Overrides the superclass's details area and returns the panel holding the rows added below.
	 */
	protected JPanel createDetailsArea()
	{
		final ResourceBundle theBundle = I18n.getI18n().getBaseBundle();
		// Create the 'Details' panel
		final JPanel theDetailsPanel = new JPanel();
		theDetailsPanel.setLayout( new GridBagLayout() );
		final ExtendedGridBagConstraints gbc = new ExtendedGridBagConstraints();
		theDetailsPanel.putClientProperty( "visibleLowerEdge", false );
		
		
        // Create detail panel title
        final PLabel theDetailPanelTitle = new PLabel();
        theDetailPanelTitle.setLabelType( ClientProperties.LABEL_TITLE );
        theDetailPanelTitle.setText( theBundle.getString( "PAlarmDetailsView.Details_Text" ) );
        // The title takes a single cell with no fill and 12-pixel top, left and bottom insets.
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets( 12, 12, 12, 0 );
        theDetailsPanel.add( theDetailPanelTitle, gbc );
        
        // Create status label
        final PLabel theStatusLabel = new PLabel();
        theStatusLabel.setLabelType( ClientProperties.LABEL_SYSTEM_TEXT );
        theStatusLabel.setText( theBundle.getString( "PAlarmDetailsView.AlarmStatus_Text" ) );
        // The label column keeps weightx 0 so that extra width goes to the value column, which
        // gets weightx 1.0 and horizontal fill.
        gbc.nextRow();
        gbc.weightx = 0.0;
        gbc.insets = new Insets( 0, 12, 0, 0 );
        theDetailsPanel.add( theStatusLabel, gbc );

        // Create status value label
        myStatusValue = new PStaticLabel();
        myStatusValue.setAutoTooltipEnabled( true );
        gbc.nextColumn();
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets( 0, 5, 0, 12 );
        theDetailsPanel.add( myStatusValue, gbc );
        
        // Create started label
        final PLabel theStatusSince = new PLabel();
        theStatusSince.setLabelType( ClientProperties.LABEL_SYSTEM_TEXT );
        theStatusSince.setText( theBundle.getString( "PAlarmDetailsView.AlarmStarted_Text" ) );
        gbc.nextRow();
        // Fill must go back to NONE here, or the HORIZONTAL fill from the status value would carry
        // over to this label.
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets( 0, 12, 0, 0 );
        theDetailsPanel.add( theStatusSince, gbc );

        // Create started value label
        myStartedValue = new PStaticLabel();
        myStartedValue.setAutoTooltipEnabled( true );
        gbc.nextColumn();
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets( 0, 5, 0, 12 );
        theDetailsPanel.add( myStartedValue, gbc );     
        
        // The cleared value is created but not shown in this view
        myClearedValue = new PStaticLabel();
  
        // The area 'Reported Alarm'
        final PLabel theReportedAlarmLabel = new PLabel();
        theReportedAlarmLabel.setLabelType( ClientProperties.LABEL_TITLE );
        gbc.insets = new Insets( 12, 12, 0, 0 );
        // Setting gridwidth to 2 makes this heading span both columns. It is not reset, so it also
        // applies to the code value row. The heading keeps HORIZONTAL fill and weightx 1.0 from
        // the started value.
        gbc.gridwidth = 2;
        theReportedAlarmLabel.setText( theBundle.getString( "PAlarmDetailsView.ReportedAlarm_Text" ) );
        gbc.nextRow();
        theDetailsPanel.add( theReportedAlarmLabel, gbc );

        // Create code value label
        myCodeValue = new PStaticLabel();
        myCodeValue.setAutoTooltipEnabled( true );
        gbc.nextRow();
        gbc.weightx = 1.0;
        gbc.insets = new Insets( 0, 9, 0, 12 );
        theDetailsPanel.add( myCodeValue, gbc );

        return theDetailsPanel;
	}
}
