/*
 * Base for actions that hand their work to a lazily created executable: actionExecuted gets it
 * through getExecutable and calls execute. Subclasses supply createExecutable, and the constructor
 * flags choose whether it is built at construction and whether a new one replaces it on every
 * call.
 */
package com.jalsalor.sb.action;

import com.nokia.em.poseidon.services.ui.action.PoseidonAction;

import java.awt.event.ActionEvent;

public abstract class SBAction<T extends SBExecutable> extends PoseidonAction {

    private T                 myExecutable;
    private static final String SB_GROUP = "SB_GROUP";
    private boolean myExecutableReConstructionNeeded;

    protected SBAction(Class clazz) {
        super(clazz.getSimpleName(), SB_GROUP);
        myExecutableReConstructionNeeded = false;
    }

    protected SBAction(Class clazz, boolean executableReConstructionNeeded) {
        this(clazz);
        myExecutableReConstructionNeeded = executableReConstructionNeeded;
    }

    /**
     * With constructInStart the executable is created here, while the subclass is still being
     * constructed, instead of on first use.
     */
    protected SBAction(Class clazz, boolean executableReConstructionNeeded, boolean constructInStart) {
        this(clazz);
        if (constructInStart) {
            myExecutable = createExecutable();
        }
        myExecutableReConstructionNeeded = executableReConstructionNeeded;
    }

    /** {@inheritDoc} */
    public void actionExecuted(ActionEvent event) {
        getExecutable().execute();
    }
    
    public T getExecutable() {
        // The executable is built on first use and then reused. When the reconstruction flag is
        // set, every call drops the old instance and builds a new one, so state held by an
        // executable lasts for one execution only.
        if (myExecutable == null || myExecutableReConstructionNeeded) {
            myExecutable = null;
            myExecutable = createExecutable();
        }
        return myExecutable;
    }

    /** {@inheritDoc} */
    protected void destroyAction() {
    }

    protected abstract T createExecutable();
}
