package com.jalsalor.widgets.infotip;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * A tip shown over a component when the mouse has rested on it for the show delay. Before it shows, each listener
 * may fill the content or veto it. It hides when the mouse leaves the component or a button is pressed, and, with
 * the display strategy HIDE_ON_MOVE, also when the mouse moves (it then shows again after the delay at the new
 * place).
 */
public class InfoTip {

    /** The tip stays while the mouse moves on the component. */
    public static final int STAY_ON_MOVE = 1;

    /** The tip hides when the mouse moves, and comes again when it rests. */
    public static final int HIDE_ON_MOVE = 2;

    /** Below the tip location, so that the tip does not cover the mouse pointer. */
    private static final int POINTER_HEIGHT = 20;

    private final Component myComponent;
    private final JPanel myTipPanel = new JPanel(new BorderLayout());
    private final List<VetoableInfoTipListener> myListeners = new CopyOnWriteArrayList<VetoableInfoTipListener>();
    private final Timer myTimer;
    private int myDisplayStrategy = STAY_ON_MOVE;
    private MouseEvent myLastEvent;
    private Popup myPopup;

    public InfoTip(Component component) {
        this(component, new JLabel(), false);
    }

    public InfoTip(Component component, String text) {
        this(component, new JLabel(text), false);
    }

    public InfoTip(Component component, boolean tooltipStyle) {
        this(component, new JLabel(), tooltipStyle);
    }

    public InfoTip(Component component, JComponent content) {
        this(component, content, false);
    }

    private InfoTip(Component component, JComponent content, boolean tooltipStyle) {
        myComponent = component;
        myTipPanel.add(content, BorderLayout.CENTER);
        Color line = tooltipStyle ? UIManager.getColor("ToolTip.foreground") : Color.GRAY;
        myTipPanel.setBackground(tooltipStyle ? UIManager.getColor("ToolTip.background") : Color.WHITE);
        myTipPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(line),
                BorderFactory.createEmptyBorder(4, 6, 4, 6)));
        myTimer = new Timer(750, new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                showTip();
            }
        });
        myTimer.setRepeats(false);
        MouseAdapter mouseHandler = new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent event) {
                myLastEvent = event;
                if (myPopup == null || myDisplayStrategy == HIDE_ON_MOVE) {
                    hideTip();
                    myTimer.restart();
                }
            }

            @Override
            public void mouseExited(MouseEvent event) {
                myTimer.stop();
                hideTip();
            }

            @Override
            public void mousePressed(MouseEvent event) {
                myTimer.stop();
                hideTip();
            }
        };
        component.addMouseListener(mouseHandler);
        component.addMouseMotionListener(mouseHandler);
    }

    /**
     * @param strategy STAY_ON_MOVE or HIDE_ON_MOVE
     */
    public void setDisplayStrategy(int strategy) {
        myDisplayStrategy = strategy;
    }

    /**
     * @param delay how long the mouse must rest before the tip shows, in milliseconds
     */
    public void setShowDelay(int delay) {
        myTimer.setInitialDelay(delay);
    }

    public void addInfoTipListener(VetoableInfoTipListener listener) {
        myListeners.add(listener);
    }

    /**
     * @return where the tip goes for the mouse event, in the component's coordinates; the tip is put just below it
     */
    public Point getTipLocation(MouseEvent event) {
        return event.getPoint();
    }

    private void showTip() {
        if (myLastEvent == null || !myComponent.isShowing()) {
            return;
        }
        InfoTipEvent event = new InfoTipEvent(this, myLastEvent.getPoint());
        for (VetoableInfoTipListener listener : myListeners) {
            if (!listener.infoTipWillBecomeVisible(event)) {
                return;
            }
        }
        Point location = getTipLocation(myLastEvent);
        SwingUtilities.convertPointToScreen(location, myComponent);
        Dimension size = myTipPanel.getPreferredSize();
        Rectangle screen = myComponent.getGraphicsConfiguration().getBounds();
        int x = Math.max(screen.x, Math.min(location.x, screen.x + screen.width - size.width));
        int y = location.y + POINTER_HEIGHT;
        if (y + size.height > screen.y + screen.height) {
            y = location.y - size.height - 4;
        }
        myPopup = PopupFactory.getSharedInstance().getPopup(myComponent, myTipPanel, x, y);
        myPopup.show();
    }

    private void hideTip() {
        if (myPopup == null) {
            return;
        }
        myPopup.hide();
        myPopup = null;
        InfoTipEvent event = new InfoTipEvent(this, myLastEvent.getPoint());
        for (VetoableInfoTipListener listener : myListeners) {
            listener.infoTipWillBecomeInvisible(event);
        }
    }
}
