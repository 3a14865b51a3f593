package com.jalsalor.sb.ui.btslogsettings;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.model.Model;
import com.nokia.em.poseidon.frameworks.model.ModelObserver;
import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.gui.common.taskview.PTaskViewButtonBar;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.jalsalor.sb.ui.base.SBDialogViewBase;
import com.jalsalor.sb.ui.btslogsettings.BTSLogSettingsModel.Loglevel;
import com.jalsalor.sb.ui.btslogsettings.BTSLogSettingsModel.Validity;
import com.jalsalor.widgets.ClientProperties;
import com.jalsalor.widgets.PPanel;
import com.jalsalor.widgets.PTabbedPane;
import com.jalsalor.widgets.balloon.Balloon;
import com.jalsalor.widgets.buttons.PButton;
import com.jalsalor.widgets.labels.PLabel;
import com.jalsalor.widgets.table.PTable;
import com.jalsalor.widgets.table.TableModelValidator;
import com.jalsalor.widgets.text.PTextField;
import com.jalsalor.widgets.text.TextFieldFactory;

import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import net.miginfocom.swing.MigLayout;

/**
 * View containing all elements necessary to set BTS log trigger parameters: log
 * level and validity and trigger groups. View consists of a table and radio
 * button control elements.
 */
@SuppressWarnings("serial")
public class BTSLogSettingsView extends SBDialogViewBase implements
	ModelObserver, DocumentListener {

    private ResourceBundle bundle;

    /**
     * The model holding all parameters set via this view
     */
    private BTSLogSettingsModel model;

    /**
     * The tabbed pane containing particular editing tabs
     */
    private PTabbedPane tabbedPane;

    /**
     * The panel containing log level and validity radio buttons
     */
    private PPanel logLevelPanel;

    /**
     * The panel in the table tab
     */
    private PPanel tablePanel;

    /**
     * The ok button. Reference held for model updated.
     */
    private PButton okButton;

    /**
     * The table containing BTS trigger condition definitions
     */
    private PTable table;

    /**
     * The permanent radio button in the table tab
     */
    private JRadioButton tablePermanentRadio;

    /**
     * The until site reset radio button in the table tab
     */
    private JRadioButton tableUntilResetRadio;

    /**
     * The permanent radio button in the first tab
     */
    private JRadioButton permanentRadio;

    /**
     * The until site reset radio button in the first tab
     */
    private JRadioButton untilResetRadio;

    // Constant class wide strings
    private static final String[] strings = {
	decode(""), decode(""), decode(""), decode(""), decode(""),
	decode(""), decode(""), decode(""), decode(""), decode(""),
	decode(""), decode(""), decode(""), decode(""), decode(""),
	decode(""), decode(""), decode(""), decode(""), decode(""),
	decode(""), decode(""), decode(""), decode(""), decode(""),
	decode(""), decode(""), decode("") };

    /** The error balloon. */
    protected Balloon myBalloonMessage = null;
    /** Text field which shows the text to be edited in the table. */
    protected PTextField myTrigField;

    /**
     * Decodes an encoded class wide string.
     * 
     * @param encoded the encoded string
     * @return the decoded, interned string
     */
    private static String decode(final String encoded) {
	final char[] chars = encoded.toCharArray();
	for (int index = 0; index < chars.length; index++) {
	    final int key;
	    switch (index % 5) {
	    case 0:
		key = 47;
		break;
	    case 1:
		key = 64;
		break;
	    case 2:
		key = 87;
		break;
	    case 3:
		key = 10;
		break;
	    default:
		key = 36;
		break;
	    }
	    chars[index] = (char) (chars[index] ^ key);
	}
	return new String(chars).intern();
    }

    /**
     * Creates a new trigger view.
     * 
     * @param controller the model controller
     */
    public BTSLogSettingsView(final Controller controller) {
	super(controller, strings[12]);
	this.bundle = I18n.getI18n().getBundle(getClass());
	this.model = (BTSLogSettingsModel) controller.getModel();
	buildContent();
	model.addObserver(this);
    }

    /**
     * Sets up the content of this view
     * 
     */
    private void buildContent() {
	this.setName(strings[23]);
	this.setPreferredSize(new Dimension(350, 350));
	this.setTitle(getString(strings[21]));
	final JPanel content = new JPanel(new MigLayout());

	tabbedPane = new PTabbedPane();
	tabbedPane.add(getString(strings[20]), createLogLevelPanel());
	tabbedPane.setMnemonicAt(0,
		bundle.getMnemonic(strings[22]));
	tabbedPane.add(getString(strings[18]), createTablePanel());
	tabbedPane.setMnemonicAt(1, bundle.getMnemonic(strings[24]));
	tabbedPane.addChangeListener(new BTSLogSettingsView$1(this));

	final PButton button = createCancellButton(strings[19]);
	button.setDefaultButton(true);

	final AbstractButton buttonList[] = { createOkButton(), button,
		createHelpButton() };
	final PTaskViewButtonBar buttonBar = new PTaskViewButtonBar(
		buttonList);
	content.add(tabbedPane);
	
	content.add(buttonBar, strings[17]);

	this.setContentPane(content);
	localise(this);
	this.setResizable(false);
	this.setModal(true);
	tabbedPane.setPreferredSize(new Dimension(350, 350));
	this.pack();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.nokia.em.poseidon.frameworks.model.ModelObserver#modelUpdated(com.nokia.em.poseidon.frameworks
     * .model.Model)
     */
    @Override
    public void modelUpdated(final Model mod) {
	if (BTSLogSettingsModel.controlFlag != 0) {
	    okButton.setEnabled(true);
	} else {
	    if (tabbedPane.getSelectedIndex() == 1) {
		final TableModelValidator validator = new TableModelValidator(table);
		if (validator.hasInvalidCells()
			|| validator.hasMissingCells()) {
		    okButton.setEnabled(false);
		} else {
		    hideBalloonMessage();
		    okButton.setEnabled(true);
		}
	    } else {
		okButton.setEnabled(true);
	    }
	}
	repaint();
    }

    /**
     * Creates a new log level panel.
     * 
     * @return the panel
     */
    private PPanel createLogLevelPanel() {
	final PLabel levelLabel = new PLabel(getString(strings[7]));
	levelLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);

	final PLabel validityLabel = new PLabel(getString(strings[1]));
	validityLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);

	final ButtonGroup levelGroup = new ButtonGroup();
	final ButtonGroup validityGroup = new ButtonGroup();

	final JRadioButton lowButton = createLogLevelRadio(strings[6],
		Loglevel.DISABLED, levelGroup);
	lowButton.setSelected(true);
	final JRadioButton normalButton = createLogLevelRadio(strings[4],
		Loglevel.NORMAL, levelGroup);
	final JRadioButton highButton = createLogLevelRadio(strings[8],
		Loglevel.EXTENDED, levelGroup);

	permanentRadio = createValidityRadio(strings[0],
		validityGroup, Validity.PERMANENT);
	permanentRadio.setSelected(true);

	untilResetRadio = createValidityRadio(strings[10],
		validityGroup, Validity.UNTIL_SITE_RESET);

	logLevelPanel = new PPanel(new MigLayout());
	logLevelPanel.add(levelLabel);
	logLevelPanel.add(lowButton, strings[2]);
	logLevelPanel.add(normalButton, strings[3]);
	logLevelPanel.add(highButton, strings[5]);
	logLevelPanel.add(validityLabel);
	logLevelPanel.add(permanentRadio, strings[2]);
	logLevelPanel.add(untilResetRadio, strings[9]);

	return logLevelPanel;
    }

    /**
     * Creates a log level radio button with localised name and mnemnonic. Adds
     * listeners.
     * 
     * @param buttonName the name for building keys
     * @param level the level where to add listener to
     * @param levelGroup the button group
     * @return the radio button
     */
    private JRadioButton createLogLevelRadio(final String buttonName,
	final Loglevel level, final ButtonGroup levelGroup) {
	final JRadioButton radioButton = new JRadioButton(
		getString(buttonName + strings[15]));
	radioButton.setMnemonic(bundle.getMnemonic(buttonName
		+ strings[14]));
	radioButton
		.addActionListener(new BTSLogSettingsView$2(this, level));
	levelGroup.add(radioButton);

	return radioButton;
    }

    /**
     * Creates a validity radio button with localised name and mnemonic. Adds
     * listeners.
     * 
     * @param buttonName the name for building keys
     * @param validityGroup the button group
     * @param validity the validity level to add listener to
     * @return the radio button
     */
    private JRadioButton createValidityRadio(final String buttonName,
	final ButtonGroup validityGroup, final Validity validity) {
	final JRadioButton radioButton = new JRadioButton(
		getString(buttonName + strings[15]));
	radioButton.setMnemonic(bundle.getMnemonic(buttonName + strings
		[14]));
	validityGroup.add(radioButton);
	radioButton
		.addActionListener(new BTSLogSettingsView$3(this, validity));
	return radioButton;
    }

    /**
     * Creates and localises the ok button
     * 
     * @return the ok button
     */
    private PButton createOkButton() {
	okButton = new PButton();
	okButton.setEnabled(true);
	okButton.setName(strings[13]);
	okButton
		.addActionListener(new BTSLogSettingsView$4(this));
	return okButton;
    }

    /**
     * Creates the clear button. Attaches a listener and localises it.
     * 
     * @return the localised component
     */
    private PButton createClearButton() {
	final PButton clearButton = new PButton();
	clearButton.setEnabled(true);
	clearButton.setName(strings[11]);
	clearButton
		.addActionListener(new BTSLogSettingsView$5(this));

	return clearButton;
    }

    /**
     * Creates a panel containing the table view.
     * 
     * @return the panel
     */
    private PPanel createTablePanel() {
	tablePanel = new PPanel(new MigLayout());

	final PLabel logTriggerTableLabel = PLabel.createTitle(bundle
		.getString(strings[25]));
	initTable();

	final PLabel validityLabel = new PLabel(getString(strings[1]));
	validityLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);

	final ButtonGroup validityGroup = new ButtonGroup();
	tablePermanentRadio = createValidityRadio(strings[0],
		validityGroup, Validity.PERMANENT);
	tablePermanentRadio.setSelected(true);

	tableUntilResetRadio = createValidityRadio(strings[10],
		validityGroup, Validity.UNTIL_SITE_RESET);

	final PButton clearTableButton = createClearButton();
	tablePanel.add(logTriggerTableLabel, strings[27]);
	tablePanel.add(table.getTableHeader());
	tablePanel.add(validityLabel, strings[2]);
	tablePanel.add(table, strings[26]);

	tablePanel.add(tablePermanentRadio, strings[2]);
	tablePanel.add(tableUntilResetRadio, strings[27]);
	tablePanel.add(new PLabel(), strings[27]);
	tablePanel.add(new PLabel(), strings[27]);
	tablePanel.add(new PLabel(), strings[27]);
	tablePanel.add(clearTableButton, strings[2]);

	return tablePanel;
    }

    /**
     * Initialises the table. Widths are adjusted and listeners attached.
     * 
     */
    private void initTable() {
	// set table options;
	table = new PTable(model.getTableModel());
	// Single selection
	table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	// Key input will start editing
	table.setSurrendersFocusOnKeystroke(true);
	// Column cannot be moved
	table.getTableHeader().setReorderingAllowed(false);
	myTrigField = TextFieldFactory.createIntegerTextField(1, 4000);
	table.getColumnModel().getColumn(0).setPreferredWidth(
		(int) Math.ceil(1.1 * measureTextWidth(myResourceBundle
			.getString(strings[16]))));
	// Add listener for detecting invalid input
	myTrigField.addDocumentListener(this);
	// Set editor in order to get formatted integer input
	final BTSLogSettingsViewClosure6 editor = new BTSLogSettingsViewClosure6(
		this, myTrigField);
	table.setDefaultEditor(Integer.class, editor);
    }

    /**
     * Measures the width of the string using the main frame font metrics.
     * 
     * @param nameString the string to measure
     * @return the string width in pixel
     */
    private int measureTextWidth(final String nameString) {
	int textWidth = 0;
	final JFrame frame = ((UserInterface) PoseidonRuntime.getRuntime()
		.getService(UserInterface.class)).getFrame();
	textWidth = SwingUtilities.computeStringWidth(
		frame.getFontMetrics(frame.getFont()), nameString);
	return textWidth;
    }

    /**
     * Creates, shows the balloon message, kill the old balloon message if
     * shown.
     * 
     * @param targetComp the target component for which to show the hint
     * @param offsetXInRaw the x pixel offset in target component
     * @param offsetYInRaw the y pixel offset in target component
     * @param msg the message HTML text
     * @param title the message box title
     * @param msgOffsetX the message box x offset in pixel
     * @param msgOffsetY the message box y offset in pixel
     * @return the infomessage
     */
    protected Balloon showBalloonMessage(final JTable targetComp,
	    final int offsetXInRaw, final int offsetYInRaw, final String msg,
	    final String title, final int msgOffsetX, final int msgOffsetY) {
	hideBalloonMessage();

	myBalloonMessage = new Balloon(targetComp, offsetXInRaw,
		offsetYInRaw, this, title, msg, msgOffsetX, msgOffsetY);

	myBalloonMessage.showBalloon();
	// Recover focus.
	if (BTSLogSettingsModel.controlFlag == 0) {
	    if (table.isEditing()) {
		myTrigField.requestFocusInWindow();
	    }
	}
	return myBalloonMessage;
    }

    /**
     * Closes the current Info messagebox.
     */
    protected void hideBalloonMessage() {
	if (null != myBalloonMessage) {
	    myBalloonMessage.close();
	    myBalloonMessage = null;
	}
    }

    /**
     * When the editor member changes, then we try to update the cell value
     * while the user is typing, taking just the string that parses as an
     * integer. In case of failure, we don't update anything.
     * 
     * @param evt the notification about the change of document
     */
    protected void tableDocumentChanged(final DocumentEvent evt) {
	if (table.isEditing()) {
	    Document doc = evt.getDocument();
	    try {
		final String editorValue = doc.getText(doc
			.getStartPosition().getOffset(), doc.getEndPosition()
			.getOffset());
		if (null != editorValue) {
		    int myNewValue = -1;
		    // Holds the trimmed text length until replaced by the
		    // selected row
		    int row = editorValue.trim().length();
		    if (BTSLogSettingsModel.controlFlag == 0) {
			if (row > 0) {
			    myNewValue = Integer.parseInt(editorValue.trim());
			}
			row = table.getSelectedRow();
		    }
		    model.setTrigger(row, myNewValue);
		}
	    } catch (Exception ex) {
	    }
	}
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent
     * )
     */
    public void changedUpdate(final DocumentEvent e) {
	tableDocumentChanged(e);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent
     * )
     */
    public void insertUpdate(final DocumentEvent e) {
	tableDocumentChanged(e);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent
     * )
     */
    public void removeUpdate(final DocumentEvent e) {
	tableDocumentChanged(e);
    }

    static PTabbedPane getTabbedPane(final BTSLogSettingsView view) {
	return view.tabbedPane;
    }

    static JRadioButton getTableUntilResetRadio(final BTSLogSettingsView view) {
	return view.tableUntilResetRadio;
    }

    static JRadioButton getUntilResetRadio(final BTSLogSettingsView view) {
	return view.untilResetRadio;
    }

    static BTSLogSettingsModel getModel(final BTSLogSettingsView view) {
	return view.model;
    }

    static void closeWindow(final BTSLogSettingsView view) {
	view.handleWindowClosing();
    }

    static PTable getTable(final BTSLogSettingsView view) {
	return view.table;
    }

    static ResourceBundle getBundle(final BTSLogSettingsView view) {
	return view.bundle;
    }
}
