package com.jalsalor.widgets.util;

import com.nokia.em.poseidon.frameworks.i18n.I18n;

/**
 * The texts of the widget library, from its bundle com/jalsalor/widgets/util/Resources.properties.
 */
public final class WidgetResources {

    private WidgetResources() {
    }

    public static String getString(String key) {
        return I18n.getI18n().getBundle(WidgetResources.class).getString(key);
    }
}
