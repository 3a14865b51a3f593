package com.jalsalor.widgets.commandbar;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A bar of command buttons made from actions (BorderLayout unless another layout is set). Enabling or disabling
 * the bar enables or disables its buttons.
 */
public class CommandBar extends JPanel {

    private static final long serialVersionUID = 1L;

    public CommandBar() {
        super(new BorderLayout());
    }

    /**
     * Adds a button for the action.
     *
     * @return the button
     */
    public AbstractButton add(Action action) {
        return add(action, null);
    }

    /**
     * Adds a button for the action with the layout constraints.
     *
     * @return the button
     */
    public AbstractButton add(Action action, Object constraints) {
        JButton button = new JButton(action);
        // A new button is enabled only when both its action and the bar are, so a button added to
        // a disabled bar starts disabled.
        button.setEnabled(action.isEnabled() && isEnabled());
        add(button, constraints);
        return button;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (Component component : getComponents()) {
            Action action = component instanceof AbstractButton ? ((AbstractButton) component).getAction() : null;
            // Enabling the bar leaves the buttons of disabled actions disabled. Components without
            // an action follow the bar alone.
            component.setEnabled(enabled && (action == null || action.isEnabled()));
        }
    }
}
