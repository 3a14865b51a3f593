/*
 * Launches external Java processes from the installation folder reported by the SBProperties
 * service. startManager starts a process and returns at once, while startPrevalidation waits for
 * its child and returns the exit code. Before either launches, resolveJREPath checks for an
 * executable in that folder. If none is found, an error dialog is shown whose actions include one
 * that opens the properties action, so the user can correct the folder. Executable names, command
 * fragments, bundle keys and log text come from a string table decoded at class load.
 */
package com.jalsalor.sb.frameworks;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.gui.common.PStaticDialogs;
import com.nokia.em.poseidon.plugin.service.Service;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.services.ui.action.ActionRegistry;
import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.impl.PropertiesAction;
import com.jalsalor.sb.application.SBProperties;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Utility class to launch BTS Site Manager
 *
 */
public class BTSManagerStartter implements Service {
	private Logger logger = Logger.getLogger(getClass());
	
	private ResourceBundle bundle;
	
	/**
	 * Bundle keys, command fragments, executable names and a system property name, always used by
	 * index.
	 */
	private static final String[] strings;

	private final static String fileSeparator;

	static {
		strings = new String[] {
				decrypt(""), decrypt(""), decrypt(""), decrypt(""), decrypt(""),
				decrypt(""), decrypt(""), decrypt(""), decrypt(""), decrypt(""),
				decrypt(""), decrypt(""), decrypt(""), decrypt(""), decrypt(""),
				decrypt(""), decrypt(""), decrypt(""), decrypt(""), decrypt("") };
		fileSeparator = File.separator;
	}

	public BTSManagerStartter() {
		bundle = I18n.getI18n().getBundle(getClass());
	}

	/**
	 * This will start BTS Site Manager if it can find the Java executable in the
	 * install folder otherwise an error message will be displayed
	 */
	public void startManager(String cmdfile, String args, String currentfolder) throws IOException {
		String launchCMD;
		String launchfolder = getBTSInstallFolder();
		if (resolveJREPath(launchfolder)) {
			// The command is built as one string and split on whitespace, so an argument or folder
			// containing spaces becomes several process arguments.
			launchCMD = getJavaExecutable() + strings[8] + cmdfile + strings[6] + args + "" + currentfolder;
			// Output is merged and discarded and the process is not awaited, so the child's exit
			// status and errors are not observed.
			new ProcessBuilder(launchCMD.trim().split("\\s+")).directory(new File(getBTSInstallFolder()))
					.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		}else{
			showErrorDialog(this.bundle.getString(strings[7]), null);
		}
		
	}

	public int startPrevalidation(String BtsSiteId, String BtsSiteManagerIp, boolean isClearICSIFile, JDialog errorOwner)
			throws IOException, InterruptedException {
		String launchCMD;
		// Stays 1 when no process is started, so the error path also returns a non-zero result.
		int result = 1;
		String launchfolder = getBTSInstallFolder();
		if (resolveJREPath(launchfolder)) {
			launchCMD = getJavaLauncher() + strings[14] + BtsSiteId +"" + strings[16]
					+ BtsSiteManagerIp + "";
			if (isClearICSIFile) {
				launchCMD = launchCMD + strings[13];
			}
			Process process = new ProcessBuilder(launchCMD.trim().split("\\s+")).directory(new File(getBTSInstallFolder()))
					.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			// Blocks the calling thread until the child exits; on the Swing event thread the UI
			// stays unresponsive for that time.
			process.waitFor();
			result = process.exitValue();
		} else {
			showErrorDialog(bundle.getString(strings[15]), errorOwner);
		}
		return result;
	}

	public boolean resolveJREPath(String launchfolder) {
		boolean result = false;
		try {
			File file = new File(launchfolder + fileSeparator + getJavaExecutable());
			// canExecute returns false for a missing file, so a wrong folder gives false rather
			// than an exception.
			result = file.canExecute();
		} catch (Exception e) {
			logger.error(strings[19], e);
		}
		return result;
	}

	private void showErrorDialog(String message, JDialog errorOwner) {
		Action[] actions = new Action[] {
				new MyPropertiesAction(bundle.getString(strings[3]), (char) bundle.getMnemonic(strings[0])),
				PStaticDialogs.getEmptyAction(bundle.getString(strings[1]), (char) bundle.getMnemonic(strings[5])), };
		UserInterface ui = (UserInterface) PoseidonRuntime.getRuntime().getService(UserInterface.class);
		JFrame frame = ui.getFrame();
		// A null owner falls back to the main application frame.
		PStaticDialogs.showErrorDialog(errorOwner == null ? frame : errorOwner, message, bundle.getString(strings[2]),
				bundle.getString(strings[4]), null, actions);
	}

	/**
	 * Allow multi platform. 
	 */
	private String getJavaExecutable(){
		String result = strings[18];
		// One of two names is chosen by whether the lowercased system property value contains
		// strings[10]; getJavaLauncher uses the same test.
		String os = System.getProperty(strings[11]).toLowerCase();
		if (os.contains(strings[10])) {
			result = strings[17];
		}
		return result;
	}
	
	private String getJavaLauncher(){
		String result = strings[9];
		String os = System.getProperty(strings[11]).toLowerCase();
		if (os.contains(strings[10])) {
			result = strings[12];
		}
		return result;
	}
	
	private String getBTSInstallFolder() {
		// The folder is read on every call, so a folder changed through the properties action
		// applies to the next launch.
		SBProperties manager = (SBProperties) PoseidonRuntime.getRuntime().getService(SBProperties.class);
		return manager.getBTSSiteManagerInstallationFolder();
	}

	public void start() {

	}

	public void stop() {

	}

	private static String decrypt(String encrypted) {
		char[] chars = encrypted.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Each character is XORed with a key picked by index mod 5 (94, 38, 100, 124, 123), so
			// index 6 uses 38.
			switch (i % 5) {
				case 0:
					key = 94;
					break;
				case 1:
					key = 38;
					break;
				case 2:
					key = 100;
					break;
				case 3:
					key = 124;
					break;
				default:
					key = 123;
					break;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}

	/**
	 * Opens the properties action, owned by the dialog that shows the error.
	 */
	static class MyPropertiesAction extends AbstractAction {
		/**
		 * Two Action property keys, decoded with their own key cycle, under which the constructor
		 * stores the name and mnemonic.
		 */
		private static final String[] actionKeys = new String[] { decryptActionKey(""), decryptActionKey("") };

		public MyPropertiesAction(String name, char mnemonic) {
			super();
			putValue(actionKeys[1], name);
			putValue(actionKeys[0], new Integer(mnemonic));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			SBAction sbAction = (SBAction)ActionRegistry.getInstance().get(PropertiesAction.class);
			PropertiesAction action = (PropertiesAction)sbAction;
			Object source = e.getSource();
			// If the clicked component's window is owned by a JDialog, the properties action gets
			// that dialog as owner; otherwise its earlier owner is kept.
			if (source instanceof Component) {
				Window componentWindow = SwingUtilities.getWindowAncestor((Component)source);
				if (componentWindow.getOwner() != null && componentWindow.getOwner() instanceof JDialog) {
					action.setOwner((JDialog)componentWindow.getOwner());
				}
			}
			sbAction.getExecutable().execute();
		}

		private static String decryptActionKey(String encrypted) {
			char[] chars = encrypted.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				// Same XOR scheme as decrypt, with keys 39, 45, 49, 20 and 109 by index mod 5.
				switch (i % 5) {
					case 0:
						key = 39;
						break;
					case 1:
						key = 45;
						break;
					case 2:
						key = 49;
						break;
					case 3:
						key = 20;
						break;
					default:
						key = 109;
						break;
				}
				chars[i] ^= key;
			}
			return new String(chars).intern();
		}
	}
}
