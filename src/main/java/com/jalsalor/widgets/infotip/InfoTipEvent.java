package com.jalsalor.widgets.infotip;

import java.awt.Point;
import java.util.EventObject;

/**
 * Tells an info tip's listeners where the mouse is, in the coordinates of the tip's component.
 */
public class InfoTipEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final Point myMouseLocation;

    public InfoTipEvent(InfoTip source, Point mouseLocation) {
        super(source);
        myMouseLocation = mouseLocation;
    }

    public Point getMouseLocation() {
        return new Point(myMouseLocation);
    }
}
