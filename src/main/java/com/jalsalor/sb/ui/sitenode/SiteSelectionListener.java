package com.jalsalor.sb.ui.sitenode;

import com.jalsalor.sb.frameworks.SiteNode;

import java.util.List;

/**
 * Gets the sites highlighted in the site table.
 */
public interface SiteSelectionListener {

    void selectionChanged(List<SiteNode> highlightedSites);
}
