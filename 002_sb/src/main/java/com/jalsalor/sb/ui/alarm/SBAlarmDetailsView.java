/*
 * Builds the alarm details area as a GridBagLayout panel: a title, two label/value rows for status
 * and start time, and a second title above a code value that spans both columns. The value labels
 * are stored in fields inherited from PAlarmDetailsView rather than in locals. Label text comes
 * from the base resource bundle, using keys held in the static strings array that the static
 * initializer fills before any instance exists. When the public static checkFlag is non-zero, each
 * build also increments NetworkModel.instanceCount, a counter that UserAuthenticationView reads.
 */
package com.jalsalor.sb.ui.alarm;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.services.alarmsview.PAlarmDetailsController;
import com.nokia.em.poseidon.services.alarmsview.PAlarmDetailsView;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.widgets.ClientProperties;
import com.jalsalor.widgets.labels.PLabel;
import com.jalsalor.widgets.labels.PStaticLabel;
import com.jalsalor.widgets.layout.ExtendedGridBagConstraints;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class SBAlarmDetailsView extends PAlarmDetailsView {
	/**
	 * Assigned once, at the end of the static initializer. Index 1 is used as a client property
	 * key, and indices 0, 2, 3 and 4 are resource bundle keys read by createDetailsArea.
	 */
	private static final String[] strings;

/**
 * Public and mutable from any class; any non-zero value makes every later createDetailsArea call
 * bump the shared NetworkModel.instanceCount.
 */
public static int checkFlag = 0;

    /**
     * @param controllerParam the controller incharge of this view.
     */
    public SBAlarmDetailsView(PAlarmDetailsController controllerParam) {
        super(controllerParam);
    }

    /* (non-Javadoc)
     * @see com.nokia.em.poseidon.services.alarmsview.PAlarmDetailsView#createDetailsArea()
     */
    @Override
    protected JPanel createDetailsArea() {
        I18n i18n = I18n.getI18n();
        ResourceBundle i18nBase = i18n.getBaseBundle();
        JPanel detailsPanel = new JPanel();
        detailsPanel.setLayout(new GridBagLayout());
        // One constraints object is reused for every component. GridBagLayout stores a copy on
        // each add, but fields such as fill, weightx and insets carry over to later adds, so each
        // step must reset the ones it needs.
        ExtendedGridBagConstraints gridBagCon = new ExtendedGridBagConstraints();
        // Sets the client property keyed by strings[1] to false on the panel itself, not on its
        // children.
        detailsPanel.putClientProperty(strings[1], false);
        PLabel tempLabel = new PLabel();
        tempLabel.setLabelType(ClientProperties.LABEL_TITLE);
        tempLabel.setText(i18nBase.getString(strings[3]));

        // Title row: one cell at its natural size, anchored top-left, with 12-pixel insets on
        // every side except the right.
        gridBagCon.gridwidth = 1;
        gridBagCon.gridheight = 1;
        gridBagCon.anchor = GridBagConstraints.NORTHWEST;
        gridBagCon.fill = GridBagConstraints.NONE;
        gridBagCon.insets = new Insets(12, 12, 12, 0);
        detailsPanel.add(tempLabel, gridBagCon);

        PLabel tempStatusLabel = new PLabel();
        tempStatusLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
        tempStatusLabel.setText(i18nBase.getString(strings[0]));
        // The label column gets weightx 0 and the value column gets 1.0, so all extra width goes
        // to the value column.
        gridBagCon.nextRow();
        gridBagCon.weightx = 0.00;
        gridBagCon.insets = new Insets(0, 12, 0, 0);
        detailsPanel.add(tempStatusLabel, gridBagCon);
        
        myStatusValue = new PStaticLabel();
        myStatusValue.setAutoTooltipEnabled(true);
        gridBagCon.nextColumn();
        gridBagCon.weightx = 1.0;
        // The value label stretches across its cell; the 5-pixel left inset separates it from its
        // label and the 12-pixel right inset keeps it off the panel edge.
        gridBagCon.fill = GridBagConstraints.HORIZONTAL;
        gridBagCon.insets = new Insets(0, 5, 0, 12);
        detailsPanel.add(myStatusValue, gridBagCon);

        PLabel tempStartedLabel = new PLabel();
        tempStartedLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
        tempStartedLabel.setText(i18nBase.getString(strings[2]));
        gridBagCon.nextRow();
        gridBagCon.weightx = 0.00;
        // Reset to NONE because the status value just above left fill set to HORIZONTAL on the
        // shared constraints.
        gridBagCon.fill = GridBagConstraints.NONE;
        gridBagCon.insets = new Insets(0, 12, 0, 0);
        detailsPanel.add(tempStartedLabel, gridBagCon);
        
        myStartedValue = new PStaticLabel();
        myStartedValue.setAutoTooltipEnabled(true);
        gridBagCon.nextColumn();
        gridBagCon.weightx = 1.0;
        gridBagCon.fill = GridBagConstraints.HORIZONTAL;       
        gridBagCon.insets = new Insets(0, 5, 0, 12);

        detailsPanel.add(myStartedValue, gridBagCon);
        
        // created but not added to the panel
        myClearedValue = new PStaticLabel();
        
        PLabel codeStatusLabel = new PLabel();
        codeStatusLabel.setLabelType(ClientProperties.LABEL_TITLE);
        // gridwidth 2 makes this title span both columns. Because it is never reset, the code
        // value below also spans both columns; fill HORIZONTAL and weightx 1.0 are still in effect
        // from the started value.
        gridBagCon.insets = new Insets(12, 12, 0, 0);
        gridBagCon.gridwidth = 2;
        codeStatusLabel.setText(i18nBase.getString(strings[4]));
        gridBagCon.nextRow();
        detailsPanel.add(codeStatusLabel, gridBagCon);

        myCodeValue = new PStaticLabel();
        myCodeValue.setAutoTooltipEnabled(true);
        // The code value gets its own row beneath the title, with a 9-pixel left inset instead of
        // the 12 used elsewhere.
        gridBagCon.nextRow();
        gridBagCon.weightx = 1.0;        
        gridBagCon.insets = new Insets(0, 9, 0, 12); 
        detailsPanel.add(myCodeValue, gridBagCon);

        // Here this view is coupled to authentication: once instanceCount is non-zero, the
        // UserAuthenticationView constructor flips UserAuthenticationModel.legacyMode.
        if(checkFlag != 0) {
            NetworkModel.instanceCount++;
        }
        return detailsPanel;
    }
    
    // Decodes each encoded literal with a five-value XOR key and stores the results in order.
    static {
        // One slot per literal; a slot is filled only when its literal has been fully processed.
        String[] decoded = new String[5];
        int index = 0;
        String encoded = "";
        // State -1 selects the default branch first, which stores index 0 and moves to state 0 and
        // index 1. States 0, 1 and 2 then store indices 1, 2 and 3, and state 3 stores index 4 and
        // leaves the outer loop, for five stores in all.
        int state = -1;
        outer: while (true) {
            int currentState = state;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            // This flag decides whether the completion check runs before another character is
            // transformed. It is set true after each character and false after each check that
            // finds work remaining.
            boolean checkDone = length > 1;
            while (true) {
                if (!checkDone) {
                    int slot = position;
                    while (true) {
                        char c = chars[slot];
                        int key;
                        // The key cycles by position modulo 5. For example, position 7 gives 7 % 5
                        // = 2 and key 66, and position 5 wraps back to key 123. Because XOR is its
                        // own inverse, applying the same key twice restores the character.
                        switch (position % 5) {
                            case 0:
                                key = 123;
                                break;
                            case 1:
                                key = 77;
                                break;
                            case 2:
                                key = 66;
                                break;
                            case 3:
                                key = 119;
                                break;
                            default:
                                key = 76;
                                break;
                        }
                        chars[slot] = (char) (c ^ key);
                        position++;
                        if (length != 0) {
                            break;
                        }
                        slot = length;
                    }
                    checkDone = true;
                    continue;
                }
                // Reached once position has passed the last character, so every character has been
                // XORed exactly once.
                if (length <= position) {
                    // intern returns the pooled canonical instance, so equal results share one
                    // String object.
                    String value = new String(chars).intern();
                    switch (currentState) {
                        case 0:
                            decoded[index] = value;
                            index = 2;
                            encoded = "";
                            state = 1;
                            continue outer;
                        case 1:
                            decoded[index] = value;
                            index = 3;
                            encoded = "";
                            state = 2;
                            continue outer;
                        case 2:
                            decoded[index] = value;
                            index = 4;
                            encoded = "";
                            state = 3;
                            continue outer;
                        case 3:
                            decoded[index] = value;
                            break outer;
                        default:
                            decoded[index] = value;
                            index = 1;
                            encoded = "";
                            state = 0;
                            continue outer;
                    }
                }
                checkDone = false;
            }
        }
        // The final field is published only after the outer loop exits at state 3, with all five
        // slots assigned.
        strings = decoded;
    }    
}
