package com.jalsalor.sb.frameworks.network;

import com.jalsalor.sb.frameworks.SiteNode;

/**
 * Gets the changes of the sites' operations and of their check state.
 */
public interface NetworkListener {

    /**
     * @param node the site whose operation state changed, or null
     */
    void operationStateChanged(SiteNode node);

    /**
     * @param node the site that was checked or unchecked, or null
     */
    void siteSelectionChanged(SiteNode node);
}
