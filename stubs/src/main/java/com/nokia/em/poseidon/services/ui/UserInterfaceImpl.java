/*
 * Stand-in for the Poseidon host's user interface: the main window (a JFrame with a menu bar, a toolbar at NORTH;
 * the application adds its view at CENTER). Closing the window is a close request to the LifecycleManager.
 * The toolbar wraps its buttons onto more rows when the window is narrow, so nothing overflows.
 */
package com.nokia.em.poseidon.services.ui;

import com.nokia.em.poseidon.plugin.lifecycle.LifecycleManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

public class UserInterfaceImpl implements UserInterface, UserInterface.Menu, UserInterface.MenuBar {

    private boolean myShown;
    private static final Logger theLogger = Logger.getLogger(UserInterfaceImpl.class);

    private final Map<String, UIConfiguration> myConfigurations = new HashMap<String, UIConfiguration>();
    private JFrame myFrame;
    private JMenuBar myMenuBar;
    private JToolBar myToolBar;
    private JLabel myApplicationLabel;
    private int myNextId = 1;

    public UserInterfaceImpl() {
        UIUtil.runAndWaitOnEDT(new Runnable() {
            public void run() {
                createFrame();
            }
        });
    }

    private void createFrame() {
        myFrame = new JFrame();
        myFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        myFrame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                LifecycleManager.getInstance().closeRequest();
            }
        });
        myMenuBar = new JMenuBar();
        myApplicationLabel = new JLabel();
        myMenuBar.add(Box.createHorizontalGlue());
        myMenuBar.add(myApplicationLabel);
        myFrame.setJMenuBar(myMenuBar);
        myToolBar = new JToolBar();
        myToolBar.setFloatable(false);
        myFrame.getContentPane().setLayout(new BorderLayout());
        myFrame.getContentPane().add(myToolBar, BorderLayout.NORTH);
    }

    public JFrame getFrame() {
        return myFrame;
    }

    public Menu getMenu() {
        return this;
    }

    public MenuBar getMenuBar() {
        return this;
    }

    public void setVisible(final boolean visible) {
        UIUtil.runAndWaitOnEDT(new Runnable() {
            public void run() {
                if (visible && !myShown) {
                    myShown = true;
                    myFrame.setSize(1100, 760);
                    myFrame.setLocationRelativeTo(null);
                }
                myFrame.setVisible(visible);
            }
        });
    }

    public String loadUIConfiguration(final URL url) {
        final String[] id = new String[1];
        UIUtil.runAndWaitOnEDT(new Runnable() {
            public void run() {
                try {
                    UIConfiguration configuration = new UIConfiguration(url, myMenuBar,
                            myMenuBar.getComponentCount() - 2, myToolBar);
                    id[0] = "uiconfiguration-" + myNextId++;
                    myConfigurations.put(id[0], configuration);
                    myMenuBar.revalidate();
                    myToolBar.revalidate();
                }
                catch (Exception e) {
                    theLogger.error("Cannot load the UI configuration " + url, e);
                }
            }
        });
        return id[0];
    }

    public void removeUIConfiguration(final String id) {
        UIUtil.runAndWaitOnEDT(new Runnable() {
            public void run() {
                UIConfiguration configuration = myConfigurations.remove(id);
                if (configuration != null) {
                    configuration.remove(myMenuBar, myToolBar);
                }
            }
        });
    }

    public void setToolBarOverflowEnabled(boolean enabled) {
        // The toolbar wraps (setToolBarWrappingEnabled), so no button overflows.
    }

    public void setToolBarWrappingEnabled(final boolean enabled) {
        UIUtil.runAndWaitOnEDT(new Runnable() {
            public void run() {
                if (enabled) {
                    myToolBar.setLayout(new WrappingLayout());
                    myToolBar.addComponentListener(new ComponentAdapter() {
                        public void componentResized(ComponentEvent e) {
                            if (myToolBar.getPreferredSize().height != myToolBar.getHeight()) {
                                myToolBar.revalidate();
                            }
                        }
                    });
                }
            }
        });
    }

    public void setApplicationIcon(final Icon icon) {
        UIUtil.runAndWaitOnEDT(new Runnable() {
            public void run() {
                myApplicationLabel.setIcon(icon);
            }
        });
    }

    public void setApplicationName(final String name) {
        UIUtil.runAndWaitOnEDT(new Runnable() {
            public void run() {
                myApplicationLabel.setText(name);
            }
        });
    }

    /**
     * A flow layout whose preferred height holds all the rows its components need at the container's width.
     */
    private static class WrappingLayout extends FlowLayout {

        WrappingLayout() {
            super(FlowLayout.LEADING, 2, 2);
        }

        public Dimension preferredLayoutSize(Container target) {
            synchronized (target.getTreeLock()) {
                Insets insets = target.getInsets();
                int room = target.getWidth() > 0
                        ? target.getWidth() - insets.left - insets.right - 2 * getHgap() : Integer.MAX_VALUE;
                int x = 0;
                int widest = 0;
                int height = 0;
                int rowHeight = 0;
                for (Component component : target.getComponents()) {
                    if (!component.isVisible()) {
                        continue;
                    }
                    Dimension size = component.getPreferredSize();
                    if (x > 0 && x + size.width > room) {
                        widest = Math.max(widest, x);
                        height += rowHeight + getVgap();
                        x = 0;
                        rowHeight = 0;
                    }
                    x += size.width + getHgap();
                    rowHeight = Math.max(rowHeight, size.height);
                }
                widest = Math.max(widest, x);
                height += rowHeight;
                return new Dimension(widest + insets.left + insets.right + 2 * getHgap(),
                        height + insets.top + insets.bottom + 2 * getVgap());
            }
        }
    }
}
