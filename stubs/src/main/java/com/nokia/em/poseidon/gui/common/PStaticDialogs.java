/*
 * Replacement of the Poseidon framework's message dialogs: a modal dialog with a title, a bold headline, the message
 * and one button per action. A button closes the dialog, then runs its action; the button of an action with
 * putValue("Default", true) is the default button. Without actions there is one Close button. Shown on the Swing
 * event thread; the call returns when the dialog is closed.
 */
package com.nokia.em.poseidon.gui.common;

import com.nokia.em.poseidon.services.ui.UIUtil;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class PStaticDialogs {

    private static final Logger theLogger = Logger.getLogger(PStaticDialogs.class);

    public static void showQuestionMessage(Component parent, String title, String headline, String message,
            Object details, Action[] actions) {
        show(parent, JOptionPane.QUESTION_MESSAGE, title, headline, message, actions);
    }

    public static void showErrorDialog(Component parent, String title, String headline, String message,
            Object details, Action[] actions) {
        show(parent, JOptionPane.ERROR_MESSAGE, title, headline, message, actions);
    }

    public static void showErrorDialog(Component parent, String title, String headline, String message,
            Object details) {
        show(parent, JOptionPane.ERROR_MESSAGE, title, headline, message, null);
    }

    public static void showWarningDialog(Component parent, String title, String headline, String message,
            Object details, Action[] actions) {
        show(parent, JOptionPane.WARNING_MESSAGE, title, headline, message, actions);
    }

    public static void showInformationDialog(Component parent, String title, String headline, String message,
            Object details, Action[] actions) {
        show(parent, JOptionPane.INFORMATION_MESSAGE, title, headline, message, actions);
    }

    public static void showInformationDialog(Component parent, String title, String headline, String message,
            Object details) {
        show(parent, JOptionPane.INFORMATION_MESSAGE, title, headline, message, null);
    }

    /**
     * An action that only closes the dialog. A mnemonic of 0 or 0xFFFF (KeyEvent.CHAR_UNDEFINED) means none.
     */
    public static Action getEmptyAction(String name, int mnemonic) {
        Action action = getEmptyAction(name);
        if (mnemonic != 0 && mnemonic != 0xFFFF) {
            action.putValue(Action.MNEMONIC_KEY, Integer.valueOf(Character.toUpperCase(mnemonic)));
        }
        return action;
    }

    public static Action getEmptyAction(final String name) {
        return new AbstractAction(name) {
            public void actionPerformed(ActionEvent e) {
            }

            public String toString() {
                return name;
            }
        };
    }

    private static void show(final Component parent, final int type, final String title, final String headline,
            final String message, final Action[] actions) {
        Runnable show = new Runnable() {
            public void run() {
                showOnEdt(parent, type, title, headline, message, actions);
            }
        };
        try {
            UIUtil.runAndWaitOnEDT(show);
        }
        catch (RuntimeException e) {
            theLogger.error("Message dialog failed", e);
        }
    }

    private static void showOnEdt(Component parent, int type, String title, String headline, String message,
            Action[] actions) {
        if (actions == null || actions.length == 0) {
            actions = new Action[] { getEmptyAction("Close") };
        }
        final JOptionPane pane = new JOptionPane();
        pane.setMessageType(type);
        if (headline != null) {
            JLabel headlineLabel = new JLabel(headline);
            headlineLabel.setFont(headlineLabel.getFont().deriveFont(Font.BOLD, headlineLabel.getFont().getSize2D() + 2));
            pane.setMessage(new Object[] { headlineLabel, message });
        }
        else {
            pane.setMessage(message);
        }
        JButton[] buttons = new JButton[actions.length];
        JButton defaultButton = null;
        for (int i = 0; i < actions.length; i++) {
            final JButton button = new JButton((String) actions[i].getValue(Action.NAME));
            Object mnemonic = actions[i].getValue(Action.MNEMONIC_KEY);
            if (mnemonic instanceof Integer) {
                button.setMnemonic((Integer) mnemonic);
            }
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    pane.setValue(button);
                }
            });
            buttons[i] = button;
            if (Boolean.TRUE.equals(actions[i].getValue(Action.DEFAULT))) {
                defaultButton = button;
            }
        }
        pane.setOptions(buttons);
        pane.setInitialValue(defaultButton != null ? defaultButton : buttons[0]);
        JDialog dialog = pane.createDialog(parent, title);
        if (defaultButton != null) {
            dialog.getRootPane().setDefaultButton(defaultButton);
        }
        dialog.setVisible(true);
        dialog.dispose();
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i] == pane.getValue()) {
                actions[i].actionPerformed(new ActionEvent(buttons[i], ActionEvent.ACTION_PERFORMED,
                        buttons[i].getActionCommand()));
            }
        }
    }
}
