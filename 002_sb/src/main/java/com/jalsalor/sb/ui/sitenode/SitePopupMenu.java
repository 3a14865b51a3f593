/*
 * Context menu for the site list, rebuilt each time it is shown. It clears old items, adds one
 * item for each enabled action from the action registry, and groups them as check and uncheck,
 * select and deselect all, and the copy actions. Separators go only between groups that have
 * items. The new items are then localized with the base resource bundle before the menu appears,
 * so the menu matches the actions' enabled state at the moment it opens.
 */
package com.jalsalor.sb.ui.sitenode;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.i18n.localizer.Localizer;
import com.nokia.em.poseidon.frameworks.i18n.localizer.LocalizerRegistry;
import com.nokia.em.poseidon.frameworks.i18n.localizer.swing.SwingHierarchyIterator;
import com.nokia.em.poseidon.services.ui.action.ActionRegistry;
import com.jalsalor.sb.action.impl.CheckSelectedAction;
import com.jalsalor.sb.action.impl.CopySelectedIpAddressAction;
import com.jalsalor.sb.action.impl.CopySelectedSitesInformationAction;
import com.jalsalor.sb.action.impl.DeselectAllAction;
import com.jalsalor.sb.action.impl.SelectAllAction;
import com.jalsalor.sb.action.impl.UncheckSelectedAction;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class SitePopupMenu extends JPopupMenu {
	/**
	 * The base bundle is fetched once when the menu is created and reused for every showing.
	 */
	private ResourceBundle resourceBundle = I18n.getI18n().getBaseBundle();

	private static final String localizerKey = decode("");

	/**
	 * Restores a scrambled string constant by XOR-ing each character with a repeating key.
	 */
	private static String decode(String scrambled) {
		int[] key = { 36, 36, 117, 43, 79 };
		char[] chars = scrambled.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		}
		return new String(chars).intern();
	}
	
	@Override
	public void show(Component invoker, int x, int y) {
		// Clears the previous items first, so repeated showings do not pile up entries.
		removeAll();
		populateMenu();
		
		// Localization runs after populateMenu because it walks the menu's current children, which
		// include the items just added.
		Localizer localizer = LocalizerRegistry.lookup(localizerKey);
		localizer.setResourceBundle(resourceBundle);
		localizer.localizeObjectHierarchy(new SwingHierarchyIterator(this));

		super.show(invoker, x, y);
	}
	
	private void populateMenu() {
		Action action = ActionRegistry.getInstance().get(CheckSelectedAction.class);
		if (action.isEnabled()) {
			JMenuItem menuItem = new JMenuItem(action);
			// Each item is named after the simple class name of the action instance the registry
			// returns.
			menuItem.setName(action.getClass().getSimpleName());
			add(menuItem);
		}
		
		Action uncheckAction = ActionRegistry.getInstance().get(UncheckSelectedAction.class);
		if (uncheckAction.isEnabled())
		{
			JMenuItem menuItem = new JMenuItem(uncheckAction);
			menuItem.setName(uncheckAction.getClass().getSimpleName());
			add(menuItem);
		}

		// The separator after the first group is added only if at least one of its two items was
		// added.
		if (action.isEnabled() || uncheckAction.isEnabled()) {
			addSeparator();
		}
		
		Action selectAllAction = ActionRegistry.getInstance().get(SelectAllAction.class);
		if (selectAllAction.isEnabled())
		{
			JMenuItem menuItem = new JMenuItem(selectAllAction);
			menuItem.setName(selectAllAction.getClass().getSimpleName());
			add(menuItem);
		}
		
		Action deselectAllAction = ActionRegistry.getInstance().get(DeselectAllAction.class);
		if (deselectAllAction.isEnabled())
		{
			JMenuItem menuItem = new JMenuItem(deselectAllAction);
			menuItem.setName(deselectAllAction.getClass().getSimpleName());
			add(menuItem);
		}

		Action copyAction = ActionRegistry.getInstance().get(CopySelectedSitesInformationAction.class);
		Action copyIpAction = ActionRegistry.getInstance().get(CopySelectedIpAddressAction.class);
		// A separator goes here only when both neighbouring groups have items; for example, with
		// both select actions disabled and copy enabled, the copy items follow directly with no
		// extra separator.
		if ((selectAllAction.isEnabled() || deselectAllAction.isEnabled())
				&& (copyAction.isEnabled() || copyIpAction.isEnabled())) {
			addSeparator();
		}
		
		if (copyAction.isEnabled())
		{
			JMenuItem menuItem = new JMenuItem(copyAction);
			menuItem.setName(copyAction.getClass().getSimpleName());
			add(menuItem);
		}
		
		if (copyIpAction.isEnabled())
		{
			JMenuItem menuItem = new JMenuItem(copyIpAction);
			menuItem.setName(copyIpAction.getClass().getSimpleName());
			add(menuItem);
		}
	}
}
