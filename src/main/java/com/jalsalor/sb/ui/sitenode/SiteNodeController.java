/*
 * Builds the site node screen: the constructor sets a new SiteNodeModel first, then creates a
 * SiteNodeView given this controller, and getView narrows the stored view to JPanelViewBase.
 */
package com.jalsalor.sb.ui.sitenode;

import com.nokia.em.poseidon.frameworks.mvc.ControllerBase;
import com.nokia.em.poseidon.frameworks.mvc.swing.JPanelViewBase;

public class SiteNodeController
extends ControllerBase
{
    public SiteNodeController() {
        SiteNodeModel siteModel = new SiteNodeModel();
        this.setModel( siteModel );
        
        SiteNodeView view = new SiteNodeView( this );
        this.setView( view );
    }
    
    @Override
    public JPanelViewBase getView() {
        return (JPanelViewBase) super.getView();
    }
}
