package com.jalsalor.sb.action.rules;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.ui.action.ActionRule;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.SiteType;
import com.jalsalor.sb.frameworks.network.NetworkListener;
import com.jalsalor.sb.frameworks.network.NetworkModel;

/**
 * Action rule that stays enabled unless the selection holds an LTEMGR site whose interface version
 * is at most maxInterfaceVersion. It is re-evaluated on every site selection change.
 */
public class NonLTE_1_x_Rule extends ActionRule implements NetworkListener
{
	/** Highest interface version (major, minor) that is treated as an older interface */
	private int[] maxInterfaceVersion = {1, 9};

	/**
	 * Default constructor.
	 * Register this as a listener for Selection changes.
	 */
	public NonLTE_1_x_Rule()
	{
		PoseidonRuntime.getRuntime().getService(NetworkModel.class).addNetworkListener(this);
		// Evaluates the current selection once, so the enabled state is right before the first
		// event arrives. The argument is ignored.
		siteSelectionChanged(null);
	}

	/**
	 * Will be invoked if SCF/LCF operation state will be changed.
	 * @param siteNode - state changed site node.
	 */
	public void operationStateChanged(SiteNode siteNode)
	{
	}

	/**
	 * Will be invoked if site selection will be changed.
	 * Checks version and type of selected sites and disable this if there is at least one LTE site with an older interface version selected.
	 * @param siteNode - state changed site node.
	 */
	public void siteSelectionChanged(SiteNode siteNode)
	{
		setEnabled(checkSelections());
	}

	/**
	 * Iterate over all sites and check if enabling is necessary.
	 * @return <code>true</code> for enabling, <code>false</code> otherwise.
	 */
	private boolean checkSelections()
	{
		NetworkModel model = PoseidonRuntime.getRuntime().getService(NetworkModel.class);
		// An empty selection never finds a match, so the rule is enabled.
		for(SiteNode siteNode : model.getSelectedSites())
		{
			if (SiteType.Manager.LTEMGR.getType().equals(siteNode.getBTSType())
					&& isOlderInterface(siteNode.getInterfaceVersion()))
				return false;
		}
		return true;
	}

	/**
	 * Checks if the given version is not newer than the max interface version.
	 * @param interfaceVersion to check.
	 * @return <code>true</code> if the version is not newer than the max interface version.
	 */
	private boolean isOlderInterface(int[] interfaceVersion)
	{
		// Major is compared first, then minor. With the limit {1, 9}, the versions {0, 30} and {1,
		// 9} are older, while {1, 10} and {2, 0} are not. The array needs at least two elements. A
		// SiteNodeImpl without a site version reports {0, 0}, so it counts as older.
		if (interfaceVersion[0] < maxInterfaceVersion[0]
				|| (interfaceVersion[0] == maxInterfaceVersion[0] && interfaceVersion[1] <= maxInterfaceVersion[1]))
			return true;

		return false;
	}
}
