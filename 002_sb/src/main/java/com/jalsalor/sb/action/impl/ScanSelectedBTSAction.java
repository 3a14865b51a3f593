/*
 * Starts a scan through the network model on a new thread, so the caller of execute returns at
 * once instead of waiting for the scan to finish.
 */
package com.jalsalor.sb.action.impl;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.frameworks.network.NetworkModel;

public class ScanSelectedBTSAction extends SBAction
{

	public ScanSelectedBTSAction()
	{
		super(ScanSelectedBTSAction.class);
	}

	protected ScanHandler createExecutable()
	{
		return new ScanHandler(this);
	}

	public static class ScanHandler implements SBExecutable
	{
		final ScanSelectedBTSAction action;

		protected ScanHandler(ScanSelectedBTSAction action)
		{
			this.action = action;
		}

		public void execute()
		{
			new Thread()
			{
				public void run()
				{
					NetworkModel network = (NetworkModel) PoseidonRuntime
							.getRuntime().getService(NetworkModel.class);
					// The true argument is passed through unchanged, and its meaning is defined by
					// NetworkModel.
					network.startScan(true);
				}
			}.start();
		}
	}
}
