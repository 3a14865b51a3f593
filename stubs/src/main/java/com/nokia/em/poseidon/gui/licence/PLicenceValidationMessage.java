/*
 * Replacement of the Poseidon framework's licence validation message: why a licence file is refused.
 */
package com.nokia.em.poseidon.gui.licence;

public class PLicenceValidationMessage {

    private final String myHeadline;
    private final String myText;

    public PLicenceValidationMessage(String headline, String text) {
        myHeadline = headline;
        myText = text;
    }

    public String getHeadline() {
        return myHeadline;
    }

    public String getText() {
        return myText;
    }
}
