/*
 * Lets the user pick a software file and passes it to the network model for an update. execute
 * shows a file chooser backed by an SWUpdateFileHandler, filtered to XML and zip files and
 * parented on the main frame. updateSw is called only when the dialog is approved and the handler
 * holds a target file. The dialog title comes from the controller's bundle, under a key computed
 * once when the class loads.
 */
package com.jalsalor.sb.action.impl;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.ui.base.DefaultFileChooser;
import com.jalsalor.sb.ui.swupdate.SWUpdateFileHandler;
import com.jalsalor.sb.util.FileFilterFactory;

import javax.swing.JFileChooser;

public class UpdateSWAction extends SBAction<SBExecutable>
{
	public UpdateSWAction()
	{
		super(UpdateSWAction.class);		
	}
	
	protected SBExecutable createExecutable()
	{
		return new UpdateSWActionActionController(this);
	}

	public static class UpdateSWActionActionController implements SBExecutable
	{
	  final UpdateSWAction action;
		
		protected UpdateSWActionActionController(UpdateSWAction go)
		{
			this.action = go;
		}

		/**
		 * Being static, the key is computed once when the nested class loads rather than on every
		 * execute.
		 */
		private static final String dialogTitleKey = decode("");

		// Decodes a string literal obfuscated with a repeating five-value XOR mask
		private static String decode(String encoded)
		{
			char[] chars = encoded.toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				int mask;
				// The mask is chosen by position modulo 5; for example, index 7 gives 7 mod 5 = 2
				// and so mask 5, the same mask used for index 2.
				switch (i % 5)
				{
					case 0:
						mask = 12;
						break;
					case 1:
						mask = 9;
						break;
					case 2:
						mask = 5;
						break;
					case 3:
						mask = 6;
						break;
					default:
						mask = 103;
						break;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}
			return new String(chars).intern();
		}
		
		public void execute()
		{
	    NetworkModel networkModel = (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);
	    SWUpdateFileHandler fileHandler = new SWUpdateFileHandler();
			DefaultFileChooser chooser = new DefaultFileChooser(fileHandler);
			// getClass() here returns the nested controller class, so the bundle is looked up for
			// that class and not for UpdateSWAction.
			chooser.setDialogTitle(I18n.getI18n().getBundle(getClass()).getString(dialogTitleKey));
			chooser.addChoosableFileFilter(FileFilterFactory.getXMLAndZipFilter());
			int returnVal = chooser.showOpenDialog(
					((UserInterface) PoseidonRuntime.getRuntime().getService(UserInterface.class)).getFrame());
			
			
			// Cancelling or a dialog error leaves the network model untouched.
			if(returnVal == JFileChooser.APPROVE_OPTION)
			{
				// The handler passed to the chooser supplies the target file; a null target means
				// no update, even after approval.
				if (fileHandler.getTargetBDFile() != null) {
					networkModel.updateSw(fileHandler.getTargetBDFile());
				}
			}
		}
	}
}
