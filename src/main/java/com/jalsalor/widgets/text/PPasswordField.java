package com.jalsalor.widgets.text;

import javax.swing.JPasswordField;

/**
 * The password field of the widget library.
 */
public class PPasswordField extends JPasswordField {

    /**
     * Fixed so that the serial form does not depend on a computed default.
     */
    private static final long serialVersionUID = 1L;
}
