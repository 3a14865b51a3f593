package com.jalsalor.sb.frameworks;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.gui.common.PStaticDialogs;
import com.nokia.em.poseidon.plugin.service.Service;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.services.ui.action.ActionRegistry;
import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.impl.PropertiesAction;
import com.jalsalor.sb.application.SBProperties;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * This is used as a link to supported BTS Manager(s) (For now Multi BTS Site Manager)
 *
 */
public class BTSManagerStartter implements Service
{
	
	private Logger myLogger = Logger.getLogger(this.getClass());
    private ResourceBundle myBundle = I18n.getI18n().getBundle(this.getClass());
    private static final String FS = File.separator;

	
	/**
	 * Start given current BTS manager.
	 * 
	 * @param ip
	 * @param port
	 * @param ipaddress
	 * @throws IOException
	 */
	public void startManager(String ip, String port, String ipaddress) throws IOException
	{
		if(resolveJREPath(getBTSManagerHome()))
		{
			new ProcessBuilder((getMainParameters() + " -ne " + ip + " -pw " + port + ":" + ipaddress).trim().split("\\s+"))
					.directory(new File(getBTSManagerHome())).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		}
		else
		{
			showIncorrectIntallationFolderMsg(myBundle.getString("StartBTSManagerAction_Text"), null);
		}
	}
	
	
	/**
	 * Start prevalidator script passing planfile and feedbackfiles as parameters  
	 * 
	 * @param planfile
	 * @param feedbackfile
	 * @param vend_prevalidation will selects whether prevalidation need to be run over Vendor scf
	 * @return exit value of the prevalidator, 1 if the installation folder is incorrect
	 * @throws IOException
	 */
	public int startPrevalidation(String planfile, String feedbackfile, boolean vend_prevalidation, JDialog owner) throws IOException, InterruptedException
	{
		if(resolveJREPath(getBTSManagerHome()))
		{
			String parameters = getMainParametersForPrevalidation() + " -planfile \"" + planfile + "\"" + " -feedbackfile \"" + feedbackfile + "\"";

			if (vend_prevalidation)
				parameters += " -VendorPrevalidation";

			Process process = new ProcessBuilder(parameters.trim().split("\\s+")).directory(new File(getBTSManagerHome()))
					.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			process.waitFor();
			return process.exitValue();
		}
		else
		{
			showIncorrectIntallationFolderMsg(myBundle.getString("CommissioningAction_Text"), owner);
		}
		return 1;
	}
	
	/**
	 * Checks whether the BTS Site Manager start script in the given folder is executable.
	 * @param path
	 * @return
	 */
	public boolean resolveJREPath(String path)
	{
		try
		{
			return new File(path + FS + getMainParameters()).canExecute();
		} catch (Exception e)
		{
			myLogger.error("Cannot resolve CL JRE path.", e);
		}
		
		return false;
	}
	
	/**
	 * Displays proposal user to change incorrect BTS Manager installation folder.
	 * @param title the title of the error dialog
	 */
	private void showIncorrectIntallationFolderMsg(String title, JDialog dialog)
	{
		Action propertiesAction = new MyPropertiesAction(myBundle.getString("PropertiesAction_Text"), 
				(char)myBundle.getMnemonic("PropertiesAction_Mnemonic"));
		Action closeAction = PStaticDialogs.getEmptyAction(myBundle.getString("IncorrectFolderClose_Text"), 
				(char)myBundle.getMnemonic("IncorrectFolderClose_Mnemonic"));
		
		JFrame frame = PoseidonRuntime.getRuntime().getService(UserInterface.class).getFrame();		
		Window parent = dialog == null ? frame : dialog;
		
		PStaticDialogs.showErrorDialog(parent, title,  
				myBundle.getString("IncorrectBTSInstallationFolderHeadline_Text"), 
				myBundle.getString("IncorrectBTSInstallationFolderMsg_Text"), null, 
				new Action[] { propertiesAction, closeAction });
	}
	
	/**
	 * Get current main parameter for BTS Site Manager. 
	 * 
	 * @return
	 */
	private String getMainParameters()
	{	
		String command = "./BTSSiteManager.sh";
		if(System.getProperty("os.name").toLowerCase().contains("windows"))
			command = ".\\BTSSiteManager.bat";
		return command;
	}
	
		/** BTS Manager command to start Prevalidator */
	private String getMainParametersForPrevalidation()
	{
		String command = "./jre/1_6_0/bin/java -cp ./cl/cl.jar com.nokia.em.poseidon.PoseidonStarter -confFile ./cl/CLConf.xml";
		if (System.getProperty("os.name").toLowerCase().contains("windows"))
			command = ".\\jre\\1_6_0\\bin\\java -cp ./cl/cl.jar com.nokia.em.poseidon.PoseidonStarter -confFile ./cl/CLConf.xml";
		return command;
	}

	/**
	 * Get current BTS Manager Home.
	 * 
	 * @return
	 */
	private String getBTSManagerHome()
	{
		return ((SBProperties)PoseidonRuntime.getRuntime().getService(SBProperties.class)).getBTSSiteManagerInstallationFolder();
	}



	public void start(){}
	public void stop(){}
	
	private class MyPropertiesAction extends AbstractAction
	{
		public MyPropertiesAction(String name, char mnemonic)
		{
			putValue(Action.NAME,name);
			putValue(Action.MNEMONIC_KEY, new Integer(mnemonic));
		}

		public void actionPerformed(ActionEvent event)
		{
			 SBAction sbAction = (SBAction)ActionRegistry.getInstance().get(PropertiesAction.class);
			 PropertiesAction action = (PropertiesAction)sbAction;
			 Object eventSource = event.getSource();
			 if (eventSource instanceof Component)
			 {
				 Window w = SwingUtilities.getWindowAncestor((Component)eventSource);
				 if (w.getOwner() != null && w.getOwner() instanceof JDialog)
					 action.setOwner((JDialog)w.getOwner());
			 }
			 sbAction.getExecutable().execute();
		}
	}
}
