package com.jalsalor.sb.action.impl;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.gui.licence.PLicenceModifiedOpen;
import com.nokia.em.poseidon.services.licence.PLicence;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.frameworks.network.NetworkModel;

import java.io.File;

/**
 * Brings up a file open dialog where the user can browse for a licence file.
 * After a valid licence file has been selected, the file is passed to the
 * network model to be sent to the sites.
 *
 */
public class DownloadLicenceAction extends SBAction<SBExecutable> {

    public DownloadLicenceAction() {
        super(DownloadLicenceAction.class);
    }

    /** {@inheritDoc} */
    protected SBExecutable createExecutable() {
        return new LicenceHandler();
    }

    protected class LicenceHandler implements SBExecutable {

        /** {@inheritDoc} */
        public void execute() {

            ResourceBundle bundle = I18n.getI18n().getBaseBundle();
            PLicenceModifiedOpen openDialog = new PLicenceModifiedOpen(new File(
                    PoseidonRuntime.getRuntime().getUserHome()),
                    bundle.getString("PLicenceView.openTitle"));
            openDialog.setLicenceValidator(new SBLicenceFileValidator());
            PLicence lic = openDialog.open(((UserInterface) PoseidonRuntime.getRuntime().getService(UserInterface.class)).getFrame());
            if (lic != null) {
	            File file = openDialog.getSelectedFile();

	            NetworkModel network = (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);
	            network.sendLicense(file);
            }

        }

    }
}
