/*
 * Drives the commissioning actions end to end against simulated sites. A class-level setup starts
 * the simulator, points the program at an install folder under target and scans four sites into a
 * shared network model. Each test checks only the sites it needs and runs an action on a thread of
 * its own. It then answers the file chooser with a generated plan file and waits for the site's
 * state text and process icon. Finally it fetches back the SCF or R&D file the site holds and
 * compares parameters. Small helpers build RAML plan text from managed-object and parameter
 * fragments.
 */
package com.jalsalor.sb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.jalsalor.sb.action.impl.CommissioningAction;
import com.jalsalor.sb.action.impl.SCFGetterAction;
import com.jalsalor.sb.action.impl.SendRDParametersAction;
import com.jalsalor.sb.action.impl.UpdateParametersAction;
import com.jalsalor.sb.action.rules.SupportedSinceWN70Rule;
import com.jalsalor.sb.action.rules.UncommissionedRule;
import com.jalsalor.sb.application.SBProperties;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.frameworks.operation.commissioning.ProductSpecificProperties;
import com.jalsalor.sb.ui.commissioning.FileChooser;
import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.raml.RAMLFile;
import com.nokia.em.poseidon.frameworks.raml.RAMLManagedObject;
import com.nokia.em.poseidon.services.ui.action.PoseidonAction;
import com.nokia.em.sitemgr.services.commission.ScfValidity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Commissioning, update of the commissioning parameters, R&D parameters and SCF backup, each from its action on the
 * checked sites.
 */
public class CommissioningTest {

    /**
     * Set once by the class setup; siteFile starts its SCF and R&D file fetches through it.
     */
    private static NetworkModel theNetwork;

    @BeforeClass
    public static void scanSites() throws Exception {
        // Sites.start keeps a flag, so the simulator is started once per JVM even if several test
        // classes call it.
        Sites.start();
        // The program takes its site manager install folder from SBProperties; it is set before
        // the scan so that every action in these tests uses the install under target/btssm.
        PoseidonRuntime.getRuntime().getService(SBProperties.class)
                .setBTSSiteManagerInstallationFolder(new File("target/btssm").getAbsolutePath());
        // The scan answers the login dialogs, including the second login for OULU_FLEXI, and
        // returns only when none of the four sites is still running.
        theNetwork = Sites.scan(Sites.ESPOO_FLEXI, Sites.TAMPERE_LTE, Sites.TURKU_ULTRA, Sites.OULU_FLEXI);
    }

    /** A plan file holding the given managed objects. */
    private static File plan(String objects) throws Exception {
        // A new temporary file for each call, so plans never overwrite each other.
        File file = File.createTempFile("plan", ".xml");
        // The header is fixed and objects is inserted unchanged inside cmData, so callers must
        // pass well-formed managedObject elements.
        Files.write(file.toPath(), ("<raml version=\"2.0\" xmlns=\"raml20.xsd\"><cmData type=\"plan\"><header><log"
                + " dateTime=\"2024-04-02T12:00:00\" action=\"created\" appInfo=\"test\">plan</log></header>" + objects
                + "</cmData></raml>").getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * The class is cut from the last distName segment up to its first hyphen: "BTSSCW-102/LCELW-1"
     * gives segment "LCELW-1" and class "LCELW". A last segment with no hyphen makes indexOf
     * return -1, and substring then throws. Values are not XML-escaped.
     */
    private static String mo(String distName, String version, String operation, String parameters) {
        String name = distName.substring(distName.lastIndexOf('/') + 1);
        return "<managedObject class=\"" + name.substring(0, name.indexOf('-')) + "\" distName=\"" + distName
                + "\" version=\"" + version + "\" operation=\"" + operation + "\">" + parameters + "</managedObject>";
    }

    /**
     * Name and value go into the element as given, without escaping.
     */
    private static String p(String name, String value) {
        return "<p name=\"" + name + "\">" + value + "</p>";
    }

    /** The SCF the site holds, fetched as the program fetches it before a parameter update. */
    private static RAMLFile siteScf(String address) throws Exception {
        return siteFile(address, false);
    }

    /** The SCF, or with rnd the R&D parameter file, the site holds, fetched as the program fetches it. */
    private static RAMLFile siteFile(String address, boolean rnd) throws Exception {
        // Only this site is checked, because the actions work on the checked sites.
        Sites.checkOnly(address);
        final SiteNode site = Sites.site(address);
        // The reference held before the fetch; the wait below ends once the site holds a different
        // File object, so it compares identity, not content.
        final File old = rnd ? site.getVendorSCF() : site.getSCF();
        if (rnd) {
            theNetwork.startVendorSCFGet();
        } else {
            theNetwork.startSCFGet();
        }
        // waitFor polls every 100 ms and fails the test after 60 seconds.
        Sites.waitFor(() -> (rnd ? site.getVendorSCF() : site.getSCF()) != old);
        // The pause gives the site time to be marked running; waitDone returns as soon as
        // isRunning is false, so without it the wait could end before the fetch has begun.
        Sites.pause(500);
        Sites.waitDone(address);
        return new RAMLFile(rnd ? site.getVendorSCF() : site.getSCF());
    }

    /**
     * Searches only the first cmData. It returns null both when no object has the distName and
     * when the object lacks the parameter, so a null assertion covers either case.
     */
    private static String parameter(RAMLFile scf, String distName, String name) {
        for (RAMLManagedObject mo : scf.getCMData().get(0).getMOs()) {
            if (mo.getDistName().equals(distName)) {
                return mo.getParameter(name) == null ? null : mo.getParameter(name).getValue();
            }
        }
        return null;
    }

    /**
     * Waits up to 60 seconds for the site to show the given state text and to stop running, then
     * requires the OK process icon.
     */
    private static void finish(String address, String state) {
        Sites.waitFor(() -> state.equals(Sites.site(address).getState()) && !Sites.site(address).isRunning());
        assertEquals(SiteNode.ProcessIconState.OK, Sites.site(address).getProcessIconState());
    }

    /**
     * Runs the action on the site, choosing a plan of the given objects, and waits for the site's commissioning.
     *
     * @return the SCF the site then holds
     */
    private static RAMLFile send(PoseidonAction action, String address, String objects) throws Exception {
        return send(action, address, objects, "Commissioning completed");
    }

    private static RAMLFile send(PoseidonAction action, String address, String objects, String state) throws Exception {
        Sites.checkOnly(address);
        Sites.run(action);
        // chooseFile waits for a dialog with an "Open" button, then selects and approves the plan
        // on the event thread. The returned list fills as approvals reach its listener.
        List<Boolean> approvals = Sites.chooseFile("Open", plan(objects));
        finish(address, state);
        // the chooser's approval reaches its listeners on the event thread
        assertEquals(Arrays.asList(true), approvals);
        // The SCF is read back from the site rather than taken from the plan that was sent.
        return siteScf(address);
    }

    /**
     * Waits until the dialog is hidden, so a following waitForDialog cannot find the same dialog
     * again.
     */
    private static void close(JDialog dialog, String button) {
        Sites.click(dialog, button);
        Sites.waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void commissioningSendsTheScfThatTheSiteThenHolds() throws Exception {
        // Two objects are sent: the BTSSCW-102 root with btsId and btsName, and the LCELW-1 cell
        // with no parameters. The site must then hold exactly those two.
        RAMLFile scf = send(new CommissioningAction(), Sites.OULU_FLEXI, mo("BTSSCW-102", "WN8.0", "create",
                p("btsId", "102") + p("btsName", "Oulu-Centre")) + mo("BTSSCW-102/LCELW-1", "WN8.0", "create", ""));
        assertEquals("Oulu-Centre", parameter(scf, "BTSSCW-102", "btsName"));
        assertEquals(2, scf.getCMData().get(0).getMOs().size());
    }

    @Test
    public void ultraCommissioningGoesOnWithoutThePrevalidation() throws Exception {
        RAMLFile scf = send(new CommissioningAction(), Sites.TURKU_ULTRA, mo("BTSSCW-301", "WN6.0", "create",
                p("btsId", "301") + p("btsName", "Turku-Ultra")) + mo("BTSSCW-301/LCELW-3", "WN6.0", "create", ""));
        // The cell must be the second object of the held SCF, so the order of the plan is kept.
        assertEquals("BTSSCW-301/LCELW-3", scf.getCMData().get(0).getMOs().get(1).getDistName());
    }

    @Test
    public void scfOfAnotherSiteTypeOrWithFindingsIsRefused() throws Exception {
        Sites.checkOnly(Sites.OULU_FLEXI);
        Sites.run(new CommissioningAction());
        // An LTE-style plan (BTSSCL under MRBTS) on a site scanned as a Flexi site.
        Sites.chooseFile("Open", plan(mo("MRBTS-102/BTSSCL-102", "FL16", "create", p("btsId", "102") + p("btsName", "LTE"))));
        JButton open = (JButton) Sites.find(Sites.waitForDialog("Open"), "Open");
        // Gives the chooser time to finish checking the selection before its validity and button
        // state are read.
        Sites.pause(500);
        // The program's own FileChooser is reached as the ancestor of the Open button, since the
        // dialog stays showing after the refused approval.
        FileChooser chooser = (FileChooser) SwingUtilities.getAncestorOfClass(JFileChooser.class, open);
        assertEquals(ScfValidity.INCORRECT_FORMAT, chooser.getSelectedFileSCFInfo().getEntries().get(0).getValidity());
        assertFalse(open.isEnabled());

        // the prevalidation of BTS Site Manager finds a cell whose distName does not name its class
        Sites.chooseFile("Open", plan(mo("BTSSCW-102", "WN8.0", "create", p("btsId", "102") + p("btsName", "Wrong"))
                + "<managedObject class=\"LCELW\" distName=\"BTSSCW-102/LCEL-1\" version=\"WN8.0\"/>"));
        // The error dialog is found by the name of its close button.
        JDialog error = Sites.waitForDialog("CommFileChooser.CloseAction");
        assertEquals("The selected SCF has errors. Open the details to see them.", Sites.message(error));
        close(error, "CommFileChooser.CloseAction");
        close(Sites.waitForDialog("Open"), "Cancel");
        // The plan with errors never reached the site, so btsName there is not "Wrong".
        assertNotEquals("Wrong", parameter(siteScf(Sites.OULU_FLEXI), "BTSSCW-102", "btsName"));
    }

    @Test
    public void parameterUpdateChangesWhatTheDeltaNamesAndKeepsTheRest() throws Exception {
        // The delta names only moduleLocation of SMOD-1.
        RAMLFile scf = send(new UpdateParametersAction(), Sites.TAMPERE_LTE,
                mo("MRBTS-201/SMOD-1", "FL16", "update", p("moduleLocation", "Tampere roof")));
        assertEquals("Tampere roof", parameter(scf, "MRBTS-201/SMOD-1", "moduleLocation"));
        // A cell parameter the delta does not name keeps the value the site already held.
        assertEquals("Tampere-2", parameter(scf, "MRBTS-201/LNBTS-201/LCELL-2", "cellName"));
    }

    @Test
    public void deltaWithoutChangesOrNotAnScfIsRefused() throws Exception {
        Sites.checkOnly(Sites.TAMPERE_LTE);
        Sites.run(new UpdateParametersAction());
        // The delta sets cellName to the value the site already holds, so it brings no change.
        Sites.chooseFile("Open", plan(mo("MRBTS-201/LNBTS-201/LCELL-1", "FL16", "update", p("cellName", "Tampere-1"))));
        JDialog error = Sites.waitForDialog("Close");
        assertEquals("The file has no changes to the SCF of the site.", Sites.message(error));
        close(error, "Close");
        // Well-formed XML, but without a raml root.
        File notScf = File.createTempFile("notscf", ".xml");
        Files.write(notScf.toPath(), "<sites/>".getBytes(StandardCharsets.UTF_8));
        Sites.chooseFile("Open", notScf);
        error = Sites.waitForDialog("Close");
        assertEquals("The selected file is not a valid SCF.", Sites.message(error));
        close(error, "Close");
        // After both refusals the chooser is still open and is cancelled.
        close(Sites.waitForDialog("Open"), "Cancel");
    }

    @Test
    public void rdParametersPassTheVendorPrevalidationAndReachTheSitesRdFileOnly() throws Exception {
        // This action ends in its own state text, not in "Commissioning completed".
        RAMLFile scf = send(new SendRDParametersAction(), Sites.TAMPERE_LTE,
                mo("MRBTS-201", "FL16", "update", p("rndTraceLevel", "3")), "R&D parameters sent");
        // The R&D parameter must not show up in the commissioning SCF.
        assertEquals(null, parameter(scf, "MRBTS-201", "rndTraceLevel"));
        RAMLFile rnd = siteFile(Sites.TAMPERE_LTE, true);
        assertEquals("3", parameter(rnd, "MRBTS-201", "rndTraceLevel"));
        // rndCounterPeriod is not in the delta, so its value comes from the R&D file the site
        // already held.
        assertEquals("15", parameter(rnd, "MRBTS-201", "rndCounterPeriod"));
    }

    @Test
    public void backupSavesEachSitesScfWithoutTransportObjects() throws Exception {
        // Two sites are checked, so one run of the backup action covers both.
        Sites.checkOnly(Sites.ESPOO_FLEXI, Sites.TURKU_ULTRA);
        File folder = Files.createTempDirectory("backup").toFile();
        Sites.run(new SCFGetterAction());
        // The backup chooser approves with "OK" and is given the target folder.
        Sites.chooseFile("OK", folder);
        finish(Sites.ESPOO_FLEXI, "SCF backed up");
        finish(Sites.TURKU_ULTRA, "SCF backed up");
        // Backup files are named SCFBackup_<site name>_<today as yyyyMMdd>.xml, e.g.
        // SCFBackup_Espoo-Flexi_ followed by eight date digits.
        String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
        RAMLFile espoo = new RAMLFile(new File(folder, "SCFBackup_Espoo-Flexi_" + date + ".xml"));
        assertEquals("3x1", parameter(espoo, "BTSSCW-101", "btsConfiguration"));
        assertEquals(4, espoo.getCMData().get(0).getMOs().size());
        assertEquals("Turku-Ultra", parameter(new RAMLFile(new File(folder, "SCFBackup_Turku-Ultra_" + date + ".xml")),
                "BTSSCW-301", "btsName"));
    }

    @Test
    public void commissioningNeedsAnUncommissionedSiteUpToWN6AndUpdatesNeedWN7OrAnUncommissionedFlexi() {
        PoseidonAction commission = new CommissioningAction();
        commission.addRule(new UncommissionedRule());
        PoseidonAction update = new UpdateParametersAction();
        update.addRule(new SupportedSinceWN70Rule());
        // Each row holds an address, whether commissioning should be enabled and whether the
        // update should be enabled. For example, TURKU_ULTRA enables neither and ESPOO_FLEXI
        // enables commissioning only.
        String[][] sites = {{Sites.TURKU_ULTRA, "false", "false"}, {Sites.ESPOO_FLEXI, "true", "false"},
            {Sites.OULU_FLEXI, "true", "true"}, {Sites.TAMPERE_LTE, "true", "true"}};
        for (String[] site : sites) {
            Sites.checkOnly(site[0]);
            // Gives the actions time to evaluate their rules against the new selection.
            Sites.pause(200);
            // The address is the assertion message, so a failure names the site.
            assertEquals(site[0], Boolean.parseBoolean(site[1]), commission.isEnabled());
            assertEquals(site[0], Boolean.parseBoolean(site[2]), update.isEnabled());
        }
    }

    @Test
    public void scfClassesFileTypeAndNameFollowTheSite() throws Exception {
        SiteNode espoo = Sites.site(Sites.ESPOO_FLEXI);
        SiteNode tampere = Sites.site(Sites.TAMPERE_LTE);
        assertEquals(96, ProductSpecificProperties.getFileTypeId(espoo.getSiteModel()));
        assertEquals(97, ProductSpecificProperties.getFileTypeId(tampere.getSiteModel()));
        assertEquals("CDNL_BTSA_201_3221225472.xml",
                ProductSpecificProperties.getSCFFileNameForSend(tampere.getSiteModel().getCabinetId(), "201"));
        assertEquals("BTSSCW", ProductSpecificProperties.getBTSSCMOClassNameUsedBySiteType(espoo.getSiteVersion()));
        assertEquals("WBTS", ProductSpecificProperties.getBTSMOClassName(espoo.getSiteVersion()));
        assertEquals("LCELL", ProductSpecificProperties.getCellMOClassName(tampere.getSiteVersion()));
        // parseBTSSCMOFromRAML changes what getBTSSCMOClassNameUsedBySiteType returns for the LTE
        // site. After a plan with BTSSC it returns BTSSC, and after one with BTSSCL it returns
        // BTSSCL, so the last parsed plan decides.
        ProductSpecificProperties.parseBTSSCMOFromRAML(new RAMLFile(plan(mo("MRBTS-1/BTSSC-1", "LN7.0", "create", ""))));
        assertEquals("BTSSC", ProductSpecificProperties.getBTSSCMOClassNameUsedBySiteType(tampere.getSiteVersion()));
        ProductSpecificProperties.parseBTSSCMOFromRAML(new RAMLFile(plan(mo("MRBTS-1/BTSSCL-1", "FL16", "create", ""))));
        assertEquals("BTSSCL", ProductSpecificProperties.getBTSSCMOClassNameUsedBySiteType(tampere.getSiteVersion()));
    }

    @Test
    public void planSentDropsWhatTheBtsSetsItselfAndAsksForAFullUpdate() throws Exception {
        // Three objects: the MRBTS root with btsName and operationalState, HWINFO-1 and an SMOD-1
        // update.
        File file = plan(mo("MRBTS-201", "FL16", "create", p("btsName", "T") + p("operationalState", "66"))
                + mo("MRBTS-201/HWINFO-1", "FL16", "create", p("serial", "1"))
                + mo("MRBTS-201/SMOD-1", "FL16", "update", p("serialNumber", "2")));
        // updateCMData rewrites the file in place, so the same file is read back below.
        ProductSpecificProperties.updateCMData(file);
        String sent = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(sent, sent.contains("<cmData type=\"plan\" id=\"3221225472\" scope=\"all\">"));
        assertTrue(sent, sent.contains("<extension name=\"BTSExtensions\">"));
        RAMLFile scf = new RAMLFile(file);
        // Only MRBTS-201 remains; the HWINFO and SMOD objects are gone from the plan.
        assertEquals(1, scf.getCMData().get(0).getMOs().size());
        assertEquals("T", parameter(scf, "MRBTS-201", "btsName"));
        // operationalState is removed from the root while btsName is kept.
        assertEquals(null, parameter(scf, "MRBTS-201", "operationalState"));
    }
}
