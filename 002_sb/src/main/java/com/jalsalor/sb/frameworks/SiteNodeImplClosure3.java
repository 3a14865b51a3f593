/*
 * Runnable that gets a new authentication for the site from its network model, based on the site's
 * current connection, and stores it on the site.
 */
package com.jalsalor.sb.frameworks;

class SiteNodeImplClosure3 implements Runnable {
	final SiteNodeImpl site;

	SiteNodeImplClosure3(SiteNodeImpl site) {
		this.site = site;
	}

	@Override
	public void run() {
		SiteNodeImpl.setAuthentication(this.site, (SiteNodeImpl.getNetworkModel(this.site)).getNewAuthentication(
				SiteNodeImpl.getConnection(this.site), this.site));
	}
}
