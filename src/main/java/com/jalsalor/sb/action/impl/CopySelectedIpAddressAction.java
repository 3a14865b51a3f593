/*
 * Puts the IP addresses of the network model's highlighted sites on the system clipboard, one
 * address per line. When no site is highlighted, nothing is copied and the clipboard keeps its
 * previous contents.
 */
package com.jalsalor.sb.action.impl;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkModel;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.util.List;

/**
 * Copies the IP address of the selected sites to the clipboard.
 * If multiple Sites are selected, then the IP addresses are separated by a line break.
 * 
 */
public class CopySelectedIpAddressAction extends SBAction<SBExecutable> {
    
    public static String SELECTED_CELL_ROW = "CopySelectedCellAction_SELECTED_CELL_ROW";
    public static String SELECTED_CELL_COLUMN = "CopySelectedCellAction_SELECTED_CELL_COLUMN";
    
    public CopySelectedIpAddressAction() {
        super(CopySelectedIpAddressAction.class);
        myBundle = I18n.getI18n().getBundle(this.getClass());
    }
    
    /** {@inheritDoc} */
    protected SBExecutable createExecutable() {
        return new SelectedIpAddressCopyController();
    }
    
    protected class SelectedIpAddressCopyController implements SBExecutable {

        /** {@inheritDoc} */
        public void execute() {
            
            NetworkModel networkModel = (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);
            List<SiteNode> sites = networkModel.getHighlightedSites();
            if (!sites.isEmpty()) {
                StringBuilder content = new StringBuilder();
                int index = 0;
                for (SiteNode site : sites) {
                    content.append(site.getIPAddress());
                    index++;
                    // The counter adds the platform line separator only between entries, never
                    // after the last one. For example, three sites give three addresses joined by
                    // two separators.
                    if (index < sites.size()) {
                        content.append(System.getProperty("line.separator"));
                    }
                }
                setClipboardContents(content.toString());
            }
        }

        /**
         * Builds a plain-text StringSelection and passes no owner, so no callback is made when the
         * clipboard is later taken over.
         */
        protected void setClipboardContents(String text) {
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            clipboard.setContents(new StringSelection(text), null);
        }

    }

}
