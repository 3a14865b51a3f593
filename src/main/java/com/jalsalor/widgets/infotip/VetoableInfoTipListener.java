package com.jalsalor.widgets.infotip;

import java.util.EventListener;

/**
 * Listens to an info tip: it may fill the tip's content, or stop the tip from showing.
 */
public interface VetoableInfoTipListener extends EventListener {

    /**
     * @return false to keep the tip hidden this time
     */
    boolean infoTipWillBecomeVisible(InfoTipEvent event);

    void infoTipWillBecomeInvisible(InfoTipEvent event);
}
