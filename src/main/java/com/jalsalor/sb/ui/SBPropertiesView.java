/*
 * Shows the details of the one selected site node in a scrollable panel, above a button bar
 * holding the block/unblock cell action. The constructor fetches the network model service,
 * subscribes to its selection and network events, then builds and localizes the UI. On a selection
 * change the view moves its model-observer registration from the old node to the new one and calls
 * modelUpdated, which clears and regenerates both the property rows and the action bar. Rows come
 * either from the node's site model, one group per cell, or from the node's alternative text, one
 * "name: value" pair per line.
 */
package com.jalsalor.sb.ui;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.i18n.localizer.Localizer;
import com.nokia.em.poseidon.frameworks.i18n.localizer.LocalizerRegistry;
import com.nokia.em.poseidon.frameworks.i18n.localizer.swing.SwingHierarchyIterator;
import com.nokia.em.poseidon.frameworks.model.Model;
import com.nokia.em.poseidon.frameworks.model.ModelObserver;
import com.nokia.em.poseidon.services.ui.action.ActionRegistry;
import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.action.impl.BlockUnblockCellAction;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.hw.CellModel;
import com.jalsalor.sb.frameworks.hw.SiteModel;
import com.jalsalor.sb.frameworks.network.NetworkListener;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.ui.sitenode.SiteSelectionListener;
import com.jalsalor.widgets.ClientProperties;
import com.jalsalor.widgets.PBorderFactory;
import com.jalsalor.widgets.PPanel;
import com.jalsalor.widgets.buttons.PButton;
import com.jalsalor.widgets.labels.PLabel;
import com.jalsalor.widgets.labels.PStaticLabel;
import com.jalsalor.widgets.layout.RowAlignLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class SBPropertiesView extends PPanel implements SiteSelectionListener, ModelObserver, NetworkListener {

    private static final long serialVersionUID = -4025593422006893470L;

    private PPanel myActionPanel;

    private PPanel myPropertiesPanel;

    private ResourceBundle myRB;

    /**
     * Node whose changes trigger a rebuild; null when the selection is empty or holds more than
     * one node, which leaves both panels empty.
     */
    private SiteNode myNode;

    private PButton myBlockUnblockButton;

    private NetworkModel myNetworkModel;

    /**
     * The network model is looked up from the runtime services, so that service must already be
     * registered when this view is created.
     */
    public SBPropertiesView() {
        super(new BorderLayout());

        myRB = I18n.getI18n().getBundle(getClass());
        myNetworkModel = (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);

        myNetworkModel.addSiteSelectionListener(this);
        myNetworkModel.addNetworkListener(this);

        buildUI();
    }

    /**
     * Localization runs after both panels exist so the hierarchy walk reaches every label; the
     * button is not yet inside the hierarchy (generateActions adds it later), so it is localized
     * on its own.
     */
    public void buildUI() {
        buildPropertiesPanel();
        buildActionPanel();

        Localizer myLocalizer = LocalizerRegistry.lookup("swing");
        myLocalizer.setResourceBundle(myRB);
        myLocalizer.localizeObjectHierarchy(new SwingHierarchyIterator(this));
        myLocalizer.localizeObject(myBlockUnblockButton);
    }

    public void buildActionPanel() {
        myBlockUnblockButton = new PButton();
        myBlockUnblockButton.setEnabled(false);
        myBlockUnblockButton.setName("Properties.BlockUnblock");
        SBAction<SBExecutable> action = (SBAction<SBExecutable>) ActionRegistry.getInstance().get(BlockUnblockCellAction.class);
        myBlockUnblockButton.setAction(action);

        // Left empty here; rebuildActions fills it only for a node that has a site model.
        myActionPanel = new PPanel(new RowAlignLayout());
        myActionPanel.setBorder(PBorderFactory.getButtonBarBorder());
        myActionPanel.setPanelType(ClientProperties.PANEL_BUTTONAREA_BACKGROUND);

        add(myActionPanel, BorderLayout.SOUTH);
    }

    private void buildPropertiesPanel() {
        myPropertiesPanel = new PPanel(new MigLayout());
        myPropertiesPanel.setPanelType(ClientProperties.PANEL_USER_BACKGROUND);

        JScrollPane propertiesPanelScrollPane = new JScrollPane();
        propertiesPanelScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        propertiesPanelScrollPane.setViewportView(myPropertiesPanel);
        // A zero preferred viewport size keeps the scroll pane from asking the enclosing layout
        // for the full content size, so long property lists scroll instead of stretching the view.
        propertiesPanelScrollPane.getViewport().setPreferredSize(new Dimension(0, 0));
        propertiesPanelScrollPane.setViewportBorder(BorderFactory.createEmptyBorder());

        add(propertiesPanelScrollPane, BorderLayout.CENTER);

        // At construction no node is selected yet, so this adds nothing.
        generateProperties();
    }

    @Override
    public void selectionChanged(List<SiteNode> currents) {

        // Detach from the previous node first, otherwise its later updates would still rebuild
        // this view.
        if (myNode != null) {
            myNode.removeObserver(this);
        }

        // The shown node comes from the model's selected node; the list is only checked for
        // exactly one entry, so selecting two nodes clears the view.
        if (myNetworkModel.getSelectedSiteNode() != null && currents.size() == 1) {
            myNode = myNetworkModel.getSelectedSiteNode();
            myNode.addObserver(this);
        } else {
            myNode = null;
        }
        // modelUpdated ignores its argument, so null just forces a full rebuild for the new
        // selection.
        modelUpdated(null);
    }

    @Override
    public void modelUpdated(Model model) {
        rebuildProperties();
        rebuildActions();
        revalidate();
        repaint();
    }

    private void generateActions() {
        myActionPanel.add(myBlockUnblockButton, BorderLayout.WEST);
    }

    /**
     * Clearing before regenerating keeps rows from piling up across rebuilds.
     */
    private synchronized void rebuildProperties() {
        myPropertiesPanel.removeAll();
        generateProperties();
    }

    private void generateProperties() {
        // A site model takes precedence; the alternative text view is used only when the node has
        // none.
        if (myNode != null && null != myNode.getSiteModel()) {

            SiteModel site = myNode.getSiteModel();
            PLabel propertiesFor = PLabel.createTitle(MessageFormat.format(myRB.getString("Properties.For"), site.getName(),
                    site.getIPAddress()));

            // MigLayout constraints: the title takes a whole row of its own, with 12 pixels above
            // it.
            myPropertiesPanel.add(propertiesFor, "split, span, wrap,gaptop 12");

            PLabel timeStampHeader = PLabel.createSystemText(myRB.getString("Scanning.Time"));
            myPropertiesPanel.add(timeStampHeader);

            // RUNNING counts as online; the value then reads the online text, and the last-refresh
            // row below is shown only when offline.
            boolean online = myNode != null && myNode.getProcessIconState().equals(SiteNode.ProcessIconState.RUNNING);
            PLabel timeStamp = PLabel.createValueText(myRB.getString(online ? "Online.Text" : "Offline.Text"));
            myPropertiesPanel.add(timeStamp, "span, wrap 0");

            if (!online) {
                PLabel latestScanHeader = PLabel.createSystemText(myRB.getString("LastRefresh.Text"));
                myPropertiesPanel.add(latestScanHeader);

                PLabel latestScan = PLabel.createValueText(String.valueOf(site.getScanningTimeStamp()));
                myPropertiesPanel.add(latestScan, "span, wrap");
            }

            for (CellModel cell : site.getCells()) {
                PLabel header = PLabel.createTitle(cell.getName());
                myPropertiesPanel.add(header, "split, span, wrap,gaptop 12");
                Map<String,String> attributes = cell.getAttributes();
                // Rows appear in the map's key iteration order.
                for (String attribute : attributes.keySet()) {
                    PLabel system = PLabel.createSystemText(attribute);
                    myPropertiesPanel.add(system, "gap 0");

                    PStaticLabel value = new PStaticLabel(attributes.get(attribute));
                    value.setName(attributes.get(attribute));

                    // Attribute names are matched against bundle strings, so state icons appear
                    // only when the cell's attribute keys equal the text for the current locale.
                    if (myRB.getString("Local.Cell.State").equals(attribute)) {
                        value.setIcon(cell.getCellStateIcon());
                    } else if (myRB.getString("Blocking.State").equals(attribute)) {
                        value.setIcon(cell.getBlockingStateIcon());
                    } else if (myRB.getString("Administrative_State").equals(attribute)) {
                        value.setIcon(cell.getAdministrativeStateIcon());
                    }

                    myPropertiesPanel.add(value, "span,wrap 0");
                }
            }
        } else if (myNode != null && myNode.getAlternativePropertiesView() != null) {
            // Without a site model there are no cell groups and no last-refresh row, only the
            // address title, the online state and the parsed text lines.
            PLabel propertiesFor = PLabel.createTitle(MessageFormat.format(myRB.getString("Properties.For2"), myNode.getIPAddress()));

            myPropertiesPanel.add(propertiesFor, "split, span, wrap,gaptop 12");

            PLabel timeStampHeader = PLabel.createSystemText(myRB.getString("Scanning.Time"));
            myPropertiesPanel.add(timeStampHeader, "gap 0");

            boolean online = myNode != null && myNode.getProcessIconState().equals(SiteNode.ProcessIconState.RUNNING);
            PLabel timeStamp = PLabel.createValueText(myRB.getString(online ? "Online.Text" : "Offline.Text"));
            myPropertiesPanel.add(timeStamp, "span, wrap 0");

            // Attributes as text
            StringTokenizer tokenizer = new StringTokenizer(myNode.getAlternativePropertiesView(), "\n");
            // StringTokenizer treats consecutive newlines as one delimiter, so blank lines produce
            // no rows.
            while (tokenizer.hasMoreTokens()) {
                String line = tokenizer.nextToken();

                // split only at the first colon so values may contain colons
                String[] splitted = line.split(":", 2);

                // A line without a colon gives a one-element array, so it becomes a name label
                // with an empty value; "Uptime: 10:05" gives "Uptime:" and "10:05".
                PLabel system = PLabel.createSystemText(splitted[0].trim() + ":");
                myPropertiesPanel.add(system, "gap 0");

                PStaticLabel value = new PStaticLabel(splitted.length > 1 ? splitted[1].trim() : "");
                myPropertiesPanel.add(value, "span,wrap 0");
            }
        }
    }

    /**
     * Nodes shown through the alternative text get an empty button bar, since the block/unblock
     * action needs a site model.
     */
    private void rebuildActions() {
        myActionPanel.removeAll();
        if (myNode != null && myNode.getSiteModel() != null) {
            generateActions();
        }
    }

    @Override
    public void operationStateChanged(SiteNode node) {
        if (myNode == node) {
        }
    }

    @Override
    public void siteSelectionChanged(SiteNode node) {
        if (myNode == node) {
        }
    }
}
