/*
 * Assembles an indeterminate progress dialog with no action button, parented to the main frame
 * from the runtime's user interface service, and returns its controller.
 */
package com.jalsalor.sb.util;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.jalsalor.widgets.progress.ProgressDialogController;
import com.jalsalor.widgets.progress.ProgressFactory;
import com.jalsalor.widgets.progress.models.ProgressBarModel;
import com.jalsalor.widgets.progress.models.ProgressDialogModel;

import java.awt.Dimension;

public class SBProgressFactory {

	public static ProgressDialogController createIndeterminatedProgressBarDialog(String title,
			String message) {
		// create progressDialog model (buttons)
		ProgressDialogModel dialogModel = new ProgressDialogModel();
		// The dialog model holds the title and message text; its own action button is hidden as
		// well.
		dialogModel.setTitle(title);
		dialogModel.setActionButtonVisible(false);
		dialogModel.setDetailMessage(message);

		// create progressbar model (progressbar and labels)
		ProgressBarModel myProgressModel = new ProgressBarModel();
		// Sets a named property on the bar model.
		myProgressModel.setProperty("progresstate", 2);
		// The bar is indeterminate and the estimated duration hidden, since no progress amount or
		// length is known.
		myProgressModel.setIndeterminated(true);
		myProgressModel.setEstimatedDurationVisible(false);
		myProgressModel.setProgressTextVisibile(true);
		myProgressModel.setActionButtonVisible(false);

		// create controller
		ProgressDialogController myProgressController = ProgressFactory.createProgressBarDialog(
				((UserInterface) PoseidonRuntime.getRuntime().getService(UserInterface.class)).getFrame(), dialogModel,
				myProgressModel);
		// The view is fixed at 320 by 140 pixels and cannot be resized.
		myProgressController.getView().setResizable(false);
		myProgressController.getView().setPreferredSize(new Dimension(320, 140));

		return myProgressController;
	}

}
