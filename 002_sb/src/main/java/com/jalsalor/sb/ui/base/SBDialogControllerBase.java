package com.jalsalor.sb.ui.base;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.mvc.ControllerBase;
import com.nokia.em.poseidon.services.help.PHelp;

import java.awt.Window;

/**
 * Base class for all SB dialog controllers.<br>
 * <p>
 * SBDialogControllerBase offers some functionality that is often needed by SB modules:
 * <br>
 * <ul>
 * 	<li>
 * 		<b>showHelpRequest</b> displays help for the given Window using the given help topic.
 * 	</li>
 * </ul>
 * <br>
 */
public class SBDialogControllerBase extends ControllerBase {

	public static boolean helpEnabled;
	
	private PHelp helpService = null;
	
	/**
	 * Method displays help view to user. It displays itself to given parent at given page.
	 * 
	 * @param parent the window the help is shown for
	 * @param helpTopic topic name which is used to populate help pages.
	 */
	public void showHelpRequest(Window parent, String helpTopic) {
		
		if(!SBDialogViewBase.flag) {
			
			if(helpService == null) {
				
				helpService = (PHelp) PoseidonRuntime.getRuntime().
								getService(PHelp.class);
			}

			if(helpService == null) {
				
				return;
			}
		}
		
		helpService.showHelp(parent, helpTopic);
	}
	
	@Override
	public void doDestroy()
	{
		
		// hide the view before it is destroyed
		setVisible(false);
		super.doDestroy();
	}
}
