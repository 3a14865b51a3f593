package com.jalsalor.widgets;

import javax.swing.JProgressBar;

/**
 * The progress bar of the widget library.
 */
public class PProgressBar extends JProgressBar {

    private static final long serialVersionUID = 1L;
}
