package com.jalsalor.sb.ui;

import com.jalsalor.widgets.infotip.InfoTip;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

public class SBInfoTip extends InfoTip
{
    public SBInfoTip(Component component, JComponent tipContent)
    {
        super(component, tipContent);		
    }

    public SBInfoTip(Component component, String tipText)
    {
        super(component, tipText);		
    }

    public SBInfoTip(Component component)
    {
        super(component);
    }

    public SBInfoTip(Component component, boolean tooltipStyle)
    {
        super(component, tooltipStyle);
    }

    /**
     * Returns the mouse location of the event as the tip location.
     * 
     * @param event the mouse event
     * @return the point of the event
     */
    public Point getTipLocation(MouseEvent event)
    {
        return event.getPoint();
    }

}
