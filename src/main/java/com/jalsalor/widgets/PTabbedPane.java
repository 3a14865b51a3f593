package com.jalsalor.widgets;

import javax.swing.JTabbedPane;

/**
 * The tabbed pane of the widget library.
 */
public class PTabbedPane extends JTabbedPane {

    private static final long serialVersionUID = 1L;
}
