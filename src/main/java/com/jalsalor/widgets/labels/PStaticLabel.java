package com.jalsalor.widgets.labels;

import java.awt.Insets;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

/**
 * A label for values that can be longer than the room it gets: with the auto tooltip on, its tooltip is its text
 * whenever the text does not fit.
 */
public class PStaticLabel extends JLabel {

    private static final long serialVersionUID = 1L;

    private boolean myAutoTooltip;

    public PStaticLabel() {
        super();
    }

    public PStaticLabel(String text) {
        super(text);
    }

    public void setAutoTooltipEnabled(boolean enabled) {
        myAutoTooltip = enabled;
        if (enabled) {
            ToolTipManager.sharedInstance().registerComponent(this);
        }
        else if (super.getToolTipText() == null) {
            ToolTipManager.sharedInstance().unregisterComponent(this);
        }
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        Insets insets = getInsets();
        if (myAutoTooltip && getText() != null && SwingUtilities.computeStringWidth(getFontMetrics(getFont()),
                getText()) + insets.left + insets.right > getWidth()) {
            return getText();
        }
        return super.getToolTipText(event);
    }
}
