/*
 * Swing action that the view binds to Ctrl+T; firing it copies the header labels and the
 * highlighted site's details to the system clipboard.
 */
package com.jalsalor.sb.ui.sitenode;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SiteNodeView$2 extends AbstractAction {
    final SiteNodeView outerView;

    SiteNodeView$2(SiteNodeView view) {
        super();
        outerView = view;
    }

    @Override()
    public void actionPerformed(ActionEvent e) {
        SiteNodeView.copySelectedSiteInformation(outerView);
    }
}
