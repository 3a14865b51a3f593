package com.jalsalor.widgets.slidingpanel;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * A panel (BorderLayout) that is shown with showPanel and hidden with hidePanel; it starts hidden. It can have a
 * line at its upper edge.
 */
public class SlidingPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private static final Border PADDING = BorderFactory.createEmptyBorder(6, 12, 6, 12);

    public SlidingPanel() {
        super(new BorderLayout());
        setBorder(PADDING);
        setVisible(false);
    }

    public void setVisibleUpperEdge(boolean visible) {
        setBorder(visible ? BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY),
                PADDING) : PADDING);
    }

    public void showPanel() {
        setPanelVisible(true);
    }

    public void hidePanel() {
        setPanelVisible(false);
    }

    private void setPanelVisible(boolean visible) {
        setVisible(visible);
        if (getParent() != null) {
            getParent().revalidate();
        }
    }
}
