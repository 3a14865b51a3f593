/*
 * Keeps the models in step with the site table's selection. Once a selection change is complete,
 * the lead selected row is converted to a model index through the sorter and passed to the network
 * model as the selected site node. All selected rows are then converted the same way and given to
 * the site node model. Any exception is caught and logged at debug level, so the table itself
 * never sees a selection error.
 */
package com.jalsalor.sb.ui.sitenode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

/**
 * An inner class to track changes in selected Sites.
 */
class SiteNodeView$SiteNodeSelectionListener implements ListSelectionListener {
	final SiteNodeView view;

	private static final String logMessage = decode("");

	/**
	 * Restores a scrambled string constant by XOR-ing each character with a repeating key.
	 */
	private static String decode(String scrambled) {
		int[] key = { 96, 74, 117, 48, 45 };
		char[] chars = scrambled.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		}
		return new String(chars).intern();
	}

	private SiteNodeView$SiteNodeSelectionListener(SiteNodeView view) {
		this.view = view;
	}

	/**
	 * Delegates to the private constructor; the second argument is not used.
	 */
	SiteNodeView$SiteNodeSelectionListener(SiteNodeView view, SiteNodeView$1 unused) {
		this(view);
	}
	
	/**
	 * The listener's event method.
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		try {			
			// Events fired while the selection is still changing are skipped, so the models are
			// updated once per finished change.
			if (!e.getValueIsAdjusting()) {
				// The lead selection index is a view row; the sorter maps it to the model row that
				// getSiteSetting expects.
				SiteNodeView.accessNetworkModel(view).setSelectedSiteNode(SiteNodeView.accessSiteNodeModel(view).getSiteSetting(SiteNodeView.accessSorter(view).getOriginalIndex(SiteNodeView.accessTable(view).getSelectionModel().getLeadSelectionIndex())));
				
				int[] rows = SiteNodeView.accessTable(view).getSelectedRows();
				// The list keeps the order of getSelectedRows, which is ascending view order, so
				// after sorting the model indexes may come in any order, for example view rows 0
				// and 1 may give model rows 5 and 2.
				List<Integer> indexes = new ArrayList<Integer>();
				for(int i : rows) {
					indexes.add(SiteNodeView.accessSorter(view).getOriginalIndex(i));
				}
				SiteNodeView.accessSiteNodeModel(view).setSelectedSiteNode(indexes);
			}
		}
		catch (Exception ex) {
			// Only the fixed message is logged; the exception and its stack trace are dropped.
			Logger.getLogger(getClass()).debug(logMessage);
		}
	}
}
