/*
 * Recomputes its background from the mandatory flag and the document length on every document
 * change and on setMandatoryEntry, marking a mandatory field while it is empty.
 */
package com.jalsalor.widgets.text;

import java.awt.Color;

import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The text field of the widget library. A mandatory field has a marking background while it is empty.
 */
public class PTextField extends JTextField {

    private static final long serialVersionUID = 1L;

    /**
     * Same colour as PTable's marking of missing mandatory cells.
     */
    private static final Color MISSING_BACKGROUND = new Color(255, 240, 180);

    private boolean myMandatory;

    public PTextField() {
        super();
        // The listener is attached to the document present now; a document set later with
        // setDocument does not carry it.
        addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent event) {
                updateBackground();
            }

            public void removeUpdate(DocumentEvent event) {
                updateBackground();
            }

            public void changedUpdate(DocumentEvent event) {
                updateBackground();
            }
        });
    }

    public void setMandatoryEntry(boolean mandatory) {
        myMandatory = mandatory;
        updateBackground();
    }

    /**
     * Adds the listener to the field's document.
     */
    public void addDocumentListener(DocumentListener listener) {
        // Goes to the current document only, so a listener added before setDocument stays with the
        // old document.
        getDocument().addDocumentListener(listener);
    }

    private void updateBackground() {
        boolean missing = myMandatory && getDocument().getLength() == 0;
        // When not missing, the look and feel's text field colour is restored, replacing any
        // background set from outside.
        setBackground(missing ? MISSING_BACKGROUND : UIManager.getColor("TextField.background"));
    }
}
