/*
 * Replacement of the Poseidon framework's licence file validator contract: null means the file is valid.
 */
package com.nokia.em.poseidon.gui.licence;

import java.io.File;

public interface PLicenceValidator {

    PLicenceValidationMessage validateLicence(File licenceFile);
}
