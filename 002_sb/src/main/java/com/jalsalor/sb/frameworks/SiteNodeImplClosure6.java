/*
 * Runnable that marks the site FAILED with a message looked up in the site's string resources,
 * then flags its operation group as executed.
 */
package com.jalsalor.sb.frameworks;

class SiteNodeImplClosure6 implements Runnable {
	final SiteNodeImpl site;

	private static final String resourceKey = "".intern();

	SiteNodeImplClosure6(SiteNodeImpl site) {
		this.site = site;
	}

	@Override
	public void run() {
		this.site.setState(SiteNode.ProcessIconState.FAILED, SiteNodeImpl.getStrings(
				this.site).getString(resourceKey));
		SiteNodeImpl.getOperationGroup(this.site).setExecuted();
	}
}
