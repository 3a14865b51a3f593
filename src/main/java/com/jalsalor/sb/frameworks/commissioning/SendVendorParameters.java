/*
 * Lets the user pick a parameter file for the selected sites, merges it with each site's vendor
 * SCF, prevalidates the result and then sends the file. execute() records the BTS id of every
 * selected site in sitesTransferring, starts fetching the vendor SCFs and opens a file chooser
 * whose approval runs checkSelection on a worker thread. checkSelection blocks on
 * mySCFTransferLock until modelUpdated has removed every pending id as its GetSCFOperation
 * finishes, or until 60 seconds pass. validateFile then builds a single- or multi-site RAML file,
 * which executeValidationInBTSSM writes to a temp file and passes to BTSManagerStartter
 * prevalidation. Only EMPTY_VALID_MESSAGE accepts the chooser; an approved chooser leads to
 * network.sendVendorParameters, and any other response aborts every selected site.
 */
package com.jalsalor.sb.frameworks.commissioning;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.model.Model;
import com.nokia.em.poseidon.frameworks.model.ModelObserver;
import com.nokia.em.poseidon.frameworks.raml.RAMLCMData;
import com.nokia.em.poseidon.frameworks.raml.RAMLFile;
import com.nokia.em.poseidon.frameworks.raml.RAMLList;
import com.nokia.em.poseidon.frameworks.raml.RAMLManagedObject;
import com.nokia.em.poseidon.frameworks.raml.RAMLParameter;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationContext;
import com.nokia.em.poseidon.gui.common.PStaticDialogs;
import com.nokia.em.poseidon.gui.common.file.FileChooserBase;
import com.nokia.em.poseidon.gui.raml.ValidationDetailsController;
import com.nokia.em.poseidon.gui.raml.ValidationDetailsUIFactory;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.sitemgr.frameworks.raml.DeltaSCFFactory;
import com.nokia.em.sitemgr.frameworks.raml.RAMLUtils;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.frameworks.BTSManagerStartter;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.frameworks.operation.commissioning.GetSCFOperation;
import com.jalsalor.sb.frameworks.operation.commissioning.ProductSpecificProperties;
import com.jalsalor.sb.ui.base.FileChooserMessage;
import com.jalsalor.sb.util.FileFilterFactory;
import com.jalsalor.sb.util.SBProgressFactory;
import com.jalsalor.widgets.progress.ProgressDialogController;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

/**
 * Task class for the commissioning dialog
 */
public class SendVendorParameters implements ModelObserver, SBExecutable {

    private static final Logger theLogger = Logger.getLogger(UpdateParameters.class);
    private static final ResourceBundle theRB = I18n.getI18n().getBundle(UpdateParameters.class);
    /**
     * Title shared by the file chooser, every returned message and the validation details dialog.
     */
    private static final String theDialogTitle = theRB.getString("VendorSCFFileChooser.Title_Text");
    /**
     * Default failure returned when a RAML file cannot be parsed or built, and by
     * executeValidationInBTSSM when validation throws.
     */
    private static final FileChooserMessage theGeneralErrorMessage = new FileChooserMessage(
    		theDialogTitle,
            theRB.getString("DeltaSCFFileChooser.Prevalidation.Failed.NotSCF"), 
            FileChooserMessage.MessageType.MESSAGE_BOX);
    /**
     * BTS ids of sites whose vendor SCF fetch is still pending; a copy-on-write list because
     * execute fills it without holding the lock while modelUpdated removes from it under the lock.
     */
    private final List<String> sitesTransferring = new CopyOnWriteArrayList<String>();
    /**
     * Set by checkSelection on the worker thread, read by validateFile and, after the chooser
     * closes, by execute.
     */
    private File myFileSelectedByUser;
    /**
     * Monitor that pairs the empty-check-and-wait in checkSelection with the remove-and-notify in
     * modelUpdated.
     */
    private final Object mySCFTransferLock = new Object();
    /**
     * Non-null only while execute's chooser is open; executeValidationInBTSSM uses it to find the
     * parent window for prevalidation.
     */
    private FileChooserBase myFileChooser;

    /**
     * reacts to the changes in the model
     * wakes up the waiting validation once the transfer of all sites has finished
     */
    @Override
    public void modelUpdated(Model model) {
        // Any other model, or a GetSCFOperation not yet executed, leaves the pending list
        // unchanged.
        if (model instanceof GetSCFOperation) {
            final GetSCFOperation scfOperation = (GetSCFOperation) model;
            // it is enough to check whether the operation executed
            if (scfOperation.isExecuted()) {
                // Removing and notifying under the same lock that checkSelection holds while it
                // tests isEmpty and calls wait means the last removal cannot fall between that
                // test and the wait and go unnoticed.
                synchronized (mySCFTransferLock) {
                    // Removing an id that is not in the list does nothing, so repeated or
                    // unrelated notifications leave the list as it is.
                    sitesTransferring.remove(scfOperation.getTargetSiteId());
                    // all transfers done, notify the waiting validation
                    if (sitesTransferring.isEmpty()) {
                        mySCFTransferLock.notifyAll();
                    }
                }
            }
        }
    }

    /**
     * Builds a new RAML file from the site's vendor SCF with the user's CMData merged into every
     * non-FTM root object, then prevalidates it. A site without a vendor SCF aborts the fetch on
     * all selected sites and yields the cannot-get-file message. An unparseable site file yields
     * theGeneralErrorMessage. If every root object is an FTM class, the new CMData stays empty and
     * executeValidationInBTSSM reports no changes.
     */
    public FileChooserMessage validateSingleSelection(RAMLFile userFile, SiteNode site) {

        RAMLFile ramlFile = new RAMLFile();
        
        if(site.getVendorSCF() == null) {
            abortSCFGetOnFailure();
            theLogger.debug("Site has no file to which combine the delta scf");
            return new FileChooserMessage(theDialogTitle,
                theRB.getString("DeltaSCFFileChooser.Prevalidation.Failed.CannotGetFileFromBTS_Text"), 
                FileChooserMessage.MessageType.MESSAGE_BOX);
        }

        RAMLFile singleSiteSCF;
        try {
            singleSiteSCF = new RAMLFile(site.getVendorSCF());
        } catch (Exception e) {
            theLogger.error("Failed to create RAML file for validation from the file of site: " + site.getBTSId(), e);
            return theGeneralErrorMessage;
        }
        
        theLogger.debug("Validating the file for single selected site.");
        // Only the first CMData block of the site file is used.
        RAMLCMData cmData = (RAMLCMData) singleSiteSCF.getCMData().get(0);

        // Created inside ramlFile, so the objects added below are what executeValidationInBTSSM
        // writes and validates.
        RAMLCMData newCMData = ramlFile.createCMData();

        // Get the CMData part of deltaSCF
        RAMLCMData cmDataFromFileGivenByUser = (RAMLCMData) userFile.getCMData().get(0);

        for (RAMLManagedObject mo : RAMLUtils.getRootManagedObjects(cmData)) {
            // FTM objects are left out
            if(mo.getMOClass().indexOf("FTM") < 0) {
                // The combined object returned here, not mo itself, is what goes into the
                // validated file.
                RAMLManagedObject newBTSSC = DeltaSCFFactory.combineDeltaSFC(mo, cmDataFromFileGivenByUser);
                newCMData.addMOsRecursively(newBTSSC);
            }
        }

        return executeValidationInBTSSM(ramlFile);
    }

    /**
     * Aborts every currently selected site, not only the one that failed, ending the whole fetch
     * started in execute.
     */
    private void abortSCFGetOnFailure() {
        // there is something missing in the commissioning configuration, so we abort the scf get
        final List<SiteNode> sites = getSelectedSites();
        for (SiteNode siteNode : sites) {
            siteNode.abort();
        }
    }

    /**
     * Collects the root objects of every selected site's vendor SCF into one CMData so all sites
     * are prevalidated in one run. Roots whose class is the site version's BTSSC or BTS class get
     * the user's first root object overlaid; all other roots are added as they are. Example: two
     * sites, each with one BTSSC root, and a user root without btsId and btsName give a file with
     * two BTSSC objects, each carrying the user's parameters and lists.
     */
    public FileChooserMessage validateMultiSelection(RAMLFile userFile, List<SiteNode> sites) {

        RAMLFile ramlFile = new RAMLFile();
        RAMLCMData cmData = ramlFile.createCMData();
        theLogger.debug("Validating the file for " + sites.size() + " sites.");
        for (SiteNode siteNode : sites) {
            try {
                // safety check
                if(siteNode.getVendorSCF() == null) {
                    theLogger.debug("Site has no file to which combine the delta scf");
                    abortSCFGetOnFailure();
                    return new FileChooserMessage(theDialogTitle, theRB.getString("DeltaSCFFileChooser.Prevalidation.Failed.CannotGetFileFromBTS_Text"), FileChooserMessage.MessageType.MESSAGE_BOX);
                }

                // Each site file is parsed here, so a parse failure lands in the catch below and
                // returns theGeneralErrorMessage for the whole selection.
                for (RAMLManagedObject mo : RAMLUtils.getRootManagedObjects(new RAMLFile(siteNode.getVendorSCF()).getCMData().get(0))) {
                    // The expected class names are looked up per site version, so sites of
                    // different versions are matched independently.
                    if (ProductSpecificProperties.getBTSSCMOClassNameUsedBySiteType(siteNode.getSiteVersion()).equals(mo.getMOClass()) ||
                        ProductSpecificProperties.getBTSMOClassName(siteNode.getSiteVersion()).equals(mo.getMOClass())) {
                        // Get the CMData part of deltaSCF
                        RAMLCMData userCMData = (RAMLCMData) userFile.getCMData().get(0);

                        // An empty user file leaves rootMOGivenByUser null, which is rejected in
                        // the same way as a root that names a site.
                        List<RAMLManagedObject> userRootObjects = RAMLUtils.getRootManagedObjects(userCMData);
                        RAMLManagedObject rootMOGivenByUser = userRootObjects.size() > 0 ? userRootObjects.get(0) : null;
                                
                        // A user root carrying btsId or btsName is rejected; the same user root is
                        // applied to every matching root of every site.
                        if(rootMOGivenByUser != null && ((rootMOGivenByUser.getParameter("btsId") == null && rootMOGivenByUser.getParameter("btsName")== null)) ) {
                            mo.setVersion(rootMOGivenByUser.getVersion());

                            // Every user parameter is set on the site object; parameters the user
                            // file does not mention are not touched here.
                            for(RAMLParameter param: rootMOGivenByUser.getParameters()) {
                                mo.setParameter(param);
                            }

                            for(RAMLList<?> list: rootMOGivenByUser.getLists()){
                                // Removing by name first makes each user list replace the site's
                                // list of the same name rather than sit beside it.
                                mo.removeList(list.getName());
                                mo.addList(list);
                            }

                            cmData.addMOsRecursively(mo);
                            
                        }else {
                            // Returning here stops at the first offending root, so nothing is
                            // validated.
                            FileChooserMessage validationMsg = new FileChooserMessage(
									theDialogTitle,
									theRB.getString("SendSCFFileChooser.ValidationError.Headline_Text"),
									theRB.getString("DeltaSCFFileChooser.Prevalidation.Failed.Only.BTSSC_Text"),
									FileChooserMessage.MessageType.MESSAGE_BOX);
                            return validationMsg;
                        }
                        
                    } else {
                        // Roots of other classes go into the validated file unchanged.
                        cmData.addMOsRecursively(mo);
                    }
                }
            } catch (Exception e) {
                theLogger.error("Failed to create RAML file for validation from the file of site: " + siteNode.getBTSId(), e);
                return theGeneralErrorMessage;
            }
        }

        return executeValidationInBTSSM(ramlFile);
    }


    /**
     * Writes ramlFile to a temp file, runs prevalidation with a second temp file for feedback and
     * maps the exit code to a message. Exit code 1 gives a failure message with a Details action
     * built from the feedback XML. Every other exit code gives EMPTY_VALID_MESSAGE, which
     * approveSelection treats as success. Any exception returns theGeneralErrorMessage, and both
     * temp files are deleted on every path past their creation.
     */
    private FileChooserMessage executeValidationInBTSSM(RAMLFile ramlFile) {
        // do the validation with BTSSM
        BTSManagerStartter btssmStarter = (BTSManagerStartter) PoseidonRuntime.getRuntime().getService(BTSManagerStartter.class);
        // Stays theGeneralErrorMessage if anything below throws.
        FileChooserMessage message = theGeneralErrorMessage;

        File deltaFile = null;
        File feedbackFile = null;
		// Reads back the CMData the caller filled; an empty one means nothing was merged, so
		// prevalidation is not started.
		RAMLCMData cmData = (RAMLCMData) ramlFile.getCMData().get(0);
		// The case when the send parameters is applied when no change
		// is made to the off line SCF
		if (cmData.getMOs().size() == 0) {
			String text = theRB.getString("DeltaSCFFileChooser.Prevalidation.Failed.NoChanges");
			message = new FileChooserMessage(theDialogTitle,
					theRB.getString("SendSCFFileChooser.ValidationError.Headline_Text"),
					text, FileChooserMessage.MessageType.MESSAGE_BOX);
			
			return message;
		}
        try {
            deltaFile = File.createTempFile("deltascf", ".tmp");
            feedbackFile = File.createTempFile("feedback", ".tmp");

            // write the XML to the file
            OutputStream out = new FileOutputStream(deltaFile);
            ramlFile.writeTo(out);
            // Closed before prevalidation starts so the run reads the complete XML.
            out.close();

            final long time = System.currentTimeMillis();
 
			JDialog dialog = null;
			// The chooser's window, when there is one, becomes the parent passed to prevalidation;
			// otherwise null is passed.
			if(myFileChooser != null) {
				dialog = (JDialog) SwingUtilities.getWindowAncestor(myFileChooser);
			}
			
            int exitCode = btssmStarter.startPrevalidation(deltaFile.getAbsolutePath(), feedbackFile.getAbsolutePath(), true, dialog);

            theLogger.debug("Validation took " + (System.currentTimeMillis() - time) + " ms, exit code is " + exitCode);

            // exit code 1: prevalidation found errors
            if (exitCode == 1) {
                FileInputStream input = new FileInputStream(feedbackFile);
                // The buffer is sized from available() and filled with a single read, and the
                // bytes are decoded with the platform default charset.
                byte[] buffer = new byte[input.available()];
                input.read(buffer);
                String xmlString = new String(buffer);
                input.close();

                // The feedback XML becomes the validation context that the Details action shows
                // later.
                RAMLValidationContext validationContext = new RAMLValidationContext("SiteBrowser", xmlString);
                Action detailsAction = createValidationDetailsAction(validationContext);
                // file not valid
                final String text = theRB.getString("DeltaSCFFileChooser.Prevalidation.Failed_Text");
                theLogger.debug("File validated, showing errors to user.");
                message = new FileChooserMessage(theDialogTitle, theRB.getString("SendSCFFileChooser.ValidationError.Headline_Text"), text, FileChooserMessage.MessageType.MESSAGE_BOX, detailsAction);
            } else {
                theLogger.debug("File validated, no errors.");
                message  = FileChooserMessage.EMPTY_VALID_MESSAGE;
            }
        } catch (Exception e) {
            theLogger.error("Failed to start validation", e);
        } finally {
            // Runs on success and on failure; a failed delete is only logged, so the message
            // computed above is still returned.
            try {
                if (deltaFile != null) {
                    deltaFile.delete();
                }
                if(feedbackFile != null) {
                    feedbackFile.delete();
                }
            } catch (Exception e) {
                theLogger.warn("Failed to delete temp files", e);
            }
        }
        return message;
    }

    /**
     * Returns a copy of the network's selection, so later changes to the network's list do not
     * alter what callers iterate.
     */
    private List<SiteNode> getSelectedSites() {
        NetworkModel network = (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);
        final List<SiteNode> sites = network.getSelectedSites();
        return new ArrayList<SiteNode>(sites);
    }

    /**
     * Parses the user's file and dispatches on the number of selected sites: more than one goes to
     * validateMultiSelection, otherwise the first site goes to validateSingleSelection. Each
     * branch reads the selection again.
     */
    private FileChooserMessage validateFile() {
        theLogger.debug("Starting to validate file " + myFileSelectedByUser);
        List<SiteNode> sites = getSelectedSites();
        // Read RAML file given by the user
        RAMLFile userFile;
        try {
            userFile = new RAMLFile(myFileSelectedByUser);
        } catch (Exception e) {
            theLogger.error("Failed to create RAML file for validation from the file given by user", e);
            return theGeneralErrorMessage;
        }

        if(sites.size() > 1) { //Multiple selection
        	return validateMultiSelection(userFile, getSelectedSites());
        } else {    //Single selection
            return validateSingleSelection(userFile, getSelectedSites().get(0));
        }
    }

    @Override
    public void execute() {
        // Rebuilt before the fetch starts, so checkSelection waits only for the sites selected
        // now.
        sitesTransferring.clear();
        NetworkModel network = (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);
        final List<SiteNode> sites = network.getSelectedSites();
        for (SiteNode siteNode : sites) {
            sitesTransferring.add(siteNode.getBTSId());
        }
        // The observer is registered before startVendorSCFGet, so no GetSCFOperation completion is
        // missed.
        network.addObserver(this);
        network.startVendorSCFGet();
        FileFilter xml = FileFilterFactory.getXMLAndZipFilter();
        
        myFileChooser = new FileChooserBase(PoseidonRuntime.getRuntime().getUserHome()) {
            // Calls the inherited approveSelection, bypassing the override below, to accept the
            // file once validation has passed.
            private void doApprove() {
                super.approveSelection();
            }

            // Returns the chooser itself so error dialogs are parented to it.
            private JComponent getDialog() {
                return this;
            }

            @Override
            @SuppressWarnings("synthetic-access")
			public void approveSelection() {
                final ProgressDialogController myProgressDialogController = SBProgressFactory.createIndeterminatedProgressBarDialog(
                		theDialogTitle,
                        theRB.getString("DeltaSCFFileChooser.ValidationProgress_Text"));
                Thread runner = new Thread() {
                    @Override
                    @SuppressWarnings("synthetic-access")
					public void run() {
                        final FileChooserMessage message = checkSelection(getSelectedFile());
                        // The progress dialog is removed before the outcome is handled on the
                        // event thread.
                        myProgressDialogController.destroy();

                        if(FileChooserMessage.EMPTY_VALID_MESSAGE.equals(message)) {
                            // Both outcomes go through invokeLater because they touch Swing
                            // components from this worker thread.
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    doApprove();
                                }
                            });
                        } else {
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    // A failure carrying an action, such as the Details action
                                    // from prevalidation, gets it as a button next to a Close
                                    // button.
                                    if(message.getAction() != null) {
                                        Action okAction = PStaticDialogs.getEmptyAction(I18n.getI18n().getBundle(getClass()).getString("CommFileChooser.Close_Text"), (char) I18n.getI18n().getBundle(getClass()).getMnemonic("CommFileChooser.Close_Mnemonic"));
                                        PStaticDialogs.showErrorDialog(getDialog(), message.getTitle(), message.getHeadline(), message.getText(), null, new Action[] {message.getAction(), okAction});
                                    } else {
                                        PStaticDialogs.showErrorDialog(getDialog(), message.getTitle(), message.getHeadline(), message.getText(), null);
                                    }
                                }
                            });
                        }
                    }
                };
                // The worker is started before show(), so validation is already running while the
                // progress dialog is up.
                runner.start();
                myProgressDialogController.show();
            }
        };

        myFileChooser.addChoosableFileFilter(xml);
        myFileChooser.setDialogTitle(theDialogTitle);
        int response = myFileChooser.showOpenDialog(((UserInterface) PoseidonRuntime.getRuntime().getService(
                UserInterface.class)).getFrame());
        // Response 0 is taken as approval; myFileSelectedByUser then holds the file last passed to
        // checkSelection.
        if (0 == response) {
        	network.sendVendorParameters(myFileSelectedByUser, null);
        } else {
            // dialog not approved, abort the scf get
            for (SiteNode siteNode : network.getSelectedSites()) {
                siteNode.abort();
            }
        }
        // Cleared so executeValidationInBTSSM finds no parent window outside this dialog.
        myFileChooser = null;
    }

    /**
     * Records the file, waits for the fetches listed in sitesTransferring, then validates. It
     * makes a single wait of at most 60 seconds, after which validation runs whether or not every
     * site has reported; if nothing is pending, it starts at once. An interrupt skips validation
     * and returns the FileNotValid message built first.
     */
    public FileChooserMessage checkSelection(File file) {
        myFileSelectedByUser = file;

        FileChooserMessage validationResult = new FileChooserMessage(theDialogTitle, theRB.getString("FileChooserBase.FileNotValid_Text"), FileChooserMessage.MessageType.MESSAGE_BOX);
        try {
            synchronized (mySCFTransferLock) {
                if (!sitesTransferring.isEmpty()) {
                    theLogger.debug("Starting to wait for scf transfers of all sites to end...");
                    // handle the case when user selects a file and confirms it quickly
                    mySCFTransferLock.wait(60000); // max 1 min wait, just in case something went wrong
                    theLogger.debug("Transferred, validation can be started.");
                }
            }
            validationResult = validateFile();
        } catch (InterruptedException e) {
            theLogger.error("Check file failed", e);
        }
        return validationResult;
    }

    /**
     * Builds the Details button action: on click, it opens a validation details dialog on the main
     * frame showing the given context. Its label and mnemonic come from the bundle.
     */
    private Action createValidationDetailsAction(final RAMLValidationContext validationContext) {
        Action detailsAction = new AbstractAction() {
			@Override
			@SuppressWarnings("synthetic-access")
			public void actionPerformed(ActionEvent e) {
                ValidationDetailsController controller = ValidationDetailsUIFactory.getInstance().createControllerWithDialog(((UserInterface) PoseidonRuntime.getRuntime().getService(UserInterface.class)).getFrame(), theDialogTitle);
                controller.setValidationContext(validationContext);
                controller.setVisible(true);
            }
        };
        String DETAILS_BUTTON_TEXT = theRB.getString("CommFileChooser.Details_Text");
        char DETAILS_BUTTON_CHAR = (char) theRB.getMnemonic("CommFileChooser.Details_Mnemonic");
        detailsAction.putValue(Action.NAME, DETAILS_BUTTON_TEXT);
        detailsAction.putValue(Action.MNEMONIC_KEY, new Integer(DETAILS_BUTTON_CHAR));
        return detailsAction;
    }
}
