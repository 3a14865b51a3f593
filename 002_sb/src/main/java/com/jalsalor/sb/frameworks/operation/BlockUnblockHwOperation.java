/*
 * Hardware operation that, once the configuration build succeeds, stores the built site model and
 * BTS type on the node and then starts a cell block/unblock operation with the same parameters.
 * The two are linked as co-operations of each other. An abort goes to the child once it has
 * started, and to HWOperation before that.
 */
package com.jalsalor.sb.frameworks.operation;

import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.hw.HWFactory;
import com.jalsalor.sb.frameworks.hw.SiteModel;

public class BlockUnblockHwOperation extends HWOperation {

	private boolean unblockStarted = false;

	public BlockUnblockHwOperation(SiteNode node) {
		super(node);
	}

	@Override
	public void buildSucceeded() {
		if (!isAbortRequested()) {
			SiteModel site = HWFactory.createSite(this.myBTSConfigurationManager
					.getSite());
			this.myNode.setSiteModel(site);
			this.myNode.setBTSType(HWFactory.createManagerType(site));

			Operation op = OperationFactory.createOperation(this.myNode,
					ExecutableOperation.CELL_BLOCK_UNBLOCK, null);
			op.setParameters(getParameters());
			op.addCoOperation(this);
			addCoOperation(op);
			op.execute(this.myNode, this.myConnection);
			// Set only after the child is started; from then on doAbort delegates to it.
			this.unblockStarted = true;
		} else {
			finishOperation();
		}
	}

	@Override
	public boolean doAbort() {
		boolean doAbort = false;

		if (this.unblockStarted) {
			// Returns the child's abort result; the child is taken to be the first registered
			// co-operation.
			doAbort = ((Operation) getCoOperations().get(0)).abort();
		} else {
			doAbort = super.doAbort();
		}
		return doAbort;
	}
}
