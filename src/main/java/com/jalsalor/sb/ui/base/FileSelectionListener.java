package com.jalsalor.sb.ui.base;

import java.io.File;

/**
 * Checks a file chosen in a file chooser.
 */
public interface FileSelectionListener {

    /**
     * @param file the chosen file
     * @return {@link FileChooserMessage#EMPTY_VALID_MESSAGE} when the file is valid, otherwise the message to show
     */
    FileChooserMessage checkSelection(File file);
}
