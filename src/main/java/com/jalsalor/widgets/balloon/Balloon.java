/*
 * Builds a bubble from a headline with a message-type icon and a wrapped text. It shows the bubble
 * in a non-focusable window owned by the target's window, with the callout tip placed at the
 * target's anchor rectangle. The constructor only lays out the panel: showBalloon creates and
 * positions the window, and close disposes it and detaches the listener on the owner window, after
 * which showBalloon can show it again. createShape gives both the window outline, where per-pixel
 * shapes are supported, and the painted bubble, so the two match.
 */
package com.jalsalor.widgets.balloon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A message bubble with an icon, a headline and a text, pointing with its callout at a component or a table cell.
 * It closes when it is clicked, or when its owner's window moves or hides.
 */
public class Balloon {

    /** The balloon is below its target, the callout at its top (any other value: above, the callout at its foot). */
    private static final int CALLOUT_TOP = 0;

    /**
     * Height kept at the top or the foot of the window for the callout triangle; both the border
     * and createShape depend on it.
     */
    private static final int CALLOUT_HEIGHT = 10;
    /**
     * Distance of the callout tip from the window's left edge, so the window is placed this far
     * left of the tip.
     */
    private static final int CALLOUT_X = 16;
    private static final int ARC = 10;
    private static final Color BACKGROUND = new Color(255, 255, 225);

    private final Component myTarget;
    private final Rectangle myAnchor;
    private final Component myOwner;
    private final int myOffsetX;
    private final int myOffsetY;
    private final boolean myBelow;
    private final JPanel myPanel = new BalloonPanel();
    private final ComponentAdapter myOwnerListener = new ComponentAdapter() {
        @Override
        public void componentMoved(ComponentEvent event) {
            close();
        }

        @Override
        public void componentHidden(ComponentEvent event) {
            close();
        }
    };
    /**
     * Null while the balloon is not shown; showBalloon and close use this to ignore repeated
     * calls.
     */
    private JWindow myWindow;

    /**
     * A balloon of an error, below the target (null: the owner), moved by the offsets.
     */
    public Balloon(JComponent target, Component owner, String text, String headline, int offsetX, int offsetY) {
        // No anchor rectangle is given, so showBalloon points at the whole target.
        this(target, null, owner, text, headline, JOptionPane.ERROR_MESSAGE, CALLOUT_TOP, offsetX, offsetY);
    }

    /**
     * A balloon at a table cell.
     *
     * @param messageType a JOptionPane message type, which gives the icon (ERROR_MESSAGE = 0, ...)
     * @param calloutPosition 0 for a balloon below the cell, another value for one above it
     */
    public Balloon(JTable table, int row, int column, Component owner, String text, String headline, int messageType,
            int calloutPosition) {
        // The cell rectangle is in table coordinates, which showBalloon offsets from the table's
        // screen position.
        this(table, table.getCellRect(row, column, true), owner, text, headline, messageType, calloutPosition, 0, 0);
    }

    private Balloon(Component target, Rectangle anchor, Component owner, String text, String headline,
            int messageType, int calloutPosition, int offsetX, int offsetY) {
        myTarget = target != null ? target : owner;
        myAnchor = anchor;
        myOwner = owner;
        myOffsetX = offsetX;
        myOffsetY = offsetY;
        myBelow = calloutPosition == CALLOUT_TOP;

        JLabel title = new JLabel(headline, getIcon(messageType), JLabel.LEADING);
        title.setFont(title.getFont().deriveFont(Font.BOLD));
        JTextArea message = new JTextArea(text);
        message.setEditable(false);
        message.setOpaque(false);
        message.setLineWrap(true);
        message.setWrapStyleWord(true);
        // The text is between 20 and 40 columns wide: a 10-character text gets 20, a 100-character
        // text gets 40 and a null text gets 20.
        message.setColumns(Math.min(40, Math.max(20, text == null ? 0 : text.length())));
        message.setFont(title.getFont().deriveFont(Font.PLAIN));
        int top = myBelow ? CALLOUT_HEIGHT : 0;
        // Padding grows by the callout height on the callout's side: below gives top 16 and bottom
        // 6, above gives top 6 and bottom 16.
        myPanel.setBorder(BorderFactory.createEmptyBorder(top + 6, 8, 6 + CALLOUT_HEIGHT - top, 8));
        myPanel.add(title, BorderLayout.NORTH);
        myPanel.add(message, BorderLayout.CENTER);
        MouseAdapter closer = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                close();
            }
        };
        // The closer is also on the label and the text area, so a click anywhere in the bubble
        // closes it.
        myPanel.addMouseListener(closer);
        title.addMouseListener(closer);
        message.addMouseListener(closer);
    }

    /**
     * Shows the balloon at its target, if the target is on the screen.
     */
    public void showBalloon() {
        // getLocationOnScreen needs a showing component, so an unshown target ends the call here.
        if (myWindow != null || myTarget == null || !myTarget.isShowing()) {
            return;
        }
        Component owner = myOwner != null ? myOwner : myTarget;
        Window ownerWindow = owner instanceof Window ? (Window) owner : SwingUtilities.getWindowAncestor(owner);
        myWindow = new JWindow(ownerWindow);
        // The window is not focusable, so showing it does not take focus from the owner window.
        myWindow.setFocusableWindowState(false);
        myWindow.setContentPane(myPanel);
        myWindow.pack();
        Dimension size = myWindow.getSize();
        Rectangle anchor = myAnchor != null ? myAnchor : new Rectangle(myTarget.getSize());
        Point tip = myTarget.getLocationOnScreen();
        // Example: a 200x20 target at screen (100,200) with no anchor, below, with no offsets,
        // gives a tip at (116,220) and the window at (100,220). A 10-pixel-wide anchor puts the
        // tip at its centre, 5 pixels in.
        tip.translate(anchor.x + Math.min(CALLOUT_X, anchor.width / 2) + myOffsetX,
                anchor.y + (myBelow ? anchor.height : 0) + myOffsetY);
        myWindow.setLocation(tip.x - CALLOUT_X, myBelow ? tip.y : tip.y - size.height);
        GraphicsDevice device = myWindow.getGraphicsConfiguration().getDevice();
        // Without per-pixel shaping the window stays rectangular.
        if (device.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSPARENT)) {
            myWindow.setShape(createShape(size.width, size.height));
        }
        if (ownerWindow != null) {
            // Moving or hiding the owner window closes the balloon.
            ownerWindow.addComponentListener(myOwnerListener);
        }
        myWindow.setVisible(true);
    }

    public void close() {
        if (myWindow == null) {
            return;
        }
        // getOwner is the window the listener was added to in showBalloon.
        if (myWindow.getOwner() != null) {
            myWindow.getOwner().removeComponentListener(myOwnerListener);
        }
        myWindow.dispose();
        myWindow = null;
    }

    public void dispose() {
        close();
    }

    /**
     * Body and callout are built as one area. For a height of 80 below the target, the body spans
     * y 10 to 79 and the triangle runs from a tip at y 0 to a base at y 11, one pixel inside the
     * body so no seam shows. Above the target, the body spans y 0 to 69, the base sits at y 68 and
     * the tip at 79.
     */
    private Shape createShape(int width, int height) {
        int bodyY = myBelow ? CALLOUT_HEIGHT : 0;
        Area shape = new Area(new RoundRectangle2D.Float(0, bodyY, width - 1, height - CALLOUT_HEIGHT - 1, ARC, ARC));
        int baseY = myBelow ? CALLOUT_HEIGHT : height - CALLOUT_HEIGHT - 1;
        int tipY = myBelow ? 0 : height - 1;
        shape.add(new Area(new Polygon(new int[] { CALLOUT_X - 6, CALLOUT_X, CALLOUT_X + 6 },
                new int[] { baseY + (myBelow ? 1 : -1), tipY, baseY + (myBelow ? 1 : -1) }, 3)));
        return shape;
    }

    /**
     * Any other type, such as JOptionPane.PLAIN_MESSAGE, gives no icon.
     */
    private static Icon getIcon(int messageType) {
        switch (messageType) {
            case JOptionPane.ERROR_MESSAGE:
                return UIManager.getIcon("OptionPane.errorIcon");
            case JOptionPane.INFORMATION_MESSAGE:
                return UIManager.getIcon("OptionPane.informationIcon");
            case JOptionPane.WARNING_MESSAGE:
                return UIManager.getIcon("OptionPane.warningIcon");
            case JOptionPane.QUESTION_MESSAGE:
                return UIManager.getIcon("OptionPane.questionIcon");
            default:
                return null;
        }
    }

    /**
     * The bubble: its shape filled and outlined.
     */
    private class BalloonPanel extends JPanel {

        private static final long serialVersionUID = 1L;

        BalloonPanel() {
            super(new BorderLayout(0, 4));
            setOpaque(false);
        }

        @Override
        protected void paintComponent(Graphics graphics) {
            // The graphics are copied, so the antialiasing hint does not reach the graphics the
            // caller passed in.
            Graphics2D g = (Graphics2D) graphics.create();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            Shape shape = createShape(getWidth(), getHeight());
            g.setColor(BACKGROUND);
            g.fill(shape);
            g.setColor(Color.GRAY);
            g.draw(shape);
            g.dispose();
        }
    }
}
