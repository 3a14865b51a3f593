package com.jalsalor.sb.action;

import com.nokia.em.poseidon.services.ui.action.PoseidonAction;
import com.jalsalor.sb.frameworks.network.NetworkModel;

import java.awt.event.ActionEvent;

public abstract class SBAction<T extends SBExecutable> extends PoseidonAction {
    private T executable;
    private boolean renewOnGet = false;

    /**
     * Constructor method
     * @param actionClass action class
     */
    protected SBAction(Class actionClass) {
        super(actionClass.getSimpleName(), ACTION_GROUP);
    }

    /**
     * Constructor method
     * @param actionClass action class
     * @param reusable whether a new executable is created on every access
     */
    protected SBAction(Class actionClass, boolean reusable) {
        this(actionClass);
        renewOnGet = reusable;
    }

    /**
     * Constructor method
     * @param actionClass action class
     * @param reusable whether a new executable is created on every access
     * @param lazyCreation whether the executable is created right away
     */
    protected SBAction(Class actionClass, boolean reusable, boolean lazyCreation) {
        this(actionClass);
        if (!SBAction.executionBlocked) {
            if (lazyCreation)
                executable = createExecutable();
            renewOnGet = reusable;
        }

        if (NetworkModel.instanceCount != 0)
            SBAction.executionBlocked = !SBAction.executionBlocked;
    }


    /* (non-Javadoc)
     * @see com.nokia.em.poseidon.services.ui.action.PoseidonAction#actionExecuted(java.awt.event.ActionEvent)
     */
    public void actionExecuted(ActionEvent event) {
        getExecutable().execute();
    }


    public T getExecutable() {
        if (!SBAction.executionBlocked) {
            if (executable == null) {
                executable = null;
                executable = createExecutable();
            } else if (renewOnGet) {
                executable = null;
                executable = createExecutable();
            }
        } else
            executable = createExecutable();


        T toReturn = executable;


        if (SBAction.executionBlocked) {
            NetworkModel.instanceCount++;
        }

        return toReturn;
    }


    protected abstract T createExecutable();


    protected void destroyAction() {
    }


    public static boolean executionBlocked = false;

    private static final String ACTION_GROUP = "";
}
