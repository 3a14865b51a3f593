/*
 * Stand-in for the Poseidon host's action registry: one instance of each action class, created on its first
 * request (public no-arg constructor) unless a UI configuration file registered it before.
 */
package com.nokia.em.poseidon.services.ui.action;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;

public class ActionRegistry {

    private static final ActionRegistry theRegistry = new ActionRegistry();

    private final Map<Class<?>, Action> myActions = new HashMap<Class<?>, Action>();

    public static ActionRegistry getInstance() {
        return theRegistry;
    }

    public synchronized Action get(Class<?> type) {
        Action action = myActions.get(type);
        if (action == null) {
            try {
                action = (Action) type.getConstructor().newInstance();
            }
            catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot create action " + type.getName(), e);
            }
            myActions.put(type, action);
        }
        return action;
    }

    /**
     * Drops the action of the class; a PoseidonAction leaves its rules and is destroyed.
     */
    public synchronized void remove(Class<?> type) {
        Action action = myActions.remove(type);
        if (action instanceof PoseidonAction) {
            ((PoseidonAction) action).destroy();
        }
    }
}
