/*
 * Extends HWOperation with a follow-up step. Once the hardware build succeeds, it stores a fresh
 * site model on the node and starts a CELL_BLOCK_UNBLOCK operation with the same parameters, each
 * operation registered as the other's co-operation. If an abort was requested first, it just
 * finishes.
 */
package com.jalsalor.sb.frameworks.operation;

import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.hw.HWFactory;
import com.jalsalor.sb.frameworks.hw.SiteModel;

/**
 * Operation for BlockUnblock cells with HW changes.
 */
public class BlockUnblockHwOperation extends HWOperation {

    private boolean mySHWcanDone = false;

    public BlockUnblockHwOperation(SiteNode node) {
        super(node);
    }

    @Override
   public void buildSucceeded() {
       if (!isAbortRequested()) {
           //Start BlockUnblock Operation
           SiteModel site = HWFactory.createSite(myBTSConfigurationManager.getSite());
           myNode.setSiteModel(site);
           myNode.updateBTSTypeFromSiteVersion();

           Operation blockUnblock = OperationFactory.createOperation(myNode,ExecutableOperation.CELL_BLOCK_UNBLOCK, null);
           blockUnblock.setParameters(getParameters());
           blockUnblock.addCoOperation(this);
           addCoOperation(blockUnblock);
           blockUnblock.execute(myNode, myConnection);
           mySHWcanDone = true;
       } else {
           finishOperation();
       }
    }

    @Override
    public boolean doAbort() {
        // After the child operation starts, abort is passed to it, which relies on the child being
        // this operation's first co-operation. Before that, the base abort applies.
        if (mySHWcanDone) {
            return ((Operation) getCoOperations().get(0)).abort();
        }
        return super.doAbort();
    }
}
