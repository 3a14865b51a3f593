package com.jalsalor.sb.frameworks.connection;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.gui.common.PStaticDialogs;
import com.nokia.em.poseidon.plugin.service.Service;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.ui.authentication.UserAuthenticationController;
import com.jalsalor.sb.ui.authentication.UserAuthenticationModel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Service that handles authentication data for Authentication objects and creates UI elements when no data is available. 
 */
public class AuthenticationManager implements Service
{
	private List<Authentication> authentications;
	private boolean authRejected = false;
	private ResourceBundle bundle;

	// encoded resource bundle keys
	private static final String[] BUNDLE_KEYS = { decode(""), decode(""), decode("") };

	/**
	 * Constructor 
	 */
	public AuthenticationManager()
	{
		authentications = new ArrayList<Authentication>();
		bundle = I18n.getI18n().getBundle(this.getClass());
	}
	
	/**
	 * Clears the stored authentications if they were rejected and resets the rejected flag
	 */
	public void resetAuthentications()
	{		
		if (authRejected)
		{
			authentications.clear();
		}
		authRejected = false;
	}
	
	/**
	 * Gets a authentication data for a certain SiteNode. 
	 * If no valid authentication data is set, a dialog will be shown to enter new authentication data .
	 * When the last known data was not accepted, a new dialog will be shown. 
	 * @param invalidAuthentication		The invalid (not accepted) authentication data. 
	 * Can be null, in that case the first known authentication is returned. 
	 * Use null here to be able to get existing authentications (when it was already successful)
	 * @param node						The SiteNode to get the data for
	 * @return							The authentication data to use or null, when not accepted or 
	 * when nothing is entered by the user in the user interface.
	 */
	public Authentication getAuthentication(Authentication invalidAuthentication, SiteNode node)
	{
	    Authentication toReturnAuth = null;
		
		//If no invalid authentication is given, return the first known one
		if (invalidAuthentication == null && authentications.size() > 0)
		{
			//Return the first element
			if (invalidAuthentication == null && authentications.size() > 0)
			{
				toReturnAuth = authentications.get(0);
			}
		} 
		else if (invalidAuthentication != null && authentications.size() > 0)
		{
			//assume the invalid already exists
			int index = authentications.indexOf(invalidAuthentication);
			//check if we were not already at the last authentication 
			if (index < 0)
			{
				toReturnAuth = authentications.get(0);
			} 
			else if (index + 1 < authentications.size())
			{
				toReturnAuth = authentications.get(index + 1);
			} 
			else if (index + 1 < 3)
			{
				// show dialog with advice of invalid login attempt
				PStaticDialogs.showInformationDialog(((UserInterface) PoseidonRuntime.getRuntime().getService(UserInterface.class)).getFrame(), bundle.getString(BUNDLE_KEYS[1]), bundle.getString(BUNDLE_KEYS[2]), MessageFormat.format(bundle.getString(BUNDLE_KEYS[0]), node.getIPAddress()), null); 
				
				// show dialog for username and password
				toReturnAuth = createAuthentication();
				if (toReturnAuth != null)
				{
					if (! authentications.contains(toReturnAuth))
					{
						authentications.add(toReturnAuth);
					}
				}
			}
			else
			{
				authRejected = true;
			}
		}
		//If no authentication is stored yet, always popup dialog.
		else
		{
			toReturnAuth = createAuthentication();
			if (toReturnAuth != null)
			{
				authentications.add(toReturnAuth);
			}
		}
		
		return toReturnAuth;
	}
	
	/**
	 * Shows an Authentication dialog to read from 
	 * @return		The user data. 
	 */
	private Authentication createAuthentication()
	{
		UserAuthenticationModel model = new UserAuthenticationModel();
        
        // show dialog for username and password
        new UserAuthenticationController(model).setVisible(true);
        
        return model.getAuthentication();
	}

	/**
	 * Decodes an XOR-encoded string constant.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 90;
					break;
				case 1:
					key = 11;
					break;
				case 2:
					key = 15;
					break;
				case 3:
					key = 110;
					break;
				default:
					key = 90;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/*
	 * (non-Javadoc)
	 * @see com.nokia.em.poseidon.plugin.service.Service#start()
	 */
	@Override
    public void start()
	{
    }

	/*
	 * (non-Javadoc)
	 * @see com.nokia.em.poseidon.plugin.service.Service#stop()
	 */
	@Override
    public void stop()
	{
    }

}
