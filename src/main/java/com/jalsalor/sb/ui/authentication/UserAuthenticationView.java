/*
 * A modal dialog that collects a user name and password and, when the authenticate button is
 * pressed, copies both into the controller's model and hides itself. The constructor builds every
 * component through buildUI, which lays out two label and field rows above a docked button bar and
 * localises the finished tree last.
 */
package com.jalsalor.sb.ui.authentication;

import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.gui.common.taskview.PTaskViewButtonBar;
import com.jalsalor.sb.ui.base.SBDialogViewBase;
import com.jalsalor.widgets.ClientProperties;
import com.jalsalor.widgets.buttons.PButton;
import com.jalsalor.widgets.labels.PLabel;
import com.jalsalor.widgets.text.PPasswordField;
import com.jalsalor.widgets.text.PTextField;

import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("serial")
public class UserAuthenticationView extends SBDialogViewBase
{
    /** the password field */
    private PPasswordField myPassword;

    /** the user name field */
    private PTextField myUserName;
    
    /** the authenticate button */
    private PButton myAuthenticateButton;

    /**
     * @param controller the controller
     * @throws HeadlessException when headless
     */
    public UserAuthenticationView(Controller controller) throws HeadlessException
    {
        super(controller, "BTS_UserAuthentication");

        setModal(true);
        buildUI();
    }

    /**
     * Builds the dialog's components.
     */
    private void buildUI()
    {
        setTitle(getString("UserAuthentication.Title_Text"));

        JPanel contentPanel = new JPanel();
        // MigLayout places components left to right in cells with a 12 pixel inset; the "wrap"
        // constraint ends a row, giving user name on the first row and password on the second.
        contentPanel.setLayout(new MigLayout("insets 12"));

        PLabel name = new PLabel();
        // The label gets only a name, no text; localise runs at the end, once every named
        // component exists.
        name.setName("UserAuthentication.UserName");
        name.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
        contentPanel.add(name);

        // add name field
        myUserName = new PTextField();
        myUserName.setName("userName");
        myUserName.setColumns(15);
        // An empty user name is allowed, so the model can receive an empty string.
        myUserName.setMandatoryEntry(false);
        name.setLabelFor(myUserName);
        contentPanel.add(myUserName, "growx, wrap");

        // add password label
        PLabel pw = new PLabel();
        pw.setName("UserAuthentication.Password");
        pw.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
        contentPanel.add(pw);

        // add password field
        myPassword = new PPasswordField();
        myPassword.setName("password");
        myPassword.setColumns(15);
        pw.setLabelFor(myPassword);
        // No wrap here because this is the last grid row; the button bar below is docked south,
        // outside the grid cells.
        contentPanel.add(myPassword, "growx");

         // add authenticate button
        myAuthenticateButton = new PButton();
        myAuthenticateButton.setName("UserAuthentication.Authenticate");
        myAuthenticateButton.setEnabled(true);
        myAuthenticateButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
            	// The model is filled before the dialog is hidden, so code that resumes when the
            	// modal dialog closes already sees the entered values.
            	setParametersToModel();
                setVisible(false);
            }
        });
        
        AbstractButton[] buttons = new AbstractButton[] 
			{ 
        	  myAuthenticateButton, 
        	  createCancellButton(null),
        	  createHelpButton()
        	};
        
        contentPanel.add(new PTaskViewButtonBar(buttons), "dock south");       

        // Set Authenticate button as default button.
        myAuthenticateButton.setDefaultButton(true);
        
        setContentPane(contentPanel);

        // Runs after every component is added so that none is missed.
        localise(this);

        setResizable(false);
        setModal(true);
    }

    /**
     * Set the parameters to the model
     */
    private void setParametersToModel()
    {
    	// The cast throws ClassCastException if the controller holds any other model type.
    	UserAuthenticationModel networkModel = (UserAuthenticationModel) getController().getModel();
    	networkModel.setUsername(myUserName.getText());
    	// getPassword returns a char array, which is turned into a String because the model's
    	// setter takes one.
    	networkModel.setPassword(new String(myPassword.getPassword()));
    }
}
