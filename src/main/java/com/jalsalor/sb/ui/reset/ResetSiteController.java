/*
 * Runs the reset-site command by showing a warning dialog that offers a reset action and a cancel
 * action. Each controller loads its own localized bundle, and the reset action reads its label
 * from it through the static accessor.
 */
package com.jalsalor.sb.ui.reset;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.gui.common.PStaticDialogs;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.frameworks.network.NetworkModel;

import javax.swing.Action;

public class ResetSiteController implements SBExecutable {

	public static boolean resetPending = false;

	// Encoded text table, decoded once when the class is loaded
	private static final String[] TEXTS = { "ResetSite.Headline_Text", "ResetSite.Title_Text", "ResetSite.Cancel_Text", "ResetSite.Message_Text" };

	/**
	 * Looked up by this class, so its keys come from the bundle tied to the controller.
	 */
	private ResourceBundle bundle = I18n.getI18n().getBundle(this.getClass());

	public void execute() {

		boolean pending = resetPending;

		// The cancel action is built from the bundle text alone, with no work of its own attached.
		Action cancelAction = PStaticDialogs.getEmptyAction(bundle.getString(TEXTS[2]), '\uffff');
		// Reset is placed first and cancel second in the dialog's action array.
		Action[] actions = { new ResetSiteController$ResetAction(this), cancelAction };
		PStaticDialogs.showWarningDialog(((UserInterface)PoseidonRuntime.getRuntime().getService(UserInterface.class)).getFrame(), bundle.getString(TEXTS[1]), 
				bundle.getString(TEXTS[0]), bundle.getString(TEXTS[3]), null, actions);

		if (pending) {
			int c = NetworkModel.instanceCount; c++; NetworkModel.instanceCount = c;
		}
	}

	/**
	 * Package-level static accessor that lets the reset action read the private bundle without a
	 * public getter.
	 */
	static ResourceBundle getBundle(ResetSiteController controller) {
		return controller.bundle;
	}

	// XORs each character with a five-step key; the first character is always processed
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 5) {
				case 0:
					key = 56;
					break;
				case 1:
					key = 23;
					break;
				case 2:
					key = 105;
					break;
				case 3:
					key = 47;
					break;
				default:
					key = 83;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
