/*
 * Stand-in for the Poseidon host's alarm table filter: the text the inline filter shows rows for.
 */
package com.nokia.em.poseidon.services.alarmsview;

public class PFilteringCriteria {

    private final String myText;

    public PFilteringCriteria(String text) {
        myText = text;
    }

    public String getText() {
        return myText;
    }
}
