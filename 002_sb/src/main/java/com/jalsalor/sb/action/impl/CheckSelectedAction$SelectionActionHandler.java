/*
 * Runs as the executable of CheckSelectedAction: it reads the site nodes from the runtime's
 * NetworkModel service and marks nodes as selected. With PropertiesAction.fieldOfView at zero,
 * every non-null highlighted node is selected; with any other value only the first node in the
 * list is.
 */
package com.jalsalor.sb.action.impl;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkModel;

/**
 * Marks every highlighted site node as selected.
 */
public class CheckSelectedAction$SelectionActionHandler implements SBExecutable {

    final CheckSelectedAction action;


    protected CheckSelectedAction$SelectionActionHandler(CheckSelectedAction action) {
        this.action = action;
    }



    @Override
    public void execute() {

        // The flag is read once before the loop, so the branch taken is the same for every node.
        int fieldOfView = PropertiesAction.fieldOfView;
        NetworkModel networkModel = (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);

        for (SiteNode siteNode : networkModel.getSiteNodes()) {
            if (fieldOfView != 0) {
                // only the first node is selected, without any further check
                siteNode.setSelected(true);
                break;
            }
            if(siteNode != null && siteNode.isHighLighted()) {
                siteNode.setSelected(true);
            }
        }
    }


}
