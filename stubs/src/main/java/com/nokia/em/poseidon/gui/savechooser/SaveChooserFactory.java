/*
 * Replacement of the Poseidon framework's save chooser factory.
 */
package com.nokia.em.poseidon.gui.savechooser;

import java.awt.Component;

public class SaveChooserFactory {

    public static SaveChooserController createFileChooserController(SaveChooserModel model, Component parent) {
        return new SaveChooserController(model, parent);
    }
}
