/*
 * Replacement of the Poseidon GUI library's validation details factory: makes the controller of a modal dialog that
 * lists the findings of a prevalidation.
 */
package com.nokia.em.poseidon.gui.raml;

import javax.swing.JFrame;

public class ValidationDetailsUIFactory {

    private static final ValidationDetailsUIFactory theInstance = new ValidationDetailsUIFactory();

    public static ValidationDetailsUIFactory getInstance() {
        return theInstance;
    }

    public ValidationDetailsController createControllerWithDialog(JFrame owner, String title) {
        return new ValidationDetailsController(owner, title);
    }
}
