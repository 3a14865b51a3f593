/*
 * Watches a site's model and, once the site's operation group has been executed, logs a debug
 * line, closes the site's current progress through the runtime's progress service and disconnects
 * the site. Every model update that arrives after execution repeats both steps.
 */
package com.jalsalor.sb.frameworks;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.model.Model;
import com.nokia.em.poseidon.frameworks.model.ModelObserver;
import com.jalsalor.sb.ui.progress.SBProgress;

class SiteNodeImplClosure implements ModelObserver {
	final SiteNodeImpl site;

	private static final String logMessage = "".intern();

	SiteNodeImplClosure(SiteNodeImpl site) {
		this.site = site;
	}

	@Override
	public void modelUpdated(Model model) {
		// once the operation group has finished, close the progress and disconnect
		if (SiteNodeImpl.getOperationGroup(this.site).isExecuted()) {
			// Written to the debug log each time the executed group is seen.
			SiteNodeImpl.getLogger().debug(logMessage);
			((SBProgress) PoseidonRuntime
					.getRuntime().getService(SBProgress.class))
				.finishCurrentProgress(this.site);

			// Runs after the progress has been finished, so the progress closes even if
			// disconnecting fails.
			this.site.disconnect();
		}
	}
}
