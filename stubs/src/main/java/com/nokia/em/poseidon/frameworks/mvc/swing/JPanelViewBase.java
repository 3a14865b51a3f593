/*
 * Replacement of the Poseidon framework's panel view base.
 */
package com.nokia.em.poseidon.frameworks.mvc.swing;

import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.frameworks.mvc.View;

import javax.swing.JPanel;

public class JPanelViewBase extends JPanel implements View {

    private final Controller myController;

    public JPanelViewBase(Controller controller) {
        myController = controller;
    }

    public Controller getController() {
        return myController;
    }
}
