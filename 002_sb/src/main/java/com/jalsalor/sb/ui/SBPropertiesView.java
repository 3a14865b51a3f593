/*
 * Shows the properties of the site node selected in the network model in a scrollable panel, with
 * a button bar below that holds the block/unblock cell action. The constructor registers this view
 * with the network model and then builds the UI. Each selection change moves the model observer
 * from the old node to the new one. Every update then rebuilds the properties panel and action bar
 * from the shared siteNode field and revalidates. Properties come from the node's site model if it
 * has one, otherwise from its alternative properties text.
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
import com.jalsalor.sb.action.impl.BlockUnblockCellAction;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.SiteNode.ProcessIconState;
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

import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

/**
 * Shows properties of the selected site node.
 */
public class SBPropertiesView extends PPanel implements SiteSelectionListener, ModelObserver, NetworkListener {

	private PPanel actionPanel;

	private static final long serialVersionUID = -4025593422006893470L;
	private PPanel propertiesPanel;

	/**
	 * Bundle for this class; every label text and attribute-name comparison below is read from it.
	 */
	private ResourceBundle resourceBundle = I18n.getI18n().getBundle(this.getClass());

	/**
	 * Taken in a field initializer, so it is set before the constructor body registers listeners
	 * on it.
	 */
	private NetworkModel networkModel = (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);

	/**
	 * Node this view observes. It is null unless the model has a selected node and the selection
	 * list has exactly one element.
	 */
	private SiteNode siteNode;

	private PButton actionButton;

	/**
	 * Indexed table shared by the whole view: localizer lookup, button name, layout constraints
	 * and bundle keys.
	 */
	private static final String[] lookupStrings;

	static {
		// encoded strings, decoded once at class load
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		lookupStrings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			lookupStrings[i] = decode(encoded[i]);
		}
	}

	/**
	 * XORs each character with a key chosen by its position modulo 5, so positions 0 and 5 share a
	 * key, as do 1 and 6. The result is interned so equal strings share one instance.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 102;
				break;
			case 1:
				key = 74;
				break;
			case 2:
				key = 73;
				break;
			case 3:
				key = 14;
				break;
			default:
				key = 65;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Listeners are registered before buildUI, so they are in place as soon as the view exists.
	 */
	public SBPropertiesView() {
		super(new BorderLayout());
		networkModel.addSiteSelectionListener(this);
		networkModel.addNetworkListener(this);
		buildUI();
	}

	/**
	 * Localization runs after both areas exist. actionButton is localized on its own because it is
	 * not yet in any container, so the hierarchy iterator cannot reach it.
	 */
	public void buildUI() {
		buildScrollArea();

		buildActionPanel();

		Localizer localizer = LocalizerRegistry.lookup(lookupStrings[0]);
		localizer.setResourceBundle(resourceBundle);
		localizer.localizeObjectHierarchy(new SwingHierarchyIterator(this));
		localizer.localizeObject(actionButton);

	}

	/**
	 * The button is created here but added to actionPanel only by updateActionPanel, when the
	 * selected node has a site model.
	 */
	public void buildActionPanel() {
		actionButton = new PButton();
		actionButton.setEnabled(false);
		actionButton.setName(lookupStrings[2]);
		SBAction action = (SBAction) ActionRegistry.getInstance().get(BlockUnblockCellAction.class);
		actionButton.setAction(action);

		actionPanel = new PPanel(new RowAlignLayout());
		actionPanel.setBorder(PBorderFactory.getButtonBarBorder());

		actionPanel.setPanelType(ClientProperties.PANEL_BUTTONAREA_BACKGROUND);
		add(actionPanel, lookupStrings[1]);
	}

	private void buildScrollArea() {

		propertiesPanel = new PPanel(new MigLayout());
		propertiesPanel.setPanelType(ClientProperties.PANEL_USER_BACKGROUND);

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setViewportView(propertiesPanel);
		// A zero preferred viewport size keeps the properties content from claiming space; the
		// scroll pane takes what the border layout leaves over.
		scrollPane.getViewport().setPreferredSize(new Dimension(0, 0));

		add(scrollPane, lookupStrings[18]);

		// siteNode is still null at construction, so this leaves the panel empty.
		populateProperties();
	}

	@Override
	public void selectionChanged(final List<SiteNode> newSelect) {
		if (siteNode != null) {
			siteNode.removeObserver(this);
		}
		if (null != networkModel.getSelectedSiteNode() && newSelect.size() == 1) {
			siteNode = networkModel.getSelectedSiteNode();
			siteNode.addObserver(this);
		} else {
			siteNode = null;
		}
		modelUpdated(null);

	}

	@Override
	public void modelUpdated(final Model model) {

		refreshProperties();

		updateActionPanel();

		// Components were removed and added, so layout must be redone before repainting.
		revalidate();
		repaint();
	}

	private void addActionButton() {
		actionPanel.add(actionButton, lookupStrings[17]);
	}

	private void refreshProperties() {
		// Clearing first keeps repeated updates from stacking duplicate rows.
		propertiesPanel.removeAll();
		populateProperties();
	}

	/**
	 * Handles both site nodes with hardware information (a site model) and site nodes without it. In the latter case the
	 * alternative properties text of the site node is displayed.
	 */
	private void populateProperties() {

		PLabel label;
		// Site-model branch: a title with name and address, the process state, then one section
		// per cell.
		if ((siteNode != null) && (null != siteNode.getSiteModel())) {

			SiteModel siteModel = siteNode.getSiteModel();
			final String name = siteModel.getName();
			final String address = siteModel.getIPAddress();

			String text = MessageFormat.format(resourceBundle.getString(lookupStrings[13]), name, address);
			label = PLabel.createTitle(text);
			propertiesPanel.add(label, lookupStrings[16]);

			text = resourceBundle.getString(lookupStrings[14]);
			label = PLabel.createSystemText(text);
			propertiesPanel.add(label);

			final boolean printSiteProcessRunning = siteNode == null ? false : siteNode.getProcessIconState().equals(
					ProcessIconState.RUNNING) ? true : false;

			text = resourceBundle.getString(printSiteProcessRunning ? lookupStrings[3] : lookupStrings[7]);
			PLabel label1 = PLabel.createValueText(text);
			propertiesPanel.add(label1, lookupStrings[4]);

			// The scanning timestamp row appears only when the site process is not running.
			if (!printSiteProcessRunning) {
				label = PLabel.createSystemText(resourceBundle.getString(lookupStrings[12]));
				propertiesPanel.add(label);

				label1 = PLabel.createValueText(String.valueOf(siteModel.getScanningTimeStamp()));
				propertiesPanel.add(label1, lookupStrings[9]);
			}

			// Each cell adds a title, then one key/value row per attribute in the map's iteration
			// order.
			for (CellModel cellModel : siteModel.getCells()) {

				PLabel cell = PLabel.createTitle(cellModel.getName());
				propertiesPanel.add(cell, lookupStrings[16]);

				Map<String, String> attributes = cellModel.getAttributes();
				for (String key : attributes.keySet()) {
					label = PLabel.createSystemText(key);
					propertiesPanel.add(label, lookupStrings[11]);

					PStaticLabel value = new PStaticLabel(attributes.get(key));
					value.setName(attributes.get(key));
					// Keys are compared with localized bundle text, so an icon is set only when an
					// attribute key equals that text exactly.
					if (resourceBundle.getString(lookupStrings[15]).equals(key)) {
						value.setIcon(cellModel.getCellStateIcon());
					} else if (resourceBundle.getString(lookupStrings[10]).equals(key)) {
						value.setIcon(cellModel.getBlockingStateIcon());
					} else if (resourceBundle.getString(lookupStrings[8]).equals(key)) {
						value.setIcon(cellModel.getAdministrativeStateIcon());
					}
					propertiesPanel.add(value, lookupStrings[6]);
				}
			}

		} else if ((siteNode == null) || (siteNode.getAlternativePropertiesView() == null)) {
			return;
		} else {

			final String name = MessageFormat.format(
					resourceBundle.getString(lookupStrings[5]), siteNode.getIPAddress());

			String text = name;
			label = PLabel.createTitle(text);
			propertiesPanel.add(label, lookupStrings[16]);

			text = resourceBundle.getString(lookupStrings[14]);
			label = PLabel.createSystemText(text);
			propertiesPanel.add(label, lookupStrings[11]);

			final boolean printSiteProcessRunning = siteNode == null ? false : siteNode.getProcessIconState().equals(
					ProcessIconState.RUNNING) ? true : false;

			text = resourceBundle.getString(printSiteProcessRunning ? lookupStrings[3] : lookupStrings[7]);
			PLabel label1 = PLabel.createValueText(text);
			propertiesPanel.add(label1, lookupStrings[4]);

			// Each non-empty line of the alternative text becomes one label/value row.
			StringTokenizer st = new StringTokenizer(siteNode.getAlternativePropertiesView(), "\n");

			while (st.hasMoreTokens()) {

				String temp = st.nextToken();

				String token = "";

				String cell[] = temp.split(token);

				label = PLabel.createSystemText(cell[0].trim() + token);
				propertiesPanel.add(label, lookupStrings[11]);

				PStaticLabel value = new PStaticLabel(cell[1].trim());
				propertiesPanel.add(value, lookupStrings[6]);
			}
		}

	}

	/**
	 * The button shows only for a node with a site model, the same condition as the first branch
	 * of populateProperties.
	 */
	private void updateActionPanel() {
		actionPanel.removeAll();
		if (siteNode == null) {
			return;
		}
		if (siteNode.getSiteModel() == null) {
			return;
		}
		addActionButton();
	}

	@Override
	public void operationStateChanged(final SiteNode selectedSiteNode) {
		if (siteNode == selectedSiteNode) {

		}
	}

	@Override
	public void siteSelectionChanged(final SiteNode selectedSiteNode) {
		if (siteNode == selectedSiteNode) {

		}

	}

}
