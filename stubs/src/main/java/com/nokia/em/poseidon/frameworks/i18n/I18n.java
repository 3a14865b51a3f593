/*
 * Replacement of the Poseidon framework's i18n service. Which file a bundle reads:
 * - getBundle(Class): "Resources.properties" in the class's package folder (a nested or anonymous class is in
 *   the package of its outer class, so it reads the same file);
 * - getBundle(String name): "name.properties" at the root of the class path;
 * - getBaseBundle(): the host's "com/nokia/em/poseidon/frameworks/i18n/Base.properties", then the plug-in's
 *   "Base.properties" at the root of the class path.
 */
package com.nokia.em.poseidon.frameworks.i18n;

import java.util.HashMap;
import java.util.Map;

public class I18n {

    private static final I18n theI18n = new I18n();

    private final Map<String, ResourceBundle> myBundles = new HashMap<String, ResourceBundle>();

    public static I18n getI18n() {
        return theI18n;
    }

    public ResourceBundle getBaseBundle() {
        return bundle("com/nokia/em/poseidon/frameworks/i18n/Base.properties", "Base.properties");
    }

    public ResourceBundle getBundle(Class<?> clazz) {
        String name = clazz.getName();
        int dot = name.lastIndexOf('.');
        String folder = dot < 0 ? "" : name.substring(0, dot).replace('.', '/') + "/";
        return bundle(folder + "Resources.properties");
    }

    public ResourceBundle getBundle(String name) {
        return bundle(name + ".properties");
    }

    private synchronized ResourceBundle bundle(String... paths) {
        String key = String.join("|", paths);
        ResourceBundle bundle = myBundles.get(key);
        if (bundle == null) {
            bundle = new ResourceBundle(paths);
            myBundles.put(key, bundle);
        }
        return bundle;
    }
}
