/*
 * Checks SBLicenceFileValidator against names that keep or break the licence name rule.
 * validateLicence returns null for an accepted name and a message for a refused one.
 */
package com.jalsalor.sb.action.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.nokia.em.poseidon.gui.licence.PLicenceValidationMessage;

import java.io.File;

import org.junit.Test;

/**
 * The licence file name rule: a letter, then a letter and six digits or a week (01-53) and five digits, then .XML.
 */
public class SBLicenceFileValidatorTest {

    private final SBLicenceFileValidator myValidator = new SBLicenceFileValidator();

    @Test
    public void namesOfTheRuleAreAccepted() {
        for (String name : new String[] {"AB123456.XML", "A0134567.XML", "Z5399999.XML"}) {
            // Null means accepted; the name is the assertion message, so a failing case names
            // itself.
            assertNull(name, myValidator.validateLicence(new File(name)));
        }
    }

    @Test
    public void otherNamesAreRefusedWithTheirName() {
        for (String name : new String[] {"AB123456.xml", "AB12345.XML", "AB1234567.XML", "1B123456.XML", "aB123456.XML",
                "AB12345C.XML", "A0034567.XML", "A5434567.XML", "A1X34567.XML", "A12C4567.XML", "A-123456.XML"}) {
            // Cases: lowercase extension, seven or nine characters, leading digit or lowercase
            // letter, a letter among the digits, weeks 00 and 54, a hyphen.
            assertNotNull(name, myValidator.validateLicence(new File(name)));
        }
        // The text names only the file, not the /tmp folder it was given with.
        PLicenceValidationMessage message = myValidator.validateLicence(new File("/tmp", "licence.xml"));
        assertEquals("Invalid licence file name", message.getHeadline());
        assertEquals("The licence file name licence.xml is not valid. The name must have 8 characters and end in .XML.",
                message.getText());
    }
}
