package com.jalsalor.sb.ui.dialog;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.i18n.localizer.Localizer;
import com.nokia.em.poseidon.frameworks.i18n.localizer.LocalizerRegistry;
import com.nokia.em.poseidon.frameworks.i18n.localizer.swing.SwingHierarchyIterator;
import com.nokia.em.sitemgr.gui.DialogStateEvent;
import com.nokia.em.sitemgr.gui.IOptionDialogStateListener;
import com.jalsalor.widgets.buttons.PHelpButton;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Provides static confirmation dialogs.
 */
public final class StaticDialogs {

	/** Used for error messages. */
	public static final int ERROR_MESSAGE = 0;
	/** Used for information messages. */
	public static final int INFORMATION_MESSAGE = 1;
	/** Used for warning messages. */
	public static final int WARNING_MESSAGE = 2;
	/** Used for questions. */
	public static final int QUESTION_MESSAGE = 3;
	/** No icon is used. */
	public static final int PLAIN_MESSAGE = -1;

	/** The resource bundle for this class. */
	private static ResourceBundle theRB = I18n.getI18n().getBundle(StaticDialogs.class);
	
	/** Indicates that the buttons should have no default selection. */
	public static final int DEFAULT_BUTTON_NONE = -1;
	
	/** This is the internal name of the Cancel button in confirmation dialogs.*/
	public static final String CANCEL_BUTTON = "CancelButton";

	
	/** 
	 * A private constructor to prevent this class from
	 * being instantiated.
	 */
	private StaticDialogs() {
	}
	
	/**
	 * Localizes the buttons.
	 * 
	 * @param button the button to localize.
	 */
	private static void localizeButton(JButton button) {
		Localizer myLocalizer = LocalizerRegistry.lookup("swing");
		myLocalizer.setResourceBundle(theRB);
		myLocalizer.localizeObjectHierarchy(new SwingHierarchyIterator(button));
	}

	
	/**
	 * Similar to getConfirmationDialog. Instead of blocking until the dialog is closed, an instance
	 * of {@code JOptionPane} is returned. This opens possibilities such as dynamically changing
	 * the dialogs content after it has been instantiated.
	 * 
	 * @param headline the headline that is shown above the message. Set to null if no headline should be shown
	 * @param message the message to display
	 * @param allButtons the internal names of the buttons. The indexes are important for the buttons feedback.
	 * @param defaultButtonIndex the index of the default active button
	 * @param helpActionListener the listener to show the context sensitive help, or null to show no help. Button 
	 * will appear after the other buttons.
	 * 
	 * @return the JOptionPane instance. Call getOptions()[index] to get the confirmation button.
	 * 
	 * @see #getConfirmationDialog(Component, String, String, String, String[], int,
	 * boolean, ActionListener)
	 */
	public static JOptionPane getConfirmationDialogWindow(String headline, String message, String[] allButtons,
			final int defaultButtonIndex, ActionListener helpActionListener) {
		if ((null == message) || (null == allButtons) || (allButtons.length == 0)) {
			throw new IllegalArgumentException("Cannot instantiate dialog without buttons, title or message");
		}
		
		Object[] options = null;
		
		String[] detailedMessage = new String[2];
		detailedMessage[0] = headline;
		detailedMessage[1] = message;

		if (helpActionListener != null) {
			options = new Object[allButtons.length + 1];
		} else {
			options = new Object[allButtons.length];
		}
		
		
		/* Instantiate the JOptionPane and override the selectInitialValue() method. */
		final JOptionPane confirmationOptionPane = new JOptionPane(detailedMessage, JOptionPane.QUESTION_MESSAGE,
				JOptionPane.DEFAULT_OPTION, null) {
			
			@Override
			public void selectInitialValue() {
				if (defaultButtonIndex != DEFAULT_BUTTON_NONE) {
					setInitialValue(this.options[defaultButtonIndex]);
				} else {
					requestFocus();
				}
			}
		};
		
		/* Create the buttons and add each button to the end. */
		int index = 0;
		for (int idx = 0; idx <= allButtons.length - 1; idx++) {
			final JButton button = new JButton();
			
			button.setName(allButtons[idx]);
			localizeButton(button);
			
			/* Add the button to the options. */
			options[index++] = button;
			
			button.addActionListener(new  ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					confirmationOptionPane.setValue(button);
				}
			});
		}
		
		if (helpActionListener != null) {
			PHelpButton helpButton = new PHelpButton();
			helpButton.addActionListener(helpActionListener);
			options[index] = helpButton;
		}
		
		confirmationOptionPane.setOptions(options);

		return confirmationOptionPane;
	}
	
	
	/**
	 * Opens a modified JOptionPane with the message. If title, message or buttons are missing an
	 * IllegalArgumentException is thrown. The length of the argument allButtons cannot be zero.
	 * 
	 * @param parent the parent component, which is used to position the dialog
	 * @param title the dialogs title
	 * @param headline the headline that is shown above the message. Set to null if no headline should be shown
	 * @param message the message to display
	 * @param allButtons the internal names of the buttons. The indexes are important for the buttons feedback.
	 * @param defaultButtonIndex the index of the default active button
	 * @param helpActionListener the listener to show the context sensitive help, or null to show no help. Button 
	 * will appear after the other buttons.
	 * 
	 * @return the internal name of the button the user activated. If the user pressed the escape key or clicked
	 * on the close button the localized cancel text is returned.
	 */	
	public static String getConfirmationDialog(Component parent, String title, String headline, String message,
	String[] allButtons, int defaultButtonIndex, ActionListener helpActionListener) {
		return getConfirmationDialog(parent, title, headline, message, allButtons, defaultButtonIndex, true,
				helpActionListener);
	}
	
	
	/**
	 * Opens a modified JOptionPane with the message. If title, message or buttons are missing an
	 * IllegalArgumentException is thrown. The length of the argument allButtons cannot be zero.
	 * 
	 * @param parent the parent component, which is used to position the dialog
	 * @param title the dialogs title
	 * @param headline the headline that is shown above the message. Set to null if no headline should be shown
	 * @param message the message to display
	 * @param allButtons the internal names of the buttons. The indexes are important for the buttons feedback.
	 * @param defaultButtonIndex the index of the default active button
	 * @param defaultButtonEnabled whether to enable or disable the default button
	 * @param helpActionListener the listener to show the context sensitive help, or null to show no help. Button 
	 * will appear after the other buttons.
	 * 
	 * @return the internal name of the button the user activated. If the user pressed the escape key or clicked
	 * on the close button the localized cancel text is returned.
	 */
	public static String getConfirmationDialog(Component parent, String title, String headline, String message,
			String[] allButtons, int defaultButtonIndex, boolean defaultButtonEnabled,
			ActionListener helpActionListener) {
		return getConfirmationDialog(parent, title, headline, message, allButtons, defaultButtonIndex,
				defaultButtonEnabled, helpActionListener, null);
	}

	
	/**
	 * Opens a modified JOptionPane with the message. If title, message or buttons are missing an
	 * IllegalArgumentException is thrown. The length of the argument allButtons cannot be zero.
	 * 
	 * @param parent the parent component, which is used to position the dialog
	 * @param title the dialogs title
	 * @param headline the headline that is shown above the message. Set to null if no headline should be shown
	 * @param message the message to display
	 * @param allButtons the internal names of the buttons. The indexes are important for the buttons feedback.
	 * @param defaultButtonIndex the index of the default active button
	 * @param defaultButtonEnabled whether to enable or disable the default button
	 * @param helpActionListener the listener to show the context sensitive help, or null to show no help. Button 
	 * will appear after the other buttons.
	 * @param dialogStateListener notifies about dialog state changes (before and after the showing)
	 * 
	 * @return the internal name of the button the user activated. If the user pressed the escape key or clicked
	 * on the close button the localized cancel text is returned.
	 */
	public static String getConfirmationDialog(Component parent, String title, String headline, String message,
	String[] allButtons, int defaultButtonIndex, boolean defaultButtonEnabled,
	ActionListener helpActionListener, IOptionDialogStateListener dialogStateListener) {
		if ((null == title) || (null == message) || (null == allButtons) || (allButtons.length == 0)) {
			throw new IllegalArgumentException("Cannot instantiate dialog without buttons, title or message");
		}
		
		JOptionPane confirmationOptionPane = getConfirmationDialogWindow(headline, message, allButtons,
				defaultButtonIndex, helpActionListener);
		Object[] options = confirmationOptionPane.getOptions();
			
		if (0 <= defaultButtonIndex) {
			((JButton) options[defaultButtonIndex]).setEnabled(defaultButtonEnabled);
		}
		
		JDialog dialog = confirmationOptionPane.createDialog(parent, title);
		confirmationOptionPane.selectInitialValue();		

		if (dialogStateListener != null) {
			DialogStateEvent evt = new DialogStateEvent();
			evt.attachDialog(dialog);
			dialogStateListener.dialogOpened(confirmationOptionPane, evt);
		}
		
		dialog.setVisible(true);

		if (dialogStateListener != null) {
			DialogStateEvent evt = new DialogStateEvent();
			evt.attachDialog(dialog);
			dialogStateListener.dialogClosed(confirmationOptionPane, evt);
		}
		
		/* Retrieve selected option. */
		int optionSelected = DEFAULT_BUTTON_NONE;
		for (int j = 0; j <= options.length - 1; j++) {
			if (confirmationOptionPane.getValue() == options[j]) {
				optionSelected = j;
			}
		}
		
		dialog.dispose();
		
		return (optionSelected == DEFAULT_BUTTON_NONE) ? theRB.getString(CANCEL_BUTTON + "_Text"):allButtons[optionSelected];
	}
}
