package com.jalsalor.sb.ui.base;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.i18n.localizer.Localizer;
import com.nokia.em.poseidon.frameworks.i18n.localizer.LocalizerRegistry;
import com.nokia.em.poseidon.frameworks.i18n.localizer.swing.SwingHierarchyIterator;
import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.frameworks.mvc.swing.JDialogViewBase;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.widgets.buttons.PButton;
import com.jalsalor.widgets.buttons.PHelpButton;
import com.jalsalor.widgets.labels.PLabel;
import com.jalsalor.widgets.labels.PStaticLabel;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("serial")
public class SBDialogViewBase extends JDialogViewBase
{
    private boolean localizerInitialised = false;
    private Localizer myLocalizer;

    protected final ResourceBundle myResourceBundle;

    private String myHelpId;

    /**
         * This creates a standard Poseidon dialog. It will have an application dependent icon and
         * will get it's parent automatically from the Poseidon application's current top level
         * frame.
         * 
         * @param controller Controller to attach
         * @param helpId help bookmark
         * @throws java.awt.HeadlessException when headless
         * @see Controller
         */
    public SBDialogViewBase(Controller controller, String helpId) throws java.awt.HeadlessException
    {
        this(controller, ((UserInterface) PoseidonRuntime.getRuntime().getService(
                UserInterface.class)).getFrame(), helpId);
    }

    /**
     * This constructor enables to create a standard Poseidon Dialog that's parent Frame will be an
     * external dialog
     * 
     * @param controller the controller
     * @param owner the owner Frame of the Dialog
     * @param helpId help's bookmark attached to this dialog
     * @throws HeadlessException when headless
     */
    public SBDialogViewBase(Controller controller, Frame owner, String helpId)
            throws HeadlessException
    {
        super(controller, owner);
        myHelpId = helpId;
        myResourceBundle = I18n.getI18n().getBundle(getClass());
        setIconImage(((UserInterface) PoseidonRuntime.getRuntime().getService(
                UserInterface.class)).getFrame().getIconImage());
    }

    /**
     * This constructor enables to create a standard Poseidon Dialog that's parent Dialog will be an
     * external dialog
     * 
     * @param controller the controller
     * @param owner the owner Dialog of the Dialog
     * @param helpId help's bookmark attached to this dialog
     * @throws HeadlessException when headless
     */

    public SBDialogViewBase(Controller controller, Dialog owner, String helpId)
            throws HeadlessException
    {
        super(controller, owner);
        myHelpId = helpId;
        myResourceBundle = I18n.getI18n().getBundle(getClass());
        setIconImage(((UserInterface) PoseidonRuntime.getRuntime().getService(
                UserInterface.class)).getFrame().getIconImage());
    }

    /**
     * Localises all components.
     * 
     * @param container The container of all components
     */
    protected void localise(Container container)
    {
        if (!localizerInitialised)
        {
            myLocalizer = LocalizerRegistry.lookup("swing");
            myLocalizer.setResourceBundle(myResourceBundle);
            localizerInitialised = true;
        }

        myLocalizer.localizeObjectHierarchy(new SwingHierarchyIterator(container));
    }

    /**
     * @see java.awt.Component#setVisible(boolean)
     * 
     * @param visible the flag for visibility
     */    
    public void setVisible(boolean visible)
    {
        if (visible)
        {
            /**
             * If resizable, components are layouted 
             * before restoreSettings() is called, otherwise
             * pack after restoreSettings().
             */
            if (isResizable())
            {
                pack();
            }
            restoreSettings();
            if (!isResizable())
            {
                pack();
            }
        }
        else
        {
            storeSettings();
        }
        
        super.setVisible(visible);
    }
    
    /**
     * Returns message from the resource bundle associated with this view
     * 
     * @param key message key
     * @return message referred by given key
     */
    protected String getString(String key)
    {
        return myResourceBundle.getString(key);
    }

    /**
     * Creates 'Cancel' button ready to be added to any dialog.
     * If name key is null, default name key is used.
     * 
     * @param key button name key
     * @return PButton with ActionListener 
     */
    protected PButton createCancellButton(String key)
    {
        String tempKey = key;
        if (tempKey == null)
        {
            tempKey = "SBDialogViewBase.Cancel";
        }
        
        PButton button = new PButton();
        
        button.setName(tempKey);
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                handleWindowClosing();
            }
        });
        
        return button;
    }
    
    /**
     * Creates help button and registers itself as a listener of button's action events.
     * 
     * @return JButton (PHelpButton) that calls the controller's showHelpRequest() method when pressed.
     */
    protected JButton createHelpButton()
    {
        JButton button = new PHelpButton();
        button.setName("SBDialogViewBase.HelpButton");
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                ((SBDialogControllerBase)getController()).showHelpRequest(SBDialogViewBase.this, myHelpId);
            }
        });
        
        return button;
    }
    
    /**
     * Creates a panel showing the name and IP address of the first selected site.
     * 
     * @return site info panel
     */
    protected JPanel createSiteInfoPanel()
    {
        JPanel siteInfoPanel = new JPanel();
        
        siteInfoPanel.setLayout(new MigLayout("insets 0"));        
        siteInfoPanel.add(new PLabel(myResourceBundle.getString("SBDialogViewBase.Site_Info_Label")));
        
        SiteNode site = (SiteNode) ((NetworkModel) PoseidonRuntime.getRuntime()
                .getService(NetworkModel.class)).getSelectedSites().get(0);
                
        StringBuilder siteInfo = new StringBuilder(site.getName()).append(" (").append(site.getIPAddress()).append(')');
        siteInfoPanel.add(new PStaticLabel(siteInfo.toString()));
        
        return siteInfoPanel;
    }

    /**
     * Closes the dialog through closeButton_actionPerformed.
     */
    protected void handleWindowClosing()
    {
        closeButton_actionPerformed();
    }
    
    /**
     * handle closing button. Removes view and stores settings.
     */
    protected void closeButton_actionPerformed()
    {
        super.handleWindowClosing();
        
        storeSettings();
    }    
}
