/*
 * Records the panel type as the "panelType" client property and sets the matching background:
 * white for the user type, a fixed light grey for the button-area type.
 */
package com.jalsalor.widgets;

import java.awt.Color;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel whose background follows its type (ClientProperties.PANEL_*).
 */
public class PPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    public PPanel() {
        super();
    }

    public PPanel(LayoutManager layout) {
        super(layout);
    }

    /**
     * @param type ClientProperties.PANEL_BUTTONAREA_BACKGROUND or ClientProperties.PANEL_USER_BACKGROUND
     */
    public void setPanelType(Object type) {
        putClientProperty("panelType", type);
        // Any other type, null included, is stored but leaves the background as it was.
        if (ClientProperties.PANEL_USER_BACKGROUND.equals(type)) {
            setBackground(Color.WHITE);
        }
        else if (ClientProperties.PANEL_BUTTONAREA_BACKGROUND.equals(type)) {
            setBackground(new Color(225, 228, 232));
        }
    }
}
