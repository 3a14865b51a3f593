/*
 * Replacement of the Poseidon framework's save chooser model: what the "Save as" dialog starts with (folder, file
 * name, title, file filter) and the validator of the chosen file name.
 */
package com.nokia.em.poseidon.gui.savechooser;

import com.nokia.em.poseidon.util.file.PFileFilter;
import com.nokia.em.sitemgr.services.commission.FileNameCharacterValidator;

public class SaveChooserModel {

    private String myDefaultFileName;
    private String myDialogTitle;
    private PFileFilter myFileFilter;
    private String myDefaultPath;
    private FileNameCharacterValidator myFileValidator;

    public String getDefaultFileName() {
        return myDefaultFileName;
    }

    public void setDefaultFileName(String defaultFileName) {
        myDefaultFileName = defaultFileName;
    }

    public String getDialogTitle() {
        return myDialogTitle;
    }

    public void setDialogTitle(String dialogTitle) {
        myDialogTitle = dialogTitle;
    }

    public PFileFilter getFileFilter() {
        return myFileFilter;
    }

    public void setFileFilter(PFileFilter fileFilter) {
        myFileFilter = fileFilter;
    }

    public String getDefaultPath() {
        return myDefaultPath;
    }

    public void setDefaultPath(String defaultPath) {
        myDefaultPath = defaultPath;
    }

    public FileNameCharacterValidator getFileValidator() {
        return myFileValidator;
    }

    public void setFileValidator(FileNameCharacterValidator fileValidator) {
        myFileValidator = fileValidator;
    }
}
