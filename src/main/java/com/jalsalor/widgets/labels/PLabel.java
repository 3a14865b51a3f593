/*
 * Styles a JLabel by a type value: the static creators build a label with text and apply a type,
 * and setLabelType can restyle it at any time.
 */
package com.jalsalor.widgets.labels;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.UIManager;

import com.jalsalor.widgets.ClientProperties;

/**
 * A label whose look follows its type (ClientProperties.LABEL_*).
 */
public class PLabel extends JLabel {

    private static final long serialVersionUID = 1L;

    private static final Color SYSTEM_TEXT_COLOR = new Color(90, 90, 90);

    public PLabel() {
        super();
    }

    public PLabel(String text) {
        super(text);
    }

    public static PLabel createTitle(String text) {
        return create(text, ClientProperties.LABEL_TITLE);
    }

    public static PLabel createSystemText(String text) {
        return create(text, ClientProperties.LABEL_SYSTEM_TEXT);
    }

    public static PLabel createValueText(String text) {
        return create(text, ClientProperties.LABEL_VALUE_TEXT);
    }

    /**
     * @param type ClientProperties.LABEL_TITLE, LABEL_SYSTEM_TEXT or LABEL_VALUE_TEXT
     */
    public void setLabelType(Object type) {
        putClientProperty("labelType", type);
        // Font and colour start from the look-and-feel label defaults on every call, so repeated
        // calls do not pile up (a title stays the default size + 2, not + 4), and leaving system
        // text restores the normal colour.
        Font font = UIManager.getFont("Label.font");
        setForeground(UIManager.getColor("Label.foreground"));
        if (ClientProperties.LABEL_TITLE.equals(type)) {
            // Title: bold and two points larger, e.g. 12 becomes 14.
            font = font.deriveFont(Font.BOLD, font.getSize2D() + 2);
        }
        else if (ClientProperties.LABEL_SYSTEM_TEXT.equals(type)) {
            font = font.deriveFont(Font.PLAIN);
            setForeground(SYSTEM_TEXT_COLOR);
        }
        else {
            // Any other type, including null or value text, gets the plain default font.
            font = font.deriveFont(Font.PLAIN);
        }
        setFont(font);
    }

    private static PLabel create(String text, Object type) {
        PLabel label = new PLabel(text);
        label.setLabelType(type);
        return label;
    }
}
