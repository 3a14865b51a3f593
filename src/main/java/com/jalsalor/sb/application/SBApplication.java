package com.jalsalor.sb.application;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.plugin.application.AppDescription;
import com.nokia.em.poseidon.plugin.application.Application;
import com.nokia.em.poseidon.plugin.lifecycle.LifecycleManager;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.ui.SiteBrowserUI;
import com.jalsalor.sb.util.AddressListParser;

import java.awt.Image;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.apache.log4j.Logger;

/**
 * Main application class.
 * This class contains all the relevant startup/shutdown functionality for the site browser.
 */
public class SBApplication implements Application {

    // ************************ 
    //
    // Private members.
    //
    // ************************/

    private SiteBrowserUI   myUI;

    private static final Logger LOGGER = Logger.getLogger(SBApplication.class); 

    private AppDescription myAppDescription         = null;

    private ResourceBundle myResourceBundle      	= I18n.getI18n().getBundle(this.getClass());

    // ************************ 
    //
    // Public methods.
    //
    // ************************/

    /**
     * Constructs the Site browser application.
     */
    public SBApplication()
    {
    }

    /**
     * Exit method. If the application wants to clean up any resources that
     * it has allocated, this is the place to do that.
     */
    public void exit()
    {
        //nothing to do here
    }

    /**
     * Returns the application description.
     *
     * @return The application description.  E.g. Name and Properties
     */
    public AppDescription getDescription()
    {
        if (myAppDescription == null)
        {
            LOGGER.debug("Creating application description for Site Browser");
            myAppDescription = new AppDescription(myResourceBundle.getString("Application.InternalName"),
                    myResourceBundle.getString("Application.PublicName"));
            try
            {
                URL url = this.getClass().getResource("SBApplication.class");
                JarURLConnection conn = (JarURLConnection) url.openConnection();
                JarFile jarfile = conn.getJarFile();
                Manifest manifest = jarfile.getManifest();
                Attributes attributes = manifest.getMainAttributes();
                String version = attributes.getValue("Specification-Version");
                myAppDescription.setProperty("version", version);
                LOGGER.debug("[VERSIONINFO] Version: " + version);
                String build = attributes.getValue("Implementation-Version");
                myAppDescription.setProperty("build", build);
                LOGGER.debug("[VERSIONINFO] Build: " + build);
                String date = attributes.getValue("Implementation-Date");
                LOGGER.debug("[VERSIONINFO] Date: " + date);

            }
            catch (Exception e)
            {
                LOGGER.debug("Cannot parse Application versions", e);
            }
            myAppDescription.setProperty("aboutIcon", myResourceBundle.getImageIcon("SBApplicationBorderlessAboutBox_Icon"));
            myAppDescription.setProperty("applicationIcon", myResourceBundle.getImageIcon("SBApplication_Icon_16"));
            myAppDescription.setProperty("copyrightYear", myResourceBundle.getString("Application.CopyrightYear"));
            myAppDescription.setProperty("copyrightCompany", myResourceBundle.getString("Application.CopyrightCompany"));
            myAppDescription.setProperty("copyrightRights", myResourceBundle.getString("Application.CopyrightRights"));
            myAppDescription.setProperty("shortPublicName", myResourceBundle.getString("Application.ShortName"));
            myAppDescription.setProperty("helpSetName" , "helpset_sb.hs");
        }
        return myAppDescription;
    }

    /**
     * Initialize method. This is called when the application is in its earliest
     * stages of start-up.  Here you should create your user interface objects,
     * singleton instances, or register them with the PoseidonRuntime object.
     *
     * In general, use the initialize() method to perform the construction of
     * application objects that must be available for other applications to use
     * in their own start-up procedures.  For example, if your plugin needs to
     * use an object created by another plugin during its initialize() method,
     * use initialize() in both plugins for those objects to ensure they are available.
     *
     */
    public void initialize()
    {
        PoseidonRuntime.getRuntime().addObject(this);
        LifecycleManager.getInstance().addCloseListener(new SBCloseListener());
    }

    /**
     * After the PoseidonRuntime has made all of the initialization and
     * startup calls for plugins, it then makes a ready() call. This
     * is where any application specific initialization would go.
     */
    public void ready()
    {
        LOGGER.info("Site Browser application ready. Showing UI...");
        myUI.ready();
        ((AddressListParser) PoseidonRuntime.getRuntime().getService(AddressListParser.class)).loadAddressListFromProperties();
        NetworkModel networkModel = (NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class);
        networkModel.scanAll();
    }

    /**
     * Shuts down the site browser user interface.
     */
    public void shutDown()
    {
        myUI.shutDown();
    }

    /**
     * This is called the earliest start of the application lifecycle.
     */
    public void startUp()
    {
        UserInterface ui = (UserInterface)PoseidonRuntime.getRuntime().getService(UserInterface.class);
        ui.getFrame().setIconImages(getApplicationIconImages());
        myUI = new SiteBrowserUI();        
        myUI.createUI();
    }

    // ************************ 
    //
    // Private methods.
    //
    // ************************/

    private List<Image> getApplicationIconImages()
    {
        List<Image> iconImages = new ArrayList<Image>();
        iconImages.add(myResourceBundle.getImageIcon("SBApplication_Icon_16").getImage());
        iconImages.add(myResourceBundle.getImageIcon("SBApplication_Icon_32").getImage());
        iconImages.add(myResourceBundle.getImageIcon("SBApplication_Icon_48").getImage());
        return iconImages;
    }
}
