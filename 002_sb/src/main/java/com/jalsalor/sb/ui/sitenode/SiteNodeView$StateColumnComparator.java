/*
 * Orders site nodes for the state column. Each node's process icon state is read, with null
 * treated as NONE, and the two states are compared with their own compareTo. Only when both are
 * NONE does the order fall back to the nodes' state text.
 */
package com.jalsalor.sb.ui.sitenode;

import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.SiteNode.ProcessIconState;

import java.util.Comparator;

class SiteNodeView$StateColumnComparator implements Comparator<SiteNode> {

	final SiteNodeView view;

	private SiteNodeView$StateColumnComparator(SiteNodeView view) {
		this.view = view;
	}

	/**
	 * Delegates to the private constructor; the second argument is not used.
	 */
	SiteNodeView$StateColumnComparator(SiteNodeView view, SiteNodeView$1 unused) {
		this(view);
	}

	@Override
	public int compare(SiteNode o1, SiteNode o2) 
	{
		ProcessIconState icon1 = o1.getProcessIconState();
		if(icon1 == null)
		{
			icon1 = ProcessIconState.NONE;
		}

		
		ProcessIconState icon2 = o2.getProcessIconState();
		if(icon2 == null)
		{
			icon2 = ProcessIconState.NONE;
		}
		
		// For example, OK against NONE compares the icon states, while NONE against NONE compares
		// text such as the two getState values.
		boolean iconsEqual = false;
		if(ProcessIconState.NONE.equals(icon1))
		{
			if(ProcessIconState.NONE.equals(icon2))
			{
				/* In case both of them are NONE compare by text */
				iconsEqual = true;
			}
		}

		if(iconsEqual) {
			return o1.getState().compareTo( o2.getState());
		}

		return icon1.compareTo(icon2);
	}
}
