/*
 * Opens a properties controller. Its owner is the dialog given through setOwner, or the
 * application frame from the UserInterface service when no dialog is set.
 */
package com.jalsalor.sb.action.impl;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.ui.properties.PropertiesController;

import java.awt.Dialog;

/**
 * Connects to the properties controller.
 * 
 * 
 */
public class PropertiesAction extends SBAction<SBExecutable> {

    private Dialog myOwner;

    public PropertiesAction() {
        super(PropertiesAction.class, true); // Controller is re-created on every execution.
    }

    /** {@inheritDoc} */
    protected SBExecutable createExecutable() {
        // The controller is rebuilt on every execution, so an owner passed to setOwner takes
        // effect on the next run. Setting it back to null falls back to the main frame.
        if (myOwner != null) {
            return new PropertiesController(myOwner);
        }
        return new PropertiesController(((UserInterface) PoseidonRuntime.getRuntime().getService(UserInterface.class)).getFrame());
    }

    public void setOwner(Dialog owner) {
        myOwner = owner;
    }
}
