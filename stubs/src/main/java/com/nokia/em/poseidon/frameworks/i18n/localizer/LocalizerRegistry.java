/*
 * Replacement of the Poseidon framework's localizer registry: "swing" gives a localizer of Swing components.
 */
package com.nokia.em.poseidon.frameworks.i18n.localizer;

public class LocalizerRegistry {

    public static Localizer lookup(String name) {
        if (!"swing".equals(name)) {
            throw new IllegalArgumentException("No localizer " + name);
        }
        return new Localizer();
    }
}
