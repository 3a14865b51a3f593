package com.jalsalor.widgets.navigation;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Holds the panel (BorderLayout) in which the application puts its current view.
 */
public class ViewSwitcher {

    private final JPanel myPanel = new JPanel(new BorderLayout());

    public JPanel getPanel() {
        return myPanel;
    }
}
