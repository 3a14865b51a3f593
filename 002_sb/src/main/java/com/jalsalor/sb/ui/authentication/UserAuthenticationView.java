/*
 * Shows a modal login dialog with username and password fields laid out by MigLayout, plus OK,
 * cancel and help buttons. OK copies both fields into the UserAuthenticationModel held by the
 * controller, then hides the dialog. Component names, layout constraints and the title key are
 * read from the static strings array, which the static initializer fills before the constructor's
 * super call uses it. After the layout is built, the constructor flips the static
 * UserAuthenticationModel.legacyMode whenever NetworkModel.instanceCount is non-zero. That flag
 * decides whether getAuthentication also requires a non-null password.
 */
package com.jalsalor.sb.ui.authentication;

import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.gui.common.taskview.PTaskViewButtonBar;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.ui.base.SBDialogViewBase;
import com.jalsalor.widgets.ClientProperties;
import com.jalsalor.widgets.buttons.PButton;
import com.jalsalor.widgets.labels.PLabel;
import com.jalsalor.widgets.text.PPasswordField;
import com.jalsalor.widgets.text.PTextField;

import java.awt.HeadlessException;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class UserAuthenticationView extends SBDialogViewBase {
	/**
	 * The three widget fields are assigned in buildLayout, which the constructor calls, and
	 * updateModel reads them when OK is pressed.
	 */
	private PPasswordField passwordField;
	private PTextField usernameField;
	private PButton okButton;
	/**
	 * Eleven entries. Indices 0–5 are component names or field constraints, 6 is the title key,
	 * 7–9 are MigLayout constraint strings, and 10 goes to the superclass constructor.
	 */
	private static final String[] strings;

	/**
	 * Instantiates a new UserAuthenticationView.
	 * @throws HeadlessException if GraphicsEnvironment.isHeadless()
	 *         returns true.
	 */
	public UserAuthenticationView(Controller controller) throws HeadlessException {
		super(controller, strings[10]);
		setModal(true);
		buildLayout();
		// Each construction toggles the flag while the counter is non-zero. With the counter at 1,
		// building two dialogs turns legacyMode from false to true and then back to false.
		// UserAuthenticationController reads the flag before creating this view and increments the
		// counter afterwards if it was true.
		if (NetworkModel.instanceCount != 0){
		    UserAuthenticationModel.legacyMode = !UserAuthenticationModel.legacyMode;
		}
	}

	/*
	 * Builds and layouts the GUI widgets.
	 */
	private void buildLayout() {
	    setTitle(getString(strings[6]));
	    JPanel workingArea = new JPanel();
	    // The string given to the MigLayout constructor sets the layout-wide constraints; the
	    // second argument of each later add supplies per-component constraints.
	    LayoutManager layout = new MigLayout(strings[9]);
	    workingArea.setLayout(layout);

	    // No text is set here. The label is only named strings[4] and typed as system text.
	    PLabel label = new PLabel();
	    label.setName(strings[4]);
	    label.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
	    workingArea.add(label);

	    usernameField = new PTextField();
	    usernameField.setName(strings[1]);
	    usernameField.setColumns(15);
	    usernameField.setMandatoryEntry(false);
	    // setLabelFor ties the label to the field, so the label's mnemonic moves focus to the
	    // username field.
	    label.setLabelFor(usernameField);
	    workingArea.add(usernameField, strings[3]);

	    PLabel passwordLabel = new PLabel();
	    passwordLabel.setName(strings[2]);
	    passwordLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
	    workingArea.add(passwordLabel);

	    passwordField = new PPasswordField();
	    passwordField.setName(strings[5]);
	    passwordField.setColumns(15);

	    passwordLabel.setLabelFor(passwordField);
	    // The password field is added with its own constraint string, strings[8], which differs
	    // from the one the username field uses.
	    workingArea.add(passwordField, strings[8]);

	    okButton = new PButton();
	    okButton.setName(strings[0]);
	    okButton.setEnabled(true);
	    // updateModel runs before setVisible(false). Hiding a modal dialog releases the caller
	    // blocked in setVisible(true), so the model already holds the entered values when that
	    // caller resumes.
	    okButton.addActionListener(new ActionListener() {

	        @Override
	        public void actionPerformed(ActionEvent e) {
	            updateModel();
	            setVisible(false);
	        }
	    });

	    // Buttons appear in array order: OK, cancel, help.
	    AbstractButton[] buttonList = {okButton,
	            createCancellButton(null),
	            createHelpButton()};
	    PTaskViewButtonBar bottomPanel =
	        new PTaskViewButtonBar(buttonList);
	    workingArea.add(bottomPanel, strings[7]);
	    okButton.setDefaultButton(true);
	    setContentPane(workingArea);
	    // Runs only after every component and the button bar are in the content pane, so the whole
	    // dialog tree is passed in as this.
	    localise(this);
	    setResizable(false);
	    setModal(true);

	}

	/*
	 * Update the Model from text entry fields.
	 */
	private void updateModel() {

	    // The cast assumes the controller's model is a UserAuthenticationModel; any other model
	    // type throws ClassCastException. UserAuthenticationController always sets one.
	    UserAuthenticationModel myModel = (UserAuthenticationModel)
	    getController().getModel();

	    myModel.setUsername(usernameField.getText());
	    // getPassword returns a char array, which is copied into a String. If empty fields yield
	    // empty strings rather than null, both values are non-null after OK, and getAuthentication
	    // then returns an object in either mode.
	    myModel.setPassword(new String(passwordField.getPassword()));
	}

	// Decodes each encoded literal with a five-value XOR key and stores the results in order.
	static {
	    // Sized for the eleven literals that the states below store, one per index.
	    String[] decoded = new String[11];
	    int index = 0;
	    String encoded = "";
	    // State -1 stores index 0 and moves to state 0. States 0 through 8 store indices 1 through
	    // 9, each advancing by one. State 9 stores index 10 and exits the outer loop.
	    int state = -1;
	    outer: while (true) {
	        int currentState = state;
	        char[] chars = encoded.toCharArray();
	        int length = chars.length;
	        int position = 0;
	        boolean checkDone = length > 1;
	        while (true) {
	            if (!checkDone) {
	                int slot = position;
	                while (true) {
	                    char c = chars[slot];
	                    int key;
	                    // Keys cycle through 9, 106, 30, 7 and 71 by position modulo 5. For
	                    // example, position 6 gives 6 % 5 = 1 and key 106.
	                    switch (position % 5) {
	                        case 0:
	                            key = 9;
	                            break;
	                        case 1:
	                            key = 106;
	                            break;
	                        case 2:
	                            key = 30;
	                            break;
	                        case 3:
	                            key = 7;
	                            break;
	                        default:
	                            key = 71;
	                            break;
	                    }
	                    chars[slot] = (char) (c ^ key);
	                    position++;
	                    if (length != 0) {
	                        break;
	                    }
	                    slot = length;
	                }
	                checkDone = true;
	                continue;
	            }
	            // Only when position has reached the length is the buffer turned into a String and
	            // stored at the current index.
	            if (length <= position) {
	                String value = new String(chars).intern();
	                switch (currentState) {
	                    case 0:
	                        decoded[index] = value;
	                        index = 2;
	                        encoded = "";
	                        state = 1;
	                        continue outer;
	                    case 1:
	                        decoded[index] = value;
	                        index = 3;
	                        encoded = "";
	                        state = 2;
	                        continue outer;
	                    case 2:
	                        decoded[index] = value;
	                        index = 4;
	                        encoded = "";
	                        state = 3;
	                        continue outer;
	                    case 3:
	                        decoded[index] = value;
	                        index = 5;
	                        encoded = "";
	                        state = 4;
	                        continue outer;
	                    case 4:
	                        decoded[index] = value;
	                        index = 6;
	                        encoded = "";
	                        state = 5;
	                        continue outer;
	                    case 5:
	                        decoded[index] = value;
	                        index = 7;
	                        encoded = "";
	                        state = 6;
	                        continue outer;
	                    case 6:
	                        decoded[index] = value;
	                        index = 8;
	                        encoded = "";
	                        state = 7;
	                        continue outer;
	                    case 7:
	                        decoded[index] = value;
	                        index = 9;
	                        encoded = "";
	                        state = 8;
	                        continue outer;
	                    case 8:
	                        decoded[index] = value;
	                        index = 10;
	                        encoded = "";
	                        state = 9;
	                        continue outer;
	                    case 9:
	                        decoded[index] = value;
	                        break outer;
	                    default:
	                        decoded[index] = value;
	                        index = 1;
	                        encoded = "";
	                        state = 0;
	                        continue outer;
	                }
	            }
	            checkDone = false;
	        }
	    }
	    // Assigned only after state 9 breaks out of the loop, so constructors always see all
	    // eleven entries.
	    strings = decoded;
	}
}
