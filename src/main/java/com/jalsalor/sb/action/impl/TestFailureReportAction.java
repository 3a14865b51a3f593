/*
 * An action whose execution only constructs a TestReportController, so any display or other
 * behaviour comes from that constructor.
 */
package com.jalsalor.sb.action.impl;

import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.ui.testreport.TestReportController;

public class TestFailureReportAction extends SBAction<SBExecutable>
{
	public TestFailureReportAction()
	{
		super(TestFailureReportAction.class);
	}

	protected SBExecutable createExecutable()
	{
		return new FailureTestReportLauncher(this);
	}

	public static class FailureTestReportLauncher implements SBExecutable
	{

		final TestFailureReportAction action;

		protected FailureTestReportLauncher(TestFailureReportAction action)
		{
			this.action = action;
		}

		public void execute()
		{
			// The new controller is not stored or used further by this method.
			TestReportController reportController = new TestReportController();
		}
	}
}
