/*
 * Runnable that applies a new icon state and state text to the owner site, then notifies the
 * network model about the other site and logs the state text. Detail text, the active flag and
 * progress are updated only while the shared counter on ProcessIconState is zero. The counter is
 * static, so one site's update affects every later run for all sites.
 */
package com.jalsalor.sb.frameworks;

import com.jalsalor.sb.frameworks.network.NetworkModel;

class SiteNodeImplClosure7 implements Runnable {
	final SiteNodeImpl otherSite;

	final SiteNodeImpl owner;

	final SiteNode.ProcessIconState processIconState;

	final String stateText;

	final String detail;

	private static final String logPrefix = "".intern();

	/**
	 * Argument order differs from the field order: the owner comes first and the other site comes
	 * last.
	 */
	SiteNodeImplClosure7(SiteNodeImpl owner, SiteNode.ProcessIconState processIconState, String stateText,
			String detail, SiteNodeImpl otherSite) {
		this.owner = owner;
		this.processIconState = processIconState;
		this.stateText = stateText;
		this.detail = detail;
		this.otherSite = otherSite;
	}

	@Override
	public void run() {
		// The counter is read before anything changes, so this run decides on its value at the
		// start.
		int checkCount = SiteNode.ProcessIconState.checkCount;
		SiteNodeImpl.setProcessIconState(this.owner, this.processIconState);
		SiteNodeImpl.setStateText(this.owner, this.stateText);

		// Example: with the counter at 0 and a nonzero NetworkModel.instanceCount, this block runs
		// and the counter becomes 1; a later run reads 1 and skips the block but still sets the
		// icon and the text.
		if (checkCount == 0) {
			// processIconState must not be null, because it is read back here and equals is called
			// on it. A site is deactivated when its new state is anything but RUNNING.
			if (!SiteNodeImpl.getProcessIconState(this.owner).equals(SiteNode.ProcessIconState.RUNNING)) {
				SiteNodeImpl.setActive(this.owner, false);
			}

			SiteNodeImpl.setDetail(this.owner, this.detail);
			// The node's progress is added before updateProgress, so the refresh includes this
			// node.
			SiteNodeImpl.getProgress(this.owner).addProgress(SiteNodeImpl.getNodeProgress(this.owner));
			SiteNodeImpl.updateProgress(this.owner);
		}

		SiteNodeImpl.getNetworkModel(this.owner).notifyOperationChange(
				this.otherSite);
		SiteNodeImpl.getLogger().debug(logPrefix + this.stateText);

		// With instanceCount at 0 the counter stays 0, so the detail and progress block runs on
		// every update.
		if (NetworkModel.instanceCount != 0) {
			checkCount++;
			SiteNode.ProcessIconState.checkCount = checkCount;
		}
	}
}
