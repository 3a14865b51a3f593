/*
 * Starts the BTS manager through the network model on a background thread, so execute returns
 * without waiting and reports no result or failure to its caller.
 */
package com.jalsalor.sb.action.impl;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.frameworks.network.NetworkModel;

public class StartBTSManagerAction extends SBAction
{

	public StartBTSManagerAction()
	{
		super(StartBTSManagerAction.class);
	}

	protected BTSManagerStartHandler createExecutable()
	{
		return new BTSManagerStartHandler(this);
	}

	public static class BTSManagerStartHandler implements SBExecutable
	{
		final StartBTSManagerAction action;

		protected BTSManagerStartHandler(StartBTSManagerAction action)
		{
			this.action = action;
		}

		public void execute()
		{
			// A new thread is created on each call, so repeated execution can run several starts
			// at the same time.
			new Thread()
			{
				public void run()
				{
					NetworkModel network = (NetworkModel) PoseidonRuntime
							.getRuntime().getService(NetworkModel.class);
					network.startBTSManager();
				}
			}.start();
		}
	}

}
