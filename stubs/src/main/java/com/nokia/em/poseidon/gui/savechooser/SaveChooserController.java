/*
 * Replacement of the Poseidon framework's save chooser: setVisible(true) shows a modal "Save as" dialog set up from
 * the model; selectFile() gives the chosen file (with the filter's extension added when the name has none), or null
 * when the dialog was cancelled. A name the model's validator refuses is not accepted: its error text is shown and
 * the dialog stays open.
 */
package com.nokia.em.poseidon.gui.savechooser;

import com.nokia.em.poseidon.gui.common.PStaticDialogs;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

public class SaveChooserController {

    private final SaveChooserModel myModel;
    private final Component myParent;
    private File mySelectedFile;

    SaveChooserController(SaveChooserModel model, Component parent) {
        myModel = model;
        myParent = parent;
    }

    public SaveChooserModel getModel() {
        return myModel;
    }

    public void setVisible(boolean visible) {
        if (!visible) {
            return;
        }
        mySelectedFile = null;
        JFileChooser chooser = new JFileChooser(myModel.getDefaultPath()) {
            public void approveSelection() {
                File file = withExtension(getSelectedFile());
                String error = myModel.getFileValidator() == null ? null : myModel.getFileValidator().validate(file);
                if (error != null) {
                    PStaticDialogs.showErrorDialog(this, getDialogTitle(), null, error, null);
                    return;
                }
                setSelectedFile(file);
                super.approveSelection();
            }
        };
        chooser.setDialogTitle(myModel.getDialogTitle());
        if (myModel.getFileFilter() != null) {
            chooser.setFileFilter(myModel.getFileFilter());
        }
        if (myModel.getDefaultFileName() != null) {
            chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), myModel.getDefaultFileName()));
        }
        if (chooser.showSaveDialog(myParent) == JFileChooser.APPROVE_OPTION) {
            mySelectedFile = chooser.getSelectedFile();
        }
    }

    public File selectFile() {
        return mySelectedFile;
    }

    private File withExtension(File file) {
        if (myModel.getFileFilter() == null || file.getName().toLowerCase().endsWith(myModel.getFileFilter().getExtension())) {
            return file;
        }
        return new File(file.getParentFile(), file.getName() + myModel.getFileFilter().getExtension());
    }
}
