/*
 * Opens its popup menu, set through add, with the menu's top-left corner at the button's
 * bottom-left corner each time the button is pressed.
 */
package com.jalsalor.widgets.buttons;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * A button that opens a popup menu below itself.
 */
public class MenuButton extends JButton {

    private static final long serialVersionUID = 1L;

    private JPopupMenu myPopupMenu;

    public MenuButton(Icon icon) {
        super(icon);
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Until add is called, pressing the button does nothing.
                if (myPopupMenu != null) {
                    myPopupMenu.show(MenuButton.this, 0, getHeight());
                }
            }
        });
    }

    /**
     * Sets the menu the button opens.
     */
    public void add(JPopupMenu popupMenu) {
        // Replaces any earlier menu, and null makes the button open nothing.
        myPopupMenu = popupMenu;
    }
}
