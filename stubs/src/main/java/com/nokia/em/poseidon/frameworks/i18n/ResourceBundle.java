/*
 * Replacement of the Poseidon framework's resource bundle: texts, mnemonics and images read from .properties files
 * (see I18n for which files). A missing text is answered with its key. An image key names an image path relative to
 * the bundle's folder; where there is none, the icon is a blank 16x16 placeholder.
 */
package com.nokia.em.poseidon.frameworks.i18n;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class ResourceBundle {

    private static final Logger theLogger = Logger.getLogger(ResourceBundle.class);

    private final Properties myTexts = new Properties();
    private final Map<String, ImageIcon> myIcons = new HashMap<String, ImageIcon>();
    private final String myFolder;

    ResourceBundle(String... paths) {
        String first = paths[0];
        myFolder = first.contains("/") ? first.substring(0, first.lastIndexOf('/') + 1) : "";
        for (String path : paths) {
            InputStream in = ResourceBundle.class.getClassLoader().getResourceAsStream(path);
            if (in == null) {
                continue;
            }
            try {
                myTexts.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
            catch (IOException e) {
                theLogger.error("Cannot read bundle " + path, e);
            }
            finally {
                try {
                    in.close();
                }
                catch (IOException e) {
                    theLogger.debug("Cannot close bundle " + path, e);
                }
            }
        }
    }

    public String getString(String key) {
        String value = myTexts.getProperty(key);
        if (value == null) {
            theLogger.warn("Missing text " + key + " in " + myFolder);
            return key;
        }
        return value;
    }

    public int getMnemonic(String key) {
        String value = myTexts.getProperty(key);
        if (value == null || value.length() == 0) {
            return 0;
        }
        return Character.toUpperCase(value.charAt(0));
    }

    public synchronized ImageIcon getImageIcon(String key) {
        ImageIcon icon = myIcons.get(key);
        if (icon == null) {
            icon = (ImageIcon) getUniqueImageIcon(key);
            myIcons.put(key, icon);
        }
        return icon;
    }

    public Icon getUniqueImageIcon(String key) {
        String path = myTexts.getProperty(key);
        URL url = path == null ? null : ResourceBundle.class.getClassLoader().getResource(myFolder + path);
        if (url != null) {
            return new ImageIcon(url);
        }
        return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    }
}
