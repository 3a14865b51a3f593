package com.jalsalor.sb.action.impl;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.gui.licence.PLicenceValidationMessage;
import com.nokia.em.poseidon.gui.licence.PLicenceValidator;

import java.io.File;
import java.text.MessageFormat;

public class SBLicenceFileValidator implements PLicenceValidator {

    private final ResourceBundle myRB;

    private static final int FILENAME_LENGTH = 8; //fileName must be 8 char long.

    private static final String XML_FILE_SUFFIX = ".XML"; // file extension must be .XML

    public SBLicenceFileValidator() {
        myRB = I18n.getI18n().getBundle(this.getClass());
    }

    /**
     * Licence filename check:
     *  - must end with .XML
     *  - must be 8 characters long (excluding .XML)
     *  - 1st character must be a letter  [A-Z]
     *  - if the 2nd character is a letter [A-Z], each remaining character must be a digit
     *  - if the 2nd character is a digit, the 2nd and 3rd characters must form a week
     *    number between 1 and 53 and each remaining character must be a digit
     *
     * {@inheritDoc}
     */
    public PLicenceValidationMessage validateLicence(File licenceFile) {
        try {
            if (accept(licenceFile)){
                return null;
            }

            return new PLicenceValidationMessage(myRB.getString("PLicenceView.InvalidLicenceFileName_Headline"),
                    MessageFormat.format(myRB.getString("PLicenceView.InvalidLicenceFileName_Text"), new Object[] {licenceFile.getName()}));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean accept(File file) {
        String fileName = file.getName();
        if (!fileName.endsWith(XML_FILE_SUFFIX)) { //accept only xml files
            return false;
        }

        String fileNameWithoutExtension = fileName.substring( 0, fileName.lastIndexOf( XML_FILE_SUFFIX ));
        if (fileNameWithoutExtension.length() != FILENAME_LENGTH) { //not FILENAME_LENGTH chars
            return false;
        }
        char firstCharInFileName = fileNameWithoutExtension.charAt(0);

        boolean firstCharIsLetterAtoZ = ((firstCharInFileName >= 'A') && (firstCharInFileName <= 'Z'));
        if (!firstCharIsLetterAtoZ) { //1st character must be a letter  [A-Z]
            return false;
        }

        char secondCharInFileName = fileNameWithoutExtension.charAt(1);
        boolean secondCharIsLetterAtoZ = ((secondCharInFileName >= 'A') && (secondCharInFileName <= 'Z'));

        if (secondCharIsLetterAtoZ) {
        	for (int index = 2; index < fileNameWithoutExtension.length(); index++) {
                char nextChar = fileNameWithoutExtension.charAt(index);
                if(!Character.isDigit(nextChar)){
                	return false;
                }
            }
        } else if (Character.isDigit(secondCharInFileName)) {
            //digit found at 2nd place, take also the 3rd place into account

            String secondPlusThirdCharInFileName = fileNameWithoutExtension.substring(1, 3);
            try {
                int weekNumber = Integer.parseInt(secondPlusThirdCharInFileName);
                if (weekNumber >= 1 && weekNumber <= 53) {
                    for (int index = 3; index < fileNameWithoutExtension.length(); index++) {
                        char nextChar = fileNameWithoutExtension.charAt(index);
                        if(!Character.isDigit(nextChar)){
                        	return false;
                        }
                    }
                } else {
                    return false;
                }
            } catch (NumberFormatException nfe) {
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

}
