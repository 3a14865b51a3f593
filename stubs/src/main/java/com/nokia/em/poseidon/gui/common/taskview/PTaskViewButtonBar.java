/*
 * Replacement of the Poseidon framework's task view button bar: the buttons in one right-aligned row, and the
 * function buttons (such as "Save as") added with addFunctionButton at its left end.
 */
package com.nokia.em.poseidon.gui.common.taskview;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

public class PTaskViewButtonBar extends JPanel {

    private final JPanel myFunctionButtons = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 6));

    public PTaskViewButtonBar(AbstractButton[] buttons) {
        super(new BorderLayout());
        JPanel row = new JPanel(new FlowLayout(FlowLayout.RIGHT, 6, 6));
        for (AbstractButton button : buttons) {
            row.add(button);
        }
        add(myFunctionButtons, BorderLayout.WEST);
        add(row, BorderLayout.EAST);
    }

    public void addFunctionButton(AbstractButton button) {
        myFunctionButtons.add(button);
    }
}
