/*
 * Replacement of the Poseidon framework's licence open dialog: a modal open-file dialog. A file the validator
 * refuses is not accepted: the validator's headline and text are shown in an error dialog and the dialog stays
 * open. open() gives a licence for the accepted file, or null when the dialog was cancelled.
 */
package com.nokia.em.poseidon.gui.licence;

import com.nokia.em.poseidon.gui.common.PStaticDialogs;
import com.nokia.em.poseidon.services.licence.PLicence;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

public class PLicenceModifiedOpen {

    private final File myStartDir;
    private final String myTitle;
    private PLicenceValidator myValidator;
    private File mySelectedFile;

    public PLicenceModifiedOpen(File startDir, String title) {
        myStartDir = startDir;
        myTitle = title;
    }

    public void setLicenceValidator(PLicenceValidator validator) {
        myValidator = validator;
    }

    public File getSelectedFile() {
        return mySelectedFile;
    }

    public PLicence open(Component parent) {
        mySelectedFile = null;
        JFileChooser chooser = new JFileChooser(myStartDir) {
            public void approveSelection() {
                PLicenceValidationMessage message = myValidator == null ? null
                        : myValidator.validateLicence(getSelectedFile());
                if (message != null) {
                    PStaticDialogs.showErrorDialog(this, myTitle, message.getHeadline(), message.getText(), null);
                    return;
                }
                super.approveSelection();
            }
        };
        chooser.setDialogTitle(myTitle);
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        mySelectedFile = chooser.getSelectedFile();
        return new PLicence();
    }
}
