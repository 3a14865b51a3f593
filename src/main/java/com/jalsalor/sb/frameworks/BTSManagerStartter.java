/*
 * Launches the external BTS Site Manager tool from the installation folder held by the
 * SBProperties service. Both public launchers first call resolveJREPath to check that the platform
 * launcher script there is executable. If it is, they build a command and run it through
 * startInManagerHome. If not, they show an error dialog whose Properties button opens the settings
 * where the folder is set. Prevalidation bypasses the script: it calls java directly, using the
 * JRE folder parsed out of the site browser script, and blocks until the tool exits.
 */
package com.jalsalor.sb.frameworks;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.gui.common.PStaticDialogs;
import com.nokia.em.poseidon.plugin.service.Service;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.services.ui.action.ActionRegistry;
import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.action.impl.PropertiesAction;
import com.jalsalor.sb.application.SBProperties;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * BTS manager/AXC EM starting service.
 * 
 */
public class BTSManagerStartter implements Service {

    // ************************ 
    //
    // Private members.
    //
    // ************************/
    private final Logger myLogger = Logger.getLogger(getClass());
    /**
     * Supplies the dialog titles and texts and the mnemonic used by the error dialog.
     */
    private final ResourceBundle myBundle = I18n.getI18n().getBundle(this.getClass());

    // ************************ 
    //
    // Static members.
    //
    // ************************/
    private static final String FS = File.separator;

    // ************************ 
    //
    // Private classes.
    //
    // ************************/
    
    /**
     * My properties action implementation.
     */
    private class MyPropertiesAction extends AbstractAction {

        /**
         * Stores the label and mnemonic under the standard Swing keys so the dialog button shows
         * them.
         */
        public MyPropertiesAction(String shortDescription, char mnemonic) {
            putValue(NAME, shortDescription);
            putValue(MNEMONIC_KEY, new Integer(mnemonic));
        }

        public void actionPerformed(ActionEvent e) {
            // Fetches the registered properties action; both casts assume the registry holds a
            // PropertiesAction under that class.
            SBAction<SBExecutable> action = (SBAction<SBExecutable>)ActionRegistry.getInstance().get(PropertiesAction.class);
            PropertiesAction propertiesAction = (PropertiesAction)action;
            Object o = e.getSource();
            // When the button's window is owned by a JDialog, that dialog becomes the owner of the
            // properties dialog, so it opens over the dialog rather than the main frame.
            if (o instanceof Component) {
                Window window = SwingUtilities.getWindowAncestor((Component)o);
                if (window.getOwner() != null && window.getOwner() instanceof JDialog) {
                    propertiesAction.setOwner((JDialog)window.getOwner());
                }
            }
            action.getExecutable().execute();
        }

    }
    // ************************ 
    //
    // Public methods.
    //
    // ************************/
    
    /**
     * Starts up BTS site manager.
     * @param address Address where to connect.
     * @param userName Login user name.
     * @param password Login password.
     * @throws IOException Thrown if executing command fails.
     */
    public void startManager(String address, String userName, String password) throws IOException {
        // Launches only if the launcher script under the installation folder is executable;
        // otherwise the user is pointed at the properties.
        if (resolveJREPath(getBTSManagerHome())) {
            // User name and password travel as one argument joined by a colon, for example
            // "admin:secret".
            String[] cmd = { getMainParameters(), "-ne", address, "-pw", userName + ":" + password };
            startInManagerHome(cmd);
        }
        else {
            showIncorrectIntallationFolderMsg(myBundle.getString("StartBTSManagerAction_Text"), null);
        }
    }
    
    /**
     * Starts BTS Site Manager CL with planfile and feedback file parameters. 
     * @Return  0 if the prevalidation passed and non zero value if failed
     * @throws IOException Thrown if executing command fails.
     * @throws InterruptedException Thrown if waiting for the process is interrupted.
     */
    public int startPrevalidation( String planFile, String feedBackFile, boolean vendor, JDialog parent) throws IOException, InterruptedException {
        // Uses the same installation check as startManager, although the command built below
        // invokes java directly rather than the script.
        if (resolveJREPath(getBTSManagerHome())) {
            // The empty string marks a non-vendor run; getMainParametersForPrevalidation drops
            // that trailing argument.
            String vp = vendor ? "-VendorPrevalidation" : "";
            String[] command = getMainParametersForPrevalidation(planFile, feedBackFile, vp);
            Process process = startInManagerHome(command);
            // Blocks the calling thread until the tool exits; the exit value becomes the result, 0
            // meaning prevalidation passed.
            process.waitFor();
            return process.exitValue();

        }
        else {
            showIncorrectIntallationFolderMsg(myBundle.getString("CommissioningAction_Text"), parent);
            // Reports failure to the caller after the dialog, so a wrong installation folder
            // counts as failed prevalidation.
            return 1 ;
        }
        
    }
    

    /**
     * Returns true only when the launcher script exists and is executable; any exception is logged
     * and yields false.
     */
    public boolean resolveJREPath(String home) {
        try {
            // The script name is relative, giving for example "/opt/bts" + "/" +
            // "./BTSSiteManager.sh".
            File managerFile = new File(home + FS + getMainParameters());
            return managerFile.canExecute();
        } catch (Exception e) {
            myLogger.error("Cannot resolve CL JRE path.", e);
        }
        return false;
    }
    
    // ************************ 
    //
    // Service methods.
    //
    // ************************/
    
    public void start() {
        // Does nothing...
    }

    public void stop() {
        // Does nothing...
    }
    
    // ************************ 
    //
    // Private methods.
    //
    // ************************/
    
    private String getInstalledJREVersion() {
        // Takes the text from the first "jre" up to, but not including, the separator before "bin"
        // + FS + "java". For example, on Windows "...\jre\sub\bin\java" gives "jre\sub", which
        // becomes "jre/sub".
        String jreVersion = "";
        String content = getBatchOrSHFileContent();
        jreVersion = content.substring(content.indexOf("jre"), content.indexOf("bin" + FS + "java") - 1);
        jreVersion = (jreVersion.contains("\\")) ? jreVersion.replace("\\", "/") : jreVersion;
        return jreVersion;
    }

    /**
     * Reads the whole site browser script into a string using the platform default charset; on any
     * failure it logs and returns the empty string.
     */
    private String getBatchOrSHFileContent() {
        String content = "";
        FileInputStream input = null;
        File report = null;
        try {
            // The script name already begins with "/", so no separator is added here.
            report = new File(getBTSManagerHome() + getSiteBrowserMainParameters());
            input = new FileInputStream(report);
            // The buffer is sized from available() and filled by a single read.
            byte[] buffer = new byte[input.available()];
            input.read(buffer);
            content = new String(buffer);
        }
        catch (Exception e) {
            myLogger.error("Cannot read BTSSiteBrowser.bat or BTSSiteBrowser.sh file.", e);
        }
        finally {
            try {
                if (input != null) {
                    input.close();
                }
                report = null;
            }
            catch (IOException e) {
                myLogger.error("Cannot read BTSSiteBrowser.bat or BTSSiteBrowser.sh file.", e);
            }
        }
        return content;
    }

    private String  getSiteBrowserMainParameters() {
        // Picks the .bat script when the OS name contains "windows" and the .sh script otherwise.
        String mainparameters = "/BTSSiteBrowser.sh";
        if (System.getProperty("os.name").toLowerCase().contains("windows")) {
            mainparameters = "/BTSSiteBrowser.bat";
        }
        return mainparameters;
    }
    
    /**
     * Shows an error dialog with two buttons: properties, so the folder can be corrected, and
     * close. It is parented to the given dialog, or to the main application frame when none is
     * given.
     */
    private void showIncorrectIntallationFolderMsg(String title, JDialog parent) {
        MyPropertiesAction propertiesAction = new MyPropertiesAction(myBundle.getString("PropertiesAction_Text"),
                (char)myBundle.getMnemonic("PropertiesAction_Mnemonic"));
        propertiesAction.putValue("Default", true);
        Action closeAction = PStaticDialogs.getEmptyAction(myBundle.getString("IncorrectFolderClose_Text"));
        JFrame parentFrame = ((UserInterface) PoseidonRuntime.getRuntime().getService(UserInterface.class)).getFrame();

        PStaticDialogs.showErrorDialog(parent == null? parentFrame:parent, title,
                myBundle.getString("IncorrectBTSInstallationFolderHeadline_Text"), myBundle.getString("IncorrectBTSInstallationFolderMsg_Text"), null,
                new Action[] { propertiesAction, closeAction });
    }
    
    /**
     * Returns the launcher script path relative to the installation folder; resolveJREPath tests
     * it and startManager runs it.
     */
    private String  getMainParameters() {
        String mainparameters = "./BTSSiteManager.sh";
        if (System.getProperty("os.name").toLowerCase().contains("windows")) {
            mainparameters = ".\\BTSSiteManager.bat";
        }
        return mainparameters;
    }
    
    
    /**
     * Builds a direct java command: the JRE under the installation folder, the cl.jar classpath,
     * the Poseidon starter, the CL configuration file, and the plan and feedback files, plus the
     * vendor flag.
     */
    private String[] getMainParametersForPrevalidation(String planFile, String feedBackFile, String vendorPrevalidation) {
        String managerHome = getBTSManagerHome();
        String[] mainparameters = new String[]{
                                                managerHome + FS + getInstalledJREVersion() + "/bin/java",
                                                "-cp",
                                                managerHome + "/cl/cl.jar",
                                                "com.nokia.em.poseidon.PoseidonStarter",
                                                "-confFile",
                                                managerHome + "/cl/CLConf.xml",
                                                "-planfile", 
                                                planFile,
                                                "-feedbackfile",
                                                feedBackFile,
                                                vendorPrevalidation
                                              };
        // The full array has 11 entries; for a non-vendor run the empty last entry is cut off,
        // leaving 10, so no blank argument reaches the tool.
        return vendorPrevalidation.isEmpty() ? Arrays.copyOf(mainparameters, mainparameters.length - 1) : mainparameters;
    }
    
    /**
     * Runs the command with the installation folder as its working directory and merges stderr
     * into stdout.
     */
    private Process startInManagerHome(String[] command) throws IOException {
        // nothing reads the tool's output, so it is discarded instead of filling a pipe
        return new ProcessBuilder(command).directory(new File(getBTSManagerHome())).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
    }

    /**
     * Read on each call, so a folder changed through the properties dialog takes effect on the
     * next launch.
     */
    private String getBTSManagerHome() {
        return ((SBProperties) PoseidonRuntime.getRuntime().getService(SBProperties.class)).getBTSSiteManagerInstallationFolder();
    }
   
}
