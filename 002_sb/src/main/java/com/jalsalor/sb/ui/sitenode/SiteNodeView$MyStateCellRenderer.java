/*
 * Renders the state column of the site table. For column 6 it shows the node's state text and an
 * icon chosen from its process icon state, and when the node has info it adds a second icon
 * through a border that tells normal and aborted nodes apart. For the running state it registers
 * the cell with the view's image observer, so later image updates can repaint that cell. Any other
 * column, or a null value, renders empty text and no icon.
 */
package com.jalsalor.sb.ui.sitenode;

import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.SiteNode.ProcessIconState;
import com.jalsalor.widgets.IconBorder;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

@SuppressWarnings("serial")
class SiteNodeView$MyStateCellRenderer extends SiteNodeView$MyCellRenderer {

	/**
	 * One border shared by all renders; only its icon changes per node, and it stays aligned to
	 * the right edge.
	 */
	private IconBorder iconBorder;
	private Icon normalIcon;
	private Icon abortedIcon;
	final SiteNodeView view;

	public SiteNodeView$MyStateCellRenderer(SiteNodeView view) {
		super(view, null);
		this.view = view;
		// Icons 0 and 1 are loaded once here, while icons 2 to 4 are fetched from the bundle on
		// every render.
		normalIcon = SiteNodeView.accessBundle(view).getImageIcon(iconResourceNames[0]);
		abortedIcon = SiteNodeView.accessBundle(view).getImageIcon(iconResourceNames[1]);
		iconBorder = new IconBorder(normalIcon);
		iconBorder.setIconHorizontalAlignment(SwingConstants.RIGHT);
	}

	/**
	 * Index use: 0 and 1 are the info markers for normal and aborted nodes, 2 is running, 3 is
	 * failed and 4 is ok.
	 */
	private static final String[] iconResourceNames = new String[] { decode(""), decode(""),
		decode(""), decode(""), decode("") };

	/**
	 * Restores a scrambled string constant by XOR-ing each character with a repeating key.
	 */
	private static String decode(String scrambled) {
		int[] key = { 85, 79, 13, 59, 68 };
		char[] chars = scrambled.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// i % 5 repeats the five-value key across the string, so character 7 uses key[2].
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		}
		return new String(chars).intern();
	}

	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// The superclass sets up the cell first, and the code below then overrides its text, icon
		// and border.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		if (value != null) {
			switch (column) {
				case 6:
					SiteNode node = (SiteNode) value;
					setText(node.getState());

					ProcessIconState state = node.getProcessIconState();
					// A null state counts as NONE, which reaches the last branch and clears the
					// icon.
					if(state == null)
					{
						state = ProcessIconState.NONE;
					}

					if(ProcessIconState.OK.equals(state))
					{
						setIcon(SiteNodeView.accessBundle(view).getImageIcon(iconResourceNames[4]));
					}
					else if(ProcessIconState.FAILED.equals(state))
					{
						setIcon(SiteNodeView.accessBundle(view).getImageIcon(iconResourceNames[3]));
					}
					else if(ProcessIconState.RUNNING.equals(state))
					{
						ImageIcon imageIcon = SiteNodeView.accessBundle(view).getImageIcon(iconResourceNames[2]);

						// Every render of a running cell records its table, row and column; the
						// record's equals ignores the icon, so repeated records for one cell
						// compare equal.
						SiteNodeView.accessCellImageObserver(view).addTableCellIconToRepaint(
							new SiteNodeView$TableCellIconToRepaint(view, imageIcon, table, row, column));

						// The observer is attached only once to each icon instance, so updates to
						// the image are reported to the view.
						if (imageIcon.getImageObserver() == null) {
							imageIcon.setImageObserver(SiteNodeView.accessCellImageObserver(view));
						}
						setIcon(imageIcon);
					}
					else
					{
						setIcon(null);
					}
					
					if (node.getInfo() != null) {
						// The current border is read first so the icon border is placed inside it.
						Border cellBorder = getBorder();
						if (!node.isAborted()) {
							iconBorder.setIcon(normalIcon);
						} else {
							iconBorder.setIcon(abortedIcon);
						}

						setBorder(BorderFactory.createCompoundBorder(cellBorder, iconBorder));
					}

					break;
				default:
					setText("");
					setIcon(null);
					break;
			}
		} else {
			setText("");
			setIcon(null);
		}

		return this;
	}
}
