/*
 * Copies a labeled text block for each highlighted site to the system clipboard. execute gets the
 * highlighted sites from the network model, joins one block per site with the platform line
 * separator, and passes the result to setClipboardContents. generateSiteInformation builds each
 * block from localized labels in the class bundle. When no site is highlighted, the clipboard is
 * not touched.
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
 * Copies the information of highlighted site nodes to clip board.
 * 
 */
public class CopySelectedSitesInformationAction extends SBAction<SBExecutable> {

    public CopySelectedSitesInformationAction() {
        super(CopySelectedSitesInformationAction.class);
        myBundle = I18n.getI18n().getBundle(this.getClass());
    }
    
    /** {@inheritDoc} */
    protected SBExecutable createExecutable() {
        return new SelectedSitesCopyController();
    }
    
    protected class SelectedSitesCopyController implements SBExecutable {

        /** {@inheritDoc} */
        public void execute() {
            NetworkModel networkModel = (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);
            List<SiteNode> sites = networkModel.getHighlightedSites();
            if (!sites.isEmpty()) {
                StringBuilder content = new StringBuilder();
                int index = 0;
                for (SiteNode site : sites) {
                    content.append(generateSiteInformation(site));
                    index++;
                    // Each block already ends with a line separator, so adding one between blocks
                    // leaves an empty line between sites. The last block ends with exactly one
                    // separator.
                    if (index < sites.size()) {
                        content.append(System.getProperty("line.separator"));
                    }
                }
                setClipboardContents(content.toString());
            }
        }
        
        private void setClipboardContents(String text) {

            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            // No clipboard owner is given, so nothing is notified if the contents are later
            // replaced.
            clipboard.setContents(new StringSelection(text), null);

        }
        
        /**
         * Writes nine lines of the form "label: value", each ended by the line separator. They
         * follow the same attribute order as columns 1 to 9 in CopySelectedCellAction, and the
         * selection flag is left out.
         */
        private String generateSiteInformation(SiteNode site) {
            String ls = System.getProperty("line.separator");
            StringBuilder siteContent = new StringBuilder();
            siteContent.append(myBundle.getString("NodeTable.BTSTypeColumnName_Text"));
            siteContent.append(": ");
            // For the first seven fields, a null value becomes an empty string, so the label still
            // appears with nothing after the colon.
            siteContent.append(site.getBTSType() == null ? "" : site.getBTSType());
            siteContent.append(ls);
            
            siteContent.append(myBundle.getString("NodeTable.IPColumnName_Text"));
            siteContent.append(": ");
            siteContent.append(site.getIPAddress() == null ? "" : site.getIPAddress());
            siteContent.append(ls);
            
            siteContent.append(myBundle.getString("NodeTable.SiteNameColumnName_Text"));
            siteContent.append(": ");
            siteContent.append(site.getName() == null ? "" : site.getName());
            siteContent.append(ls);
            
            siteContent.append(myBundle.getString("NodeTable.BTSIdColumnName_Text"));
            siteContent.append(": ");
            siteContent.append(site.getBTSId() == null ? "" : site.getBTSId());
            siteContent.append(ls);
            
            siteContent.append(myBundle.getString("NodeTable.SwVersionColumnName_Text"));
            siteContent.append(": ");
            siteContent.append(site.getSWVersion() == null ? "" : site.getSWVersion());
            siteContent.append(ls);
            
            siteContent.append(myBundle.getString("NodeTable.ProgressColumnName_Text"));
            siteContent.append(": ");
            siteContent.append(site.getState() == null ? "" : site.getState());
            siteContent.append(ls);
            
            siteContent.append(myBundle.getString("NodeTable.SiteOperationlStateColumnName_Text"));
            siteContent.append(": ");
            siteContent.append(site.getOperationalState() == null ? "" : site.getOperationalState());
            siteContent.append(ls);
            
            siteContent.append(myBundle.getString("NodeTable.WorkingStateColumnName_Text"));
            siteContent.append(": ");
            // The working and blocking states have no null substitution, so StringBuilder writes a
            // null value as the text "null".
            siteContent.append(site.getWorkingState());
            siteContent.append(ls);
            
            siteContent.append(myBundle.getString("NodeTable.BlockingStateColumnName_Text"));
            siteContent.append(": ");
            siteContent.append(site.getBlockingState());
            siteContent.append(ls);
            
            return siteContent.toString();
        }
    }
}
