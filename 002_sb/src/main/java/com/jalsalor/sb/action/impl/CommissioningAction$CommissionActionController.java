/*
 * Serves as the executable of CommissioningAction. execute fetches the NetworkModel service and
 * runs the new commissioning flow only when PropertiesAction.fieldOfView is zero and at least one
 * site is selected. That flow shows a file chooser seeded with the first selected site's cabinet
 * id over the main frame, then commissions the chosen file. The legacy flow builds an older
 * chooser instead, whose property listener creates a LegacyXMLValidator and feeds its result back
 * to the chooser. The validator field is shared between that listener and
 * executeLegacyCommissioning.
 */
package com.jalsalor.sb.action.impl;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.sitemgr.gui.commission.pages.IntroductionFileChooser;
import com.nokia.em.sitemgr.services.commission.CommissionUtils;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.commissioning.LegacyXMLValidator;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.ui.commissioning.FileChooser;

import javax.swing.JFileChooser;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.List;

/**
 * This class is the action controller
 */
public class CommissioningAction$CommissionActionController implements SBExecutable {

    final CommissioningAction action;


    /**
     * Constructor for the CommissionActionController class.
     *
     */
    protected CommissioningAction$CommissionActionController(CommissioningAction action) {
        this.action = action;
    }



    /* (non-Javadoc)
     * @see com.jalsalor.sb.action.SBExecutable#execute()
     */
    @Override
    public void execute() {

        NetworkModel networkModel = (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);
        List selectedSites = networkModel.getSelectedSites();

        // A nonzero fieldOfView makes execute do nothing, whatever the selection.
        if (PropertiesAction.fieldOfView == 0) {
            // Returning early keeps executeNewCommissioning from calling get(0) on an empty list.
            if (selectedSites.isEmpty()) {
                return;
            }
            executeNewCommissioning(networkModel);
        }
    }


    /**
     * This method executes the new commissioning.
     *
     * @param networkModel
     *            the NetworkModel
     */
    protected void executeNewCommissioning(NetworkModel networkModel) {

        List selectedSites = networkModel.getSelectedSites();

        // Only the first selected site seeds the chooser; with three sites selected, the second
        // and third do not affect the cabinet id used.
        FileChooser fileChooser = new FileChooser(((SiteNode) selectedSites.get(0)).getSiteModel().getCabinetId());
        IntroductionFileChooser iFileChooser = fileChooser.createFileChooser();
        int returnVal = iFileChooser.showOpenDialog(((UserInterface)PoseidonRuntime.getRuntime().getService(UserInterface.class)).getFrame());
        // Commissioning needs both an approved dialog and at least one usable SCF entry according
        // to CommissionUtils; cancelling or an unusable file skips the commission call.
        if (returnVal == JFileChooser.APPROVE_OPTION &&  CommissionUtils.canAtLeastOneBeUsed(iFileChooser.getSelectedFileSCFInfo())){
            // The BTS id comes from the FileChooser wrapper after the dialog, not from the
            // selected site node.
            networkModel.commission(iFileChooser.getSelectedFile(), fileChooser.getBtsId());
        }
    }


    /**
     * This method executes the legacy commissioning.
     *
     * @param networkModel
     *            the NetworkModel
     */
    protected void executeLegacyCommissioning(NetworkModel networkModel) {

        com.nokia.em.sitemgr.gui.commission.pages.old.IntroductionFileChooser iFileChooser = createFileChooser();
        int returnVal = iFileChooser.showOpenDialog(((UserInterface)PoseidonRuntime.getRuntime().getService(UserInterface.class)).getFrame());
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File selectedFile = iFileChooser.getSelectedFile();
            // validator is the instance last created by the chooser's property listener, so the
            // BTS flag reflects the file that listener validated.
            boolean bts = validator.isBTSFile();
            networkModel.legacyCommission(selectedFile, bts);
        }
    }

    /**
     * Creates a new "legacy" file chooser.
     *
     * @return the new IntroductionFileChooser
     */
    protected com.nokia.em.sitemgr.gui.commission.pages.old.IntroductionFileChooser createFileChooser() {
        // The chooser opens in the runtime's user home directory.
        final com.nokia.em.sitemgr.gui.commission.pages.old.IntroductionFileChooser fileChooser =
                new com.nokia.em.sitemgr.gui.commission.pages.old.IntroductionFileChooser(PoseidonRuntime
                .getRuntime().getUserHome());
        // Each matching property change replaces validator with a new instance and pushes the
        // validation result for the current selection into the chooser.
        fileChooser.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (targetProperty.equals(evt.getPropertyName())) {
                    validator = new LegacyXMLValidator();
                    fileChooser.setFileInfo(validator
                                                    .validateLegacyFile(fileChooser
                                                            .getSelectedFile()));
                }
            }

            private static final String targetProperty = "";
        });
        return fileChooser;
    }

    /**
     * Written by the listener in createFileChooser and read by executeLegacyCommissioning once the
     * dialog returns.
     */
    private LegacyXMLValidator validator;
}
