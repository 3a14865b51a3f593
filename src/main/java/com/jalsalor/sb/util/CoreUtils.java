package com.jalsalor.sb.util;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.i18n.localizer.Localizer;
import com.nokia.em.poseidon.frameworks.i18n.localizer.LocalizerRegistry;
import com.nokia.em.poseidon.frameworks.i18n.localizer.swing.SwingHierarchyIterator;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.util.concurrency.InterfaceProxyHandler;
import com.jalsalor.widgets.buttons.PHelpButton;

import java.awt.Button;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class CoreUtils {

	private static ResourceBundle theRB = I18n.getI18n().getBundle(CoreUtils.class);

	/**
	 * Spins the call off the EDT
	 * 
	 * @param <T>
	 *            the interface type
	 * @param object
	 *            the listening object
	 * @return new proxy object which calls each method off the EDT
	 */
	@SuppressWarnings("unchecked")
	public static <T> T spinOff(final T object) {
		InterfaceProxyHandler proxy = new InterfaceProxyHandler(object);
		proxy.avoidEdt(new Class[0]);
		return (T) proxy.getProxy();
	}

	/**
	 * Spins the call on the EDT
	 * 
	 * @param <T>
	 *            the interface type
	 * @param object
	 *            the listening object
	 * @return new proxy object which calls each method on the EDT
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <T> T spinOver(final T object) {
		InterfaceProxyHandler proxy = new InterfaceProxyHandler(object);
		proxy.useEdt(new Class[0]);
		return (T) proxy.getProxy();
	}

	/**
	 * Gets the error dialog.
	 * 
	 * @param title
	 *            the title
	 * @param headline
	 *            the headline
	 * @param message
	 *            the message
	 * @param allButtons
	 *            specify buttons to create
	 * @param defaultButtonIndex
	 *            specify default button to get focus, 0 is first one
	 * 
	 * @return the entry of allButtons that was pressed, or the localized close text if none was
	 * @throws IllegalArgumentException
	 *             if title or message is null
	 */
	public static String getErrorDialog(String title, String headline, String message, final String[] allButtons,
			int defaultButtonIndex, ActionListener helpActionListener) throws IllegalArgumentException {
		// Handles error-dialog creation

		if (title == null || message == null) {
			throw new IllegalArgumentException("Cannot instantiate dialog without title or message");
		}

		Object[] options = null;

		final String[] detailedMessage = new String[] { headline, // Headline e.g. "Wrong username and password"
				message // Description, e.g. "Invalid credentials"
		};

		// Declare option pane to make it visible inside ActionListener as 'final'
		final JOptionPane errorOptionPane = new JOptionPane(detailedMessage, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION,
				null);

		if (helpActionListener != null) {
			options = new Object[allButtons.length + 1];
		} else {
			options = new Object[allButtons.length];
		}

		// add buttons
		int index = 0;
		for (int idx = 0; idx <= allButtons.length - 1; idx++) {
			final JButton extraButton = new JButton();
			extraButton.setName(allButtons[idx]);
			Localizer myLocalizer = LocalizerRegistry.lookup("swing");
			myLocalizer.setResourceBundle(theRB);
			myLocalizer.localizeObjectHierarchy(new SwingHierarchyIterator(extraButton));
			options[index++] = extraButton;

			extraButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					errorOptionPane.setValue(extraButton);
				}
			});
		}

		if (helpActionListener != null) {
			// add help button
			PHelpButton helpButton = new PHelpButton();
			helpButton.addActionListener(helpActionListener);
			options[index] = helpButton;
		}

		// general dialog settings
		errorOptionPane.setOptions(options);
		errorOptionPane.setInitialValue(options[defaultButtonIndex]);

		// create dialog
		JDialog dialog = errorOptionPane.createDialog(((UserInterface) PoseidonRuntime.getRuntime().getService(UserInterface.class)).getFrame(), title);
		errorOptionPane.selectInitialValue();

		// show and wait for user reaction
		dialog.setVisible(true);

		int optionSelected = -1;

		// Check which button was pressed
		for (int j = 0; j <= options.length - 1; j++) {
			if (errorOptionPane.getValue() == options[j]) {
				optionSelected = j;
			}
		}

		if (optionSelected != -1) {
			return allButtons[optionSelected];
		} else {
			// useful, if user kill dialog with alt-f4
			return theRB.getString("CloseButton_Text");
		}
	}

	/**
	 * Gets the width of the string
	 * 
	 * @param theFont
	 *            a font
	 * @param theString
	 *            The string to measure
	 * @return The width in pixels
	 */
	public static final int getStringWidth(Font theFont, String theString) {
		int width = 0;
		FontMetrics fm = new Button().getFontMetrics(theFont);

		width = SwingUtilities.computeStringWidth(fm, theString);
		return width;
	}
}
