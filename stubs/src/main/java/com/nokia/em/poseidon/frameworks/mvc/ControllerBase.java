/*
 * Replacement of the Poseidon framework's controller base: it owns its model (observing it when it is a Model)
 * and its view, shows and hides the view, and destroys both once.
 */
package com.nokia.em.poseidon.frameworks.mvc;

import com.nokia.em.poseidon.frameworks.model.Model;
import com.nokia.em.poseidon.frameworks.model.ModelObserver;

import java.awt.Component;
import java.awt.Window;

public class ControllerBase implements Controller, ModelObserver {

    private Object myModel;
    private View myView;
    private boolean myDestroyed;

    public Object getModel() {
        return myModel;
    }

    public void setModel(Object model) {
        if (myModel instanceof Model) {
            ((Model) myModel).removeObserver(this);
        }
        myModel = model;
        if (model instanceof Model) {
            ((Model) model).addObserver(this);
        }
    }

    public View getView() {
        return myView;
    }

    public void setView(View view) {
        myView = view;
    }

    public void setVisible(boolean visible) {
        if (getView() instanceof Component) {
            ((Component) getView()).setVisible(visible);
        }
    }

    public void destroy() {
        if (!myDestroyed) {
            myDestroyed = true;
            doDestroy();
        }
    }

    protected void doDestroy() {
        if (myModel instanceof Model) {
            ((Model) myModel).removeObserver(this);
        }
        if (myView instanceof Window) {
            ((Window) myView).dispose();
        }
    }

    public void modelUpdated(Model model) {
    }
}
