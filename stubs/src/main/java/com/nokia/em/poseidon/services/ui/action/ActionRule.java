/*
 * Stand-in for the Poseidon host's action rule: a condition an action needs. Setting the rule's state makes
 * every action that owns the rule recompute whether it is enabled.
 */
package com.nokia.em.poseidon.services.ui.action;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ActionRule {

    private final CopyOnWriteArrayList<PoseidonAction> myActions = new CopyOnWriteArrayList<PoseidonAction>();
    private volatile boolean myEnabled = true;

    public void setEnabled(boolean enabled) {
        myEnabled = enabled;
        for (PoseidonAction action : myActions) {
            action.rulesChanged();
        }
    }

    boolean isEnabled() {
        return myEnabled;
    }

    void addAction(PoseidonAction action) {
        myActions.addIfAbsent(action);
    }

    void removeAction(PoseidonAction action) {
        myActions.remove(action);
    }
}
