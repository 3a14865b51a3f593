/*
 * Replacement of the Poseidon framework's Swing localizer: a component named n gets the bundle's "n_Text" as its
 * text (buttons, menu items, labels, the title of a titled border) and "n_Mnemonic" as its mnemonic.
 */
package com.nokia.em.poseidon.frameworks.i18n.localizer;

import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.i18n.localizer.swing.SwingHierarchyIterator;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

public class Localizer {

    private ResourceBundle myBundle;

    public void setResourceBundle(ResourceBundle bundle) {
        myBundle = bundle;
    }

    public void localizeObjectHierarchy(SwingHierarchyIterator components) {
        while (components.hasNext()) {
            localizeObject(components.next());
        }
    }

    public void localizeObject(Component component) {
        String name = component.getName();
        if (name == null || myBundle == null) {
            return;
        }
        if (component instanceof AbstractButton) {
            AbstractButton button = (AbstractButton) component;
            String text = getText(name);
            if (text != null) {
                button.setText(text);
            }
            int mnemonic = myBundle.getMnemonic(name + "_Mnemonic");
            if (mnemonic != 0) {
                button.setMnemonic(mnemonic);
            }
        }
        else if (component instanceof JLabel) {
            JLabel label = (JLabel) component;
            String text = getText(name);
            if (text != null) {
                label.setText(text);
            }
            int mnemonic = myBundle.getMnemonic(name + "_Mnemonic");
            if (mnemonic != 0) {
                label.setDisplayedMnemonic(mnemonic);
            }
        }
        else if (component instanceof JComponent && ((JComponent) component).getBorder() instanceof TitledBorder) {
            String text = getText(name);
            if (text != null) {
                ((TitledBorder) ((JComponent) component).getBorder()).setTitle(text);
            }
        }
    }

    private String getText(String name) {
        String key = name + "_Text";
        String text = myBundle.getString(key);
        return text.equals(key) ? null : text;
    }
}
