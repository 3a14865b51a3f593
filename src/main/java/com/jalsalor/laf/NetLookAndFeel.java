package com.jalsalor.laf;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The look and feel of the project's windows: the Metal look and feel, whose colours (such as the highlighted
 * text colour of selected table rows) the project's renderers use.
 */
public class NetLookAndFeel extends MetalLookAndFeel {

    private static final long serialVersionUID = 1L;
}
