/*
 * Runnable that connects the given site to its peer when it runs, letting the connection step run
 * later or on another thread.
 */
package com.jalsalor.sb.frameworks;

class SiteNodeImplClosure2 implements Runnable {
	final SiteNodeImpl site;

	final SiteNodeImpl peer;

	SiteNodeImplClosure2(SiteNodeImpl site, SiteNodeImpl peer) {
		this.site = site;
		this.peer = peer;
	}

	@Override
	public void run() {
		SiteNodeImpl.connectPeer(this.site, this.peer);
	}
}
