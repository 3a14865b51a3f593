/*
 * Replacement of the Poseidon framework's task view button bar: the buttons in one right-aligned row.
 */
package com.nokia.em.poseidon.gui.common.taskview;

import java.awt.FlowLayout;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

public class PTaskViewButtonBar extends JPanel {

    public PTaskViewButtonBar(AbstractButton[] buttons) {
        super(new FlowLayout(FlowLayout.RIGHT, 6, 6));
        for (AbstractButton button : buttons) {
            add(button);
        }
    }
}
