/*
 * Replacement of the Poseidon framework's file chooser base: a JFileChooser that opens in the given folder,
 * approves a selection only when checkOpenFile accepts it (else calls showInvalidOpenFileMessage), and hears its
 * own property changes through propertyChange (for subclasses).
 */
package com.nokia.em.poseidon.gui.common.file;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFileChooser;

public class FileChooserBase extends JFileChooser implements PropertyChangeListener {

    public FileChooserBase(String currentDirectory) {
        super(currentDirectory);
        addPropertyChangeListener(this);
    }

    public void approveSelection() {
        if (checkOpenFile(getSelectedFile())) {
            super.approveSelection();
        }
        else {
            showInvalidOpenFileMessage();
        }
    }

    protected boolean checkOpenFile(File file) {
        return true;
    }

    protected void showInvalidOpenFileMessage() {
    }

    public void propertyChange(PropertyChangeEvent event) {
    }
}
