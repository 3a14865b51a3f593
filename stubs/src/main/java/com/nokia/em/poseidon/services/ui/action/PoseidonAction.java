/*
 * Stand-in for the Poseidon host's action base. The texts come from the bundle of the action's class:
 * NAME = "<name>_Text", MNEMONIC_KEY = "<name>_Mnemonic". The action is enabled only while all its rules are;
 * enabling changes are made on the event dispatch thread.
 */
package com.nokia.em.poseidon.services.ui.action;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;

public abstract class PoseidonAction extends AbstractAction {

    protected ResourceBundle myBundle = I18n.getI18n().getBundle(getClass());

    private final List<ActionRule> myRules = new CopyOnWriteArrayList<ActionRule>();

    private final Runnable myEnabler = new Runnable() {
        public void run() {
            boolean enabled = true;
            for (ActionRule rule : myRules) {
                enabled &= rule.isEnabled();
            }
            setEnabled(enabled);
        }
    };

    public PoseidonAction(String name, String group) {
        putValue(NAME, myBundle.getString(name + "_Text"));
        int mnemonic = myBundle.getMnemonic(name + "_Mnemonic");
        if (mnemonic != 0) {
            putValue(MNEMONIC_KEY, mnemonic);
        }
    }

    public void addRule(ActionRule rule) {
        myRules.add(rule);
        rule.addAction(this);
        rulesChanged();
    }

    public void actionPerformed(ActionEvent event) {
        actionExecuted(event);
    }

    public abstract void actionExecuted(ActionEvent event);

    /**
     * Called when the action is removed from the registry.
     */
    protected void destroyAction() {
    }

    void destroy() {
        for (ActionRule rule : myRules) {
            rule.removeAction(this);
        }
        myRules.clear();
        destroyAction();
    }

    void rulesChanged() {
        if (EventQueue.isDispatchThread()) {
            myEnabler.run();
        }
        else {
            EventQueue.invokeLater(myEnabler);
        }
    }
}
