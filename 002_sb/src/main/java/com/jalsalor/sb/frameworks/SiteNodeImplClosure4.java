/*
 * Runnable that marks the site FAILED, keeping its current state text, and then marks its
 * operation group as executed.
 */
package com.jalsalor.sb.frameworks;

class SiteNodeImplClosure4 implements Runnable {
	final SiteNodeImpl site;

	SiteNodeImplClosure4(SiteNodeImpl site) {
		this.site = site;
	}

	@Override
	public void run() {
		this.site.setState(SiteNode.ProcessIconState.FAILED, this.site.getState());
		// Done after the FAILED state is set, so anything that sees the group executed finds the
		// failure already recorded.
		SiteNodeImpl.getOperationGroup(this.site).setExecuted();
	}
}
