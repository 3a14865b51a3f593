package com.jalsalor.widgets;

/**
 * Types for PLabel.setLabelType and PPanel.setPanelType.
 */
public final class ClientProperties {

    /** A heading label: bold and larger. */
    public static final String LABEL_TITLE = "label.title";

    /** A label naming a value: plain and grey. */
    public static final String LABEL_SYSTEM_TEXT = "label.systemText";

    /** A label showing a value: plain. */
    public static final String LABEL_VALUE_TEXT = "label.valueText";

    /** A panel holding a row of buttons: a darker background. */
    public static final String PANEL_BUTTONAREA_BACKGROUND = "panel.buttonArea";

    /** A panel showing user data: a white background. */
    public static final String PANEL_USER_BACKGROUND = "panel.user";

    private ClientProperties() {
    }
}
