package com.jalsalor.widgets.buttons;

import javax.swing.JButton;
import javax.swing.JRootPane;

/**
 * The button of the widget library. A default button becomes its root pane's default button (Enter presses it)
 * as soon as it is in a window.
 */
public class PButton extends JButton {

    private static final long serialVersionUID = 1L;

    private boolean myDefaultButton;

    public PButton() {
        super();
    }

    public void setDefaultButton(boolean defaultButton) {
        myDefaultButton = defaultButton;
        updateRootPane();
    }

    @Override
    public void addNotify() {
        super.addNotify();
        updateRootPane();
    }

    private void updateRootPane() {
        JRootPane rootPane = getRootPane();
        if (rootPane == null) {
            return;
        }
        if (myDefaultButton) {
            rootPane.setDefaultButton(this);
        }
        else if (rootPane.getDefaultButton() == this) {
            rootPane.setDefaultButton(null);
        }
    }
}
