package com.jalsalor.sb.ui.properties;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.gui.common.PStaticDialogs;
import com.nokia.em.poseidon.gui.common.file.FileComboBox;
import com.nokia.em.poseidon.gui.common.taskview.PTaskViewButtonBar;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.ui.base.SBDialogViewBase;
import com.jalsalor.sb.util.AddressListParser;
import com.jalsalor.widgets.ClientProperties;
import com.jalsalor.widgets.buttons.PButton;
import com.jalsalor.widgets.labels.PLabel;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

/**
 * MVC View for Client properties
 */
public class PropertiesView extends SBDialogViewBase {

	/**
	 * Prototype value for long and short TextComponents.
	 */
	private static final String PROTOTYPE_DISPLAY_VALUE = "WWWWWWWWWWWWWWW";
	private PropertiesModel myModel;
	private FileComboBox myAdrBox;
	private FileComboBox myBtsBox;
	private ResourceBundle myRB;

	public PropertiesView(Controller controller) {
		this(controller, (Frame) null);
	}

	public PropertiesView(Controller controller, Dialog owner) {
		super(controller, owner, "BTS_Properties");
		initIt();
	}

	public PropertiesView(Controller controller, Frame owner) {
		super(controller, owner, "BTS_Properties");
		initIt();
	}

	protected void initIt() {
		myModel = (PropertiesModel) getController().getModel();
		myRB = I18n.getI18n().getBundle(this.getClass());
		buildUI();
		setDestroyOnClose(false);
	}

	/**
	 * Selects the model's current address list in the address box before changing visibility
	 * 
	 * @see java.awt.Component#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean visible) {
		this.myAdrBox.getModel().setSelectedItem(myModel.getAddressList());
		super.setVisible(visible);
	}

	/**
	 * Builds UI components
	 */
	private void buildUI() {
		// Title
		setTitle(getString("Properties.Title_Text"));

		// content panel
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new MigLayout("insets 12", "[]12[grow]", "[][][grow]"));

		// create Address List section
		PLabel adrLabel = new PLabel();
		adrLabel.setName("Properties.AddressListLabel");
		adrLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
		contentPanel.add(adrLabel);

		// Address Box
		myAdrBox = new FileComboBox(getString("Properties.AddressListSettingsKey_Text"));
		myAdrBox.setSelectionType(FileComboBox.SELECTION_TYPE.FILE_SELECTION);
		myAdrBox.getFileChooser().setDialogTitle(getString("Properties.AdressListOpen.Title_Text"));

		// Add ContentListener to parse address list content
		myAdrBox.getModel().addListDataListener(new AddressListContentListener());
		myAdrBox.setMandatoryEntry(true);
		myAdrBox.setName("Properties.AddressList");
		myAdrBox.setEditable(true);
		myAdrBox.setPrototypeDisplayValue(PROTOTYPE_DISPLAY_VALUE);

		contentPanel.add(myAdrBox, "wrap, sizegroup properties, growx");

		// create BTS Installation Folder section
		PLabel btsLabel = new PLabel();
		btsLabel.setName("Properties.BTSSMInstallFolderLabel");
		btsLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
		contentPanel.add(btsLabel);

		// BTS Folder Box
		createBtsBox();

		// adding accesses
		btsLabel.setLabelFor(myBtsBox);
		contentPanel.add(myBtsBox, "sizegroup properties, growx");

		// create Button
		PButton saveButton = new PButton();
		saveButton.setName("Properties.SaveButton");
		saveButton.setEnabled(true);
		saveButton.addActionListener(new SavePropertyListener());
		PButton cancelButton = this.createCancellButton("Properties.CancelButton");

		// buttonBar
		JButton[] buttons = { saveButton, cancelButton, createHelpButton() };
		contentPanel.add(new PTaskViewButtonBar(buttons), "dock south");

		// activate cancel Button
		cancelButton.setDefaultButton(true);

		// set Properties
		setContentPane(contentPanel);
		localise(this);

		// resize after dialog setup
		setResizable(true);
		setModal(true);

		int preferredWidth = (int) getPreferredSize().getWidth();
		int preferredHeight = (int) getPreferredSize().getHeight();

		Dimension defaultSize = new Dimension(preferredWidth, preferredHeight);
		setMinimumSize(defaultSize);
	}

	/**
	 * Method for creating BTSComponent
	 */
	private void createBtsBox() {
		myBtsBox = new FileComboBox(getString("Properties.BTSSMInstallFolderSettingsKey_Text"));
		myBtsBox.setSelectionType(FileComboBox.SELECTION_TYPE.FOLDER_SELECTION);
		myBtsBox.getFolderBrowser().setTitle(getString("Properties.BTSSMInstallFolderOpen.Title_Text"));
		myBtsBox.getModel().addListDataListener(new SEMInstallationFolderContentListener());

		myBtsBox.setMandatoryEntry(true);
		myBtsBox.setName("Properties.BTSSMInstallFolder");
		myBtsBox.setPrototypeDisplayValue(PROTOTYPE_DISPLAY_VALUE);

		myBtsBox.getModel().setSelectedItem(myModel.getBTSSMInstallFolder());
	}

	// -----
	// Functionality
	// -----

	/**
	 * Method parsing the Address
	 */
	public void parseAddressFromAddressBox() {
		if (myAdrBox != null) {
			try {
				setAddressList();
			} catch (MalformedURLException u) {
				Logger.getLogger(this.getClass()).error("Not a Valid URL", u);
			}
		}
	}

	/**
	 * Sets the AddressList content and path depends on input
	 * 
	 * @throws MalformedURLException
	 */
	private void setAddressList() throws MalformedURLException {

		// User selected file
		Object selectedItem = myAdrBox.getModel().getSelectedItem();

		// When the input is already modeled to a File Format
		if (selectedItem instanceof File) {
			myModel.setAddressList(((File) this.myAdrBox.getModel().getSelectedItem()).toURI().toURL());
		}

		// Handle addressURL
		if (selectedItem instanceof URL) {
			try {
				URI uri = ((URL) selectedItem).toURI();
				File file = new File(uri);
				myAdrBox.getModel().setSelectedItem(file.getPath());
			} catch (Exception ue) {
				Logger.getLogger(this.getClass()).debug("Not a Valid URL", ue);
			}

		}

		if (selectedItem instanceof String && !selectedItem.equals("Browse...")) {
			String url = (String) myAdrBox.getModel().getSelectedItem();
			if (url.toLowerCase().startsWith(("http"))) {
				this.myModel.setAddressList(new URL(url));
			} else {
				this.myModel.setAddressList(new File(url).toURI().toURL());
			}
		}

	}

	// -----
	// Message and Listeners
	// -----

	/**
	 * Show Error dialog with Error message. Additional Object handling is required for the properties
	 * dialog due to its modality and the modality of dialogs to be shown here. The last valid address
	 * list location is restored afterwards.
	 * 
	 * @param title
	 *            The title.
	 * @param headline
	 *            The dialog bar message.
	 * @param message
	 *            The dialog error message.
	 */
	private void showPropertiesViewErrorMessage(final String title, final String headline, final String message) {

		final Action[] closeAction = { PStaticDialogs.getEmptyAction(myRB.getString("CloseAction_Text")) };

		closeAction[0].putValue("Default", false);

		// Opening the error dialog must not get blocked by the properties dialog: use invokeLater
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				PStaticDialogs.showErrorDialog(PropertiesView.this, title, headline, message, null, closeAction);
			}
		});

		// Restore the last valid address list location if there is one
		this.myModel.restoreLastValidAddressListLocation();
	}

	// ------
	// Listener
	// ------

	/**
	 * The SavePropertyListener that checks for valid paths and saves the properties when clicking on
	 * Save.
	 */
	private class SavePropertyListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {

			AddressListParser addressListParser = (AddressListParser) PoseidonRuntime.getRuntime().getService(
					AddressListParser.class);

			parseAddressFromAddressBox();

			String selectedAddressListPath = myAdrBox.getModel().getSelectedItem().toString().trim();

			// Guard Clause
			// Check that an Address List File exists in the box
			if (selectedAddressListPath.length() == 0
					|| selectedAddressListPath.equals(myRB.getString("File.Browse_Select_Text"))) {
				showPropertiesViewErrorMessage(myRB.getString("Properties.Title_Text"),
						myRB.getString("Properties.NoAddressListSelectedHeadline_Text"),
						myRB.getString("Properties.NoAddressListSelected_Text"));

				return;
			}

			// Guard Clause
			// Check if Address List File ends with .txt
			if (!selectedAddressListPath.toLowerCase().endsWith(".txt")) {
				showPropertiesViewErrorMessage(myRB.getString("Properties.Title_Text"),
						myRB.getString("Properties.InvalidAddressListFileHeadline_Text"),
						myRB.getString("Properties.InvalidAddressListFile_Text"));

				return;
			}

			// Guard Clause
			// Check Existence of Address List File
			if (!addressListParser.loadAddressList(false, myModel.getAddressList().toString())) {
				showPropertiesViewErrorMessage(myRB.getString("Properties.Title_Text"),
						myRB.getString("Properties.AddressListNotFoundHeadline_Text"),
						myRB.getString("Properties.AddressListNotFound_Text"));

				return;
			}

			// Guard Clause
			// get user BTSSM installation folder
			String selectedBTSSMPath = myBtsBox.getModel().getSelectedItem().toString().trim();
			File selection = myModel.getBTSSMInstallFolder();

			// Check that Installation Folder is not empty
			if (selectedBTSSMPath.isEmpty() || selection == null
					|| selectedAddressListPath.equals(myRB.getString("File.Browse_Select_Text"))) {
				showPropertiesViewErrorMessage(myRB.getString("Properties.Title_Text"),
						myRB.getString("EmptyBTSInstallationFolderHeadline_Text"),
						myRB.getString("EmptyBTSInstallationFolderMsg_Text"));

				return;
			}

			// Check if valid BTS-Manager Path
			if (!myModel.isValidBTSManagerInstallationFolder(selection.getAbsolutePath())) {
				showPropertiesViewErrorMessage(myRB.getString("Properties.Title_Text"),
						myRB.getString("IncorrectBTSInstallationFolderHeadlineProperties_Text"),
						myRB.getString("IncorrectBTSInstallationFolderMsgProperties_Text"));
				return;
			}

			// save properties if all checks passed
			((PropertiesController) getController()).saveProperties();
			setVisible(false);

			// Scan for NetworkNodes
			((NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class)).scanAll();
		}
	}

	/**
	 * Listener to handle Address content properly
	 */
	protected class AddressListContentListener implements ListDataListener {
		@Override
		public void contentsChanged(ListDataEvent e) {
			parseAddressFromAddressBox();
		}

		@Override
		public void intervalAdded(ListDataEvent e) {
			// currently nothing needs to be done here
		}

		@Override
		public void intervalRemoved(ListDataEvent e) {
			// currently nothing needs to be done here
		}

	}

	/**
	 * Listener for User Folder Selection
	 */
	protected class SEMInstallationFolderContentListener implements ListDataListener {

		@Override
		public void contentsChanged(ListDataEvent e) {
			if (myBtsBox != null && myBtsBox.getModel().getSelectedItem() instanceof File) {
				File selection = (File) myBtsBox.getModel().getSelectedItem();

				if (isVisible() && selection != null) {

					if (!myModel.isValidBTSManagerInstallationFolder(selection.getAbsolutePath())) {
						showPropertiesViewErrorMessage(myRB.getString("Properties.Title_Text"),
								myRB.getString("IncorrectBTSInstallationFolderHeadlineProperties_Text"),
								myRB.getString("IncorrectBTSInstallationFolderMsgProperties_Text"));
					}
					myModel.setBTSSMInstallFolder(selection);
				}
			}
		}

		@Override
		public void intervalAdded(ListDataEvent e) {
			// currently nothing needs to be done here
		}

		@Override
		public void intervalRemoved(ListDataEvent e) {
			// currently nothing needs to be done here
		}

	}
}
