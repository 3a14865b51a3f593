/*
 * Tests the Properties dialog opened from its registered action, after one site has been scanned.
 * The tests put files straight into the dialog's combo boxes on the event thread and press its
 * buttons. Each error dialog is read by its message and then closed. One test saves and checks the
 * settings service, the saved properties file, the reloaded network and the reopened dialog. The
 * other walks through the checks that refuse Save, in the order the dialog applies them.
 */
package com.jalsalor.sb.ui.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.ui.action.ActionRegistry;
import com.nokia.em.poseidon.services.ui.action.PoseidonAction;
import com.jalsalor.sb.Sites;
import com.jalsalor.sb.action.impl.PropertiesAction;
import com.jalsalor.sb.application.SBProperties;
import com.jalsalor.sb.frameworks.network.NetworkModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Properties dialog from its action: its checks of the address list and the BTS Site Manager folder, its help,
 * and Save, which keeps the settings, reloads the list and scans it.
 */
public class PropertiesTest {

    /**
     * An absolute folder used as a valid installation; absolute so that it equals the path the
     * service returns and the File the combo box holds.
     */
    private static final File BTSSM = new File("target/btssm").getAbsoluteFile();

    @BeforeClass
    public static void scanSites() throws Exception {
        Sites.start();
        Sites.scan(Sites.ESPOO_FLEXI);
    }

    @Test
    public void saveKeepsTheSettingsAndReloadsAndScansTheList() throws Exception {
        // A new address list holding only Tampere, replacing the scanned Espoo list on Save.
        File list = list(Sites.TAMPERE_LTE);
        JDialog dialog = open();
        choose(dialog, "Properties.AddressList", list);
        choose(dialog, "Properties.BTSSMInstallFolder", BTSSM);
        Sites.click(dialog, "Properties.SaveButton");
        Sites.waitFor(() -> !dialog.isShowing());

        SBProperties properties = PoseidonRuntime.getRuntime().getService(SBProperties.class);
        // The list location is kept as a file URL string, while the folder is kept as a plain
        // path.
        assertEquals(list.toURI().toURL().toString(), properties.getIpAddressListLocation());
        assertEquals(BTSSM.getPath(), properties.getBTSSiteManagerInstallationFolder());
        Properties saved = new Properties();
        // Save also writes the location to SBPublicProperties.properties under .sitebrowser in the
        // user home.
        try (InputStream in = new FileInputStream(new File(System.getProperty("user.home"), ".sitebrowser/SBPublicProperties.properties"))) {
            saved.load(in);
        }
        assertEquals(list.toURI().toURL().toString(), saved.getProperty("Ip.Address.List.Location"));
        // After the reload the network holds exactly one node, the list's single address.
        assertEquals(1, PoseidonRuntime.getRuntime().getService(NetworkModel.class).getSiteNodes().size());
        Sites.waitFor(() -> "Tampere-LTE".equals(Sites.site(Sites.TAMPERE_LTE).getName()));

        JDialog again = open();
        // The reopened dialog shows the list as a path string but the folder as a File.
        assertEquals(list.getPath(), box(again, "Properties.AddressList").getSelectedItem());
        assertEquals(BTSSM, box(again, "Properties.BTSSMInstallFolder").getSelectedItem());
        Sites.click(again, "Properties.CancelButton");
        Sites.waitFor(() -> !again.isShowing());
    }

    @Test
    public void missingListAndWrongFolderAreRefusedWithTheirDialogs() throws Exception {
        JDialog dialog = open();
        // With both boxes empty, the list is checked first; an unreadable list comes next, and the
        // folder only once the list is valid.
        choose(dialog, "Properties.AddressList", null);
        choose(dialog, "Properties.BTSSMInstallFolder", null);
        assertEquals("Select an address list file.", save(dialog));
        choose(dialog, "Properties.AddressList", new File("target/no-such-list.txt"));
        assertEquals("The address list file cannot be read. Check the path.", save(dialog));
        choose(dialog, "Properties.AddressList", list(Sites.ESPOO_FLEXI));
        assertEquals("Select the BTS Site Manager installation folder.", save(dialog));

        // A folder that is not an installation is refused as soon as it is chosen, and Save
        // refuses it again.
        choose(dialog, "Properties.BTSSMInstallFolder", new File("target").getAbsoluteFile());
        assertEquals("The selected folder is not a BTS Site Manager installation folder.", closeError());
        assertEquals("The selected folder is not a BTS Site Manager installation folder.", save(dialog));

        Sites.click(dialog, "SBDialogViewBase.HelpButton");
        JDialog help = Sites.waitForDialog("OK");
        // The help message ends with the topic of the Properties dialog.
        assertTrue(Sites.message(help), Sites.message(help).endsWith("Topic: BTS_Properties"));
        Sites.click(help, "OK");
        Sites.click(dialog, "Properties.CancelButton");
        Sites.waitFor(() -> !dialog.isShowing());
        // Cancel after the refusals leaves the service's folder unset to target.
        assertFalse(new File("target").getAbsolutePath().equals(PoseidonRuntime.getRuntime()
                .getService(SBProperties.class).getBTSSiteManagerInstallationFolder()));
    }

    private static JDialog open() {
        // The action is taken from the registry instance rather than created new, and is run
        // through Sites.run.
        Sites.run((PoseidonAction) ActionRegistry.getInstance().get(PropertiesAction.class));
        return Sites.waitForDialog("Properties.SaveButton");
    }

    private static JComboBox<?> box(JDialog dialog, String name) {
        return (JComboBox<?>) Sites.find(dialog, name);
    }

    /**
     * Puts the file into the box as browsing for it does; null empties the box.
     */
    private static void choose(JDialog dialog, String name, File file) throws Exception {
        // Sets the model's selected item directly on the event thread and waits; null empties the
        // box.
        SwingUtilities.invokeAndWait(() -> box(dialog, name).getModel().setSelectedItem(file));
    }

    /**
     * @return the message of the error dialog that Save opens, which is closed
     */
    private static String save(JDialog dialog) throws Exception {
        Sites.click(dialog, "Properties.SaveButton");
        return closeError();
    }

    private static String closeError() {
        JDialog error = Sites.waitForDialog("Close");
        String message = Sites.message(error);
        Sites.click(error, "Close");
        Sites.waitFor(() -> !error.isShowing());
        return message;
    }

    private static File list(String... addresses) throws Exception {
        // A new temp file per call, with the addresses joined by newlines in UTF-8 and no trailing
        // newline.
        File list = File.createTempFile("sites", ".txt");
        Files.write(list.toPath(), String.join("\n", addresses).getBytes(StandardCharsets.UTF_8));
        return list;
    }
}
