/*
 * Entry point that asks the user, in a question dialog, whether to run site tests on a chosen
 * folder, run them without one, or dismiss. Two of the dialog actions call back into the
 * controller: one uses browseAndRunTestsFor to pick a folder and pass its absolute path to
 * NetworkModel.runSiteTests, the other calls runSiteTests with null itself. All user-facing texts
 * come from the bundle, keyed by the decoded strings table. The public static testsDisabled flag
 * is also read by LoopTestReportReader, and here it skips the folder browser dialog.
 */
package com.jalsalor.sb.frameworks.test;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.gui.common.PStaticDialogs;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.widgets.folderbrowser.FolderBrowser;

import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.Action;

import org.apache.log4j.Logger;

/**
 * Controls site tests.
 */
public class SiteTestsController implements SBExecutable {
	private ResourceBundle bundle = I18n.getI18n().getBundle(getClass());
	private Logger logger = Logger.getLogger(getClass());

	private static final String[] strings = new String[7];
	
	/**
	 * Mutable shared switch; when true the folder browser is never shown and the selection check
	 * falls back to whether the user home exists.
	 */
	public static boolean testsDisabled = false;

	/** 
	 * Creates an array of actions and shows a question message.
	 */
	@Override
	public void execute() {
		Action[] actions = new Action[] { new SiteTestsController$SiteTestAction(this),
				new SiteTestsController$DoNotSaveSiteTestAction(this),
				PStaticDialogs.getEmptyAction(bundle.getString(strings[4]),
						KeyEvent.CHAR_UNDEFINED) };

		PStaticDialogs.showQuestionMessage(
				((UserInterface) PoseidonRuntime.getRuntime().getService(UserInterface.class)).getFrame(), bundle
						.getString(strings[3]), bundle.getString(strings[5]), bundle
						.getString(strings[6]), null, actions);
	}
	
	/**
	 * Shows a folder browser and runs the site tests for the selected folder.
	 */
	private void browseAndRunTests() {
		boolean disabled = testsDisabled;
		FolderBrowser folderBrowser = new FolderBrowser(null);

		folderBrowser.setTitle(bundle.getString(strings[1]));
		folderBrowser.setVisibleExtendedActions(true);

		File userHome = new File(PoseidonRuntime.getRuntime().getUserHome());
		if (!disabled) {
			// The user home is preselected only if it exists as a directory; otherwise the browser
			// keeps its default starting folder.
			if (userHome.exists() && userHome.isDirectory()) {
				folderBrowser.setSelectedDirectory(userHome);
			}

			folderBrowser.setVisible(true);
		}

		if (disabled ? userHome.exists() : folderBrowser.isOKClicked()) {
			File folder = folderBrowser.getSelectedDirectory();

			if (disabled || (folder != null)) {
				// Any failure while resolving the path or running the tests is logged rather than
				// propagated to the dialog.
				try {
					String path = folder.getAbsolutePath();
					((NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class)).runSiteTests(path);
					logger.debug(strings[0]);
				} catch (Exception e) {
					logger.error(strings[2] + e);
				}
			}
		}
	}

	// Gives the dialog actions access to the bundle.
	static ResourceBundle getBundle3(SiteTestsController controller) {
		return controller.bundle;
	}

	// Lets the dialog actions start the folder selection.
	static void browseAndRunTestsFor(SiteTestsController controller) {
		controller.browseAndRunTests();
	}
	
	// Decodes a masked string constant into strings[i].
	private static void decrypt(int i, String s) {
		char[] ac = s.toCharArray();

		for (int k = 0; k < ac.length; k++) {
			switch (k % 5) {
			case 0:
				ac[k] = (char) (ac[k] ^ 0x41);
				break;

			case 1:
				ac[k] = (char) (ac[k] ^ 0xa);
				break;

			case 2:
				ac[k] = (char) (ac[k] ^ 0x7e);
				break;

			case 3:
				ac[k] = (char) (ac[k] ^ 0x4a);
				break;

			default:
				ac[k] = (char) (ac[k] ^ 0x37);
				break;
			}
		}

		strings[i] = (new String(ac)).intern();
	}

	static {
		decrypt(0, "");
		decrypt(1, "");
		decrypt(2, "");
		decrypt(3, "");
		decrypt(4, "");
		decrypt(5, "");
		decrypt(6, "");
	}
}
