/*
 * Swing action that looks up the registered copy-IP-address action in the action registry and runs
 * its executable. The view installs it under the table's copy action key.
 */
package com.jalsalor.sb.ui.sitenode;

import com.nokia.em.poseidon.services.ui.action.ActionRegistry;
import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.impl.CopySelectedIpAddressAction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SiteNodeView$1 extends AbstractAction {
    final SiteNodeView outerView;

    SiteNodeView$1(SiteNodeView view) {
        super();
        outerView = view;
    }

    @Override()
    public void actionPerformed(ActionEvent e) {
        ((SBAction) ActionRegistry.getInstance().get(
                CopySelectedIpAddressAction.class)).getExecutable()
                .execute();
    }
}
