/*
 * A PButton whose text is set from the widget resources under the PHelpButton.Text key.
 */
package com.jalsalor.widgets.buttons;

import com.jalsalor.widgets.util.WidgetResources;

/**
 * The help button of dialogs.
 */
public class PHelpButton extends PButton {

    private static final long serialVersionUID = 1L;

    public PHelpButton() {
        setText(WidgetResources.getString("PHelpButton.Text"));
    }
}
