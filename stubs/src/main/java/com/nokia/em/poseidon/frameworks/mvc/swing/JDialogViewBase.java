/*
 * Replacement of the Poseidon framework's dialog view base: closing the window calls handleWindowClosing(), which
 * destroys the controller (or only hides the dialog when it is not destroyed on close). The dialog's bounds are
 * kept for the next time it opens in this run.
 */
package com.nokia.em.poseidon.frameworks.mvc.swing;

import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.frameworks.mvc.ControllerBase;
import com.nokia.em.poseidon.frameworks.mvc.View;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;

public class JDialogViewBase extends JDialog implements View {

    private static final Map<String, Rectangle> theBounds = new HashMap<String, Rectangle>();

    private final Controller myController;
    private boolean myDestroyOnClose = true;

    public JDialogViewBase(Controller controller, Frame owner) {
        super(owner);
        myController = controller;
        init();
    }

    public JDialogViewBase(Controller controller, Dialog owner) {
        super(owner);
        myController = controller;
        init();
    }

    private void init() {
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                handleWindowClosing();
            }
        });
    }

    public Controller getController() {
        return myController;
    }

    public void setDestroyOnClose(boolean destroyOnClose) {
        myDestroyOnClose = destroyOnClose;
    }

    protected void handleWindowClosing() {
        if (myDestroyOnClose && myController instanceof ControllerBase) {
            ((ControllerBase) myController).destroy();
        }
        else {
            setVisible(false);
        }
    }

    protected void restoreSettings() {
        Rectangle bounds = theBounds.get(getClass().getName());
        if (bounds != null) {
            setBounds(bounds);
        }
        else {
            setLocationRelativeTo(getOwner());
        }
    }

    protected void storeSettings() {
        if (isShowing()) {
            theBounds.put(getClass().getName(), getBounds());
        }
    }
}
