/*
 * Opens a validation details dialog for a stored RAMLValidationContext whenever the action fires.
 * The dialog's parent is the frame from the runtime's UserInterface service, and its title is
 * UpdateParameters.getDialogTitle().
 */
package com.jalsalor.sb.frameworks.commissioning;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationContext;
import com.nokia.em.poseidon.gui.raml.ValidationDetailsController;
import com.nokia.em.poseidon.gui.raml.ValidationDetailsUIFactory;
import com.nokia.em.poseidon.services.ui.UserInterface;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class UpdateParametersClosure2 extends AbstractAction {
	final UpdateParameters outer;
	
	/**
	 * The validation result passed to each new dialog; it is fixed at construction.
	 */
	final RAMLValidationContext context;

	UpdateParametersClosure2(UpdateParameters this$0, RAMLValidationContext context) {
		super();
		this.outer = this$0;
		this.context = context;
	}

	public void actionPerformed(ActionEvent ev) {
        ValidationDetailsUIFactory factory = ValidationDetailsUIFactory.getInstance();
        // A new controller is requested on every call and receives the context before it is shown.
        ValidationDetailsController c = factory.createControllerWithDialog(
                ((UserInterface) PoseidonRuntime.getRuntime().getService(UserInterface.class)).getFrame(),
                UpdateParameters.getDialogTitle());
        c.setValidationContext(this.context);
        c.setVisible(true);
	}
}
