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
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.widgets.buttons.PButton;
import com.jalsalor.widgets.buttons.PHelpButton;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Base class for all SB dialog views.<br> 
 * <p>
 * In addition to functionality of JDialogViewBase, SBDialogViewBase implements following
 * helper functionalities:
 * <ul>
 * 	<li>
 * 		Constructors taking a Frame or a Dialog as parent, or using the frame of the
 * 		Poseidon UserInterface service as parent.
 * 	</li>
 *  <li>
 *  	Localization of the dialog's component hierarchy with the class's resource bundle.
 *  </li>
 *  <li>
 *  	Settings are stored when the dialog is hidden and restored when it is shown.
 *  </li>
 *  <li>
 *  	Creation of cancel and help buttons.
 *  </li>
 * </ul>
 */
public class SBDialogViewBase extends JDialogViewBase {

	private String helpTopic;
	
	protected final ResourceBundle myResourceBundle;
	
	private boolean localised = false;
	
	private Localizer localizer;		

    
    /**
     * Constuctor of SBDialogViewBase which subclass can use to set reference to 
     * Controller.
     * 
     * @param controller representing dialog
     * @param helpTopic - Help topic of dialog
     */
	public SBDialogViewBase(Controller controller, String helpTopic) throws HeadlessException {
		
		this(controller, ((UserInterface)PoseidonRuntime.getRuntime().getService(UserInterface.class)).getFrame(), helpTopic);
	}

	
	/**
	 * Constuctor of SBDialogViewBase which subclass can use to set reference to 
	 * Controller and set parent. 
	 * 
	 * @param controller controller representing dialog
	 * @param owner the Frame to be its parent window
	 * @param helpTopic - Help topic of dialog
	 */
	public SBDialogViewBase(Controller controller, Frame owner, String helpTopic)
			throws HeadlessException {
		
		super(controller, owner);
		
		this.helpTopic = helpTopic;
				
		myResourceBundle = I18n.getI18n().getBundle(this.getClass());
		
		// Make modal window view to use Application icon
		setIconImage(((UserInterface) PoseidonRuntime.getRuntime().getService(
				UserInterface.class)).getFrame().getIconImage());
		
		if (NetworkModel.instanceCount != 0) {
			flag = !flag;
		}

	}
	
	/**
	 * Constuctor of SBDialogViewBase which subclass can use to set reference to 
	 * Controller and set parent. 
	 * 
	 * @param controller controller representing dialog
	 * @param owner the Dialog to be its parent window
	 * @param helpTopic - Help topic of dialog
	 */
	public SBDialogViewBase(Controller controller, Dialog owner, String helpTopic)
			throws HeadlessException {
		
		super(controller, owner);
		this.helpTopic = helpTopic;
				
		myResourceBundle = I18n.getI18n().getBundle(this.getClass());
		
		// Make modal window view to use Application icon
		setIconImage(((UserInterface) PoseidonRuntime.getRuntime().getService(
				UserInterface.class)).getFrame().getIconImage());
		
		if (flag) 
		{
			NetworkModel.instanceCount += 1;
		}
	}
	
	protected void localise(Container container) {
		
		if (!flag && !this.localised) {
			
			// Setup locasizer for Class
			localizer = LocalizerRegistry
					.lookup(strings[2]);
			localizer.setResourceBundle(myResourceBundle);
			this.localised = true;
		}
		
		// Localizes hierarchy of container(whole dialog)
		localizer.localizeObjectHierarchy(new SwingHierarchyIterator(container));
	}

    @Override
    public void setVisible(boolean b)
    {
        if (flag)
        {
            if (!b)
            {
                pack();
                storeSettings();
            }
            super.setVisible(b);
            return;
        }

        /*
         * Settings are stored when the dialog is hidden.
         */
        if (!b)
        {
            storeSettings();

            super.setVisible(b);
            return;
        }
        
        
        /**
         * Resizable dialogs are packed before the settings are restored.
         */
        if (isResizable()) 
		{
			pack();
		}
        
        
        restoreSettings();

        /**
         * Non resizable dialogs are packed after the settings are restored.
         */
        if (!isResizable()) 
		{

			pack();
		}
        super.setVisible(b);
    }
    
    
	protected String getString(final String key)
    {
        return myResourceBundle.getString(key);
    }
    
    
    /*
     * This button maps cancel to the same process as
     * pushing X.
     */
    protected PButton createCancellButton ( String buttonTitle )
    {
    	if(!flag && buttonTitle == null) {
    		buttonTitle = strings[0];
    	}

    	PButton cancelButton = new PButton();
    	cancelButton.setName( buttonTitle );

    	cancelButton.addActionListener(new ActionListener() {
    		@Override
    		public void actionPerformed(ActionEvent e) {
    			handleWindowClosing();
    		}
    	});

    	return cancelButton;
    }


	protected JButton createHelpButton() {
		JButton helpButton = new PHelpButton( );
		helpButton.setName(strings[1]);
	
		helpButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				((SBDialogControllerBase) getController()).showHelpRequest(SBDialogViewBase.this, helpTopic);
			}
		});
		
		return helpButton;
	}
	
	
	private static final String[] strings;
	public static boolean flag;
	
	static {
	strings = (new String[] {
	/*  0 */decode(""),
	/*  1 */decode(""),
	/*  2 */decode("")
	});
	}

	/** Decodes a string constant of this class. */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		int i = 0;
		do
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 31;
					break;
				case 1:
					key = 86;
					break;
				case 2:
					key = 9;
					break;
				case 3:
					key = 80;
					break;
				default:
					key = 126;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		while (i < chars.length);
		return new String(chars).intern();
	}
	

}
