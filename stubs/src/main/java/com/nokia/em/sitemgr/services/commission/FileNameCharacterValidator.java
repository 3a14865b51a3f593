/*
 * Stand-in for BTS Site Manager's file name validator of the save chooser: refuses a file name with a character that
 * file names must not hold.
 */
package com.nokia.em.sitemgr.services.commission;

import com.nokia.em.poseidon.gui.savechooser.SaveChooserModel;

import java.io.File;

public class FileNameCharacterValidator {

    private static final String theInvalidCharacters = "\\/:*?\"<>|";

    public FileNameCharacterValidator(SaveChooserModel model) {
    }

    /**
     * @return an error text, or null when the file's name is valid
     */
    public String validate(File file) {
        for (char c : file.getName().toCharArray()) {
            if (c < ' ' || theInvalidCharacters.indexOf(c) >= 0) {
                return "A file name cannot contain any of the following characters: " + theInvalidCharacters;
            }
        }
        return null;
    }
}
