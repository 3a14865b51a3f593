/*
 * Blocks, unblocks, or blocks then unblocks a set of cells on one site, each given as a
 * BlockUnblockCellItem in the parameters. The first item's site node and operation kind apply to
 * the whole batch. blockUnblockCells sends one request per cell, and the cell answers through the
 * block or unblock callbacks. A cell already in the target state is counted as failed without a
 * request. Every outcome bumps a block or unblock counter. The operation ends when the counter for
 * its last step reaches the item count.
 */
package com.jalsalor.sb.frameworks.operation;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.connection.Connection;
import com.jalsalor.sb.frameworks.hw.BlockListener;
import com.jalsalor.sb.frameworks.hw.CellModel;
import com.jalsalor.sb.frameworks.hw.SiteModel;
import com.jalsalor.sb.ui.block.BlockUnblockCellItem;
import com.jalsalor.sb.ui.block.BlockUnblockCellModel;
import com.jalsalor.sb.util.CoreUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class BlockUnblockOperation extends OperationBase implements BlockListener{

    private BlockUnblockCellModel.BlockOperation myOperation;
    private List<CellModel> myCurrentCells;
    private ResourceBundle myBundle;
    /**
     * Outcomes counted per step; completion is decided by comparing them with the item count.
     */
    private int myTotalBlockedCount;
    private int myTotalUnblockedCount;
    private SiteNode mySiteNode;
    private List<BlockUnblockCellItem> myItems;
    /**
     * Set by any failed or skipped cell and reset only in executeOperation, so a single failure
     * makes the final state FAILED.
     */
    private boolean myFailed;

    @Override
    public void executeOperation(SiteNode node, Connection conn) {
        // No constructor sets these fields, so executeOperation must run before any callback,
        // doAbort or getBlockUnblockItems call, since myItems is created here.
        myLogger = Logger.getLogger(getClass());
        myItems = new ArrayList<>();
        myBundle = I18n.getI18n().getBundle(getClass());
        // At least one item is required; the first item's site node and operation are taken for
        // the whole batch.
        mySiteNode = ((BlockUnblockCellItem)getBlockUnblockItems().get(0)).getSiteNode();
        myOperation = ((BlockUnblockCellItem)getBlockUnblockItems().get(0)).getOperation();
        SiteModel site = mySiteNode.getSiteModel();
        myCurrentCells = site.getCells();
        myTotalBlockedCount = 0;
        myTotalUnblockedCount = 0;
        myFailed = false;

        blockUnblockCells();
    }

    @Override
    public <T> T getResult() {
        return null;
    }

    @Override
    public boolean doAbort() {
        // Returns true only for BLOCK_AND_UNBLOCK while not every block outcome has been counted.
        // For example, with 3 items and 1 counted it returns true, and with 3 counted it returns
        // false. Every other kind returns false.
        if (((BlockUnblockCellItem)getBlockUnblockItems().get(0)).getOperation().
                equals(BlockUnblockCellModel.BlockOperation.BLOCK_AND_UNBLOCK) &&
                myTotalBlockedCount < getBlockUnblockItems().size()) {
            return true;
        }
        return false;
    }

    @Override
    public void blockCompleted(CellModel cell){
        String tmp = myBundle.getString("BlockUnblock.BlockReady");
        String msg = MessageFormat.format(tmp, "" + cell.getId());
        mySiteNode.setState(SiteNode.ProcessIconState.RUNNING, msg);
        myLogger.debug(cell.getId() + " Block completed.");
        // The block is counted even when abort is requested; only the unblock step is skipped.
        addOneToTotalBlockedCount();
        if (myOperation.equals(BlockUnblockCellModel.BlockOperation.BLOCK_AND_UNBLOCK) && !isAbortRequested()) {
            tmp = myBundle.getString("BlockUnblock.UnblockTotal");
            // Progress shows the blocks counted so far against the item count, not the position of
            // the cell being unblocked.
            msg = MessageFormat.format(tmp, "" + myTotalBlockedCount, "" + getBlockUnblockItems().size());
            mySiteNode.setState(SiteNode.ProcessIconState.RUNNING, msg);
            cell.unblock(CoreUtils.spinOver(this), getCellItem(cell.getId()).getBlockPriority());
        }
    }

    @Override
    public void blockFailed(CellModel cell){
        // When abort has been requested, the failure is neither counted nor followed by an
        // unblock.
        if (!isAbortRequested()){
            String tmp = myBundle.getString("BlockUnblock.BlockFailed");
            String msg = MessageFormat.format(tmp, "" + cell.getId());
            mySiteNode.setState(SiteNode.ProcessIconState.RUNNING, msg);
            myLogger.debug(cell.getId() + " Block failed.");
            myFailed = true;
            addOneToTotalBlockedCount();
            // as when the block was not needed, the cell is still unblocked next
            if (myOperation.equals(BlockUnblockCellModel.BlockOperation.BLOCK_AND_UNBLOCK)) {
                cell.unblock(CoreUtils.spinOver(this), getCellItem(cell.getId()).getBlockPriority());
            }
        }
    }

    @Override
    public void unblockCompleted(CellModel cell){
        String tmp = myBundle.getString("BlockUnblock.UnblockReady");
        String msg = MessageFormat.format(tmp, "" + cell.getId());
        mySiteNode.setState(SiteNode.ProcessIconState.RUNNING, msg);
        myLogger.debug(cell.getId() + " Unblock completed.");
        addOneToTotalUnblockedCount();
    }

    @Override
    public void unblockFailed(CellModel cell){
        if (!isAbortRequested()){
            myFailed = true;
            String tmp = myBundle.getString("BlockUnblock.UnblockFailed");
            String msg = MessageFormat.format(tmp, "" + cell.getId());
            mySiteNode.setState(SiteNode.ProcessIconState.RUNNING, msg);
            myLogger.debug(cell.getId() + " Unblock failed.");
            addOneToTotalUnblockedCount();
        }
    }

    /**
     * Synchronized so that the increment and the equality test act as one step when callbacks come
     * from several threads. The == test runs the completion branch once, when the count first
     * equals the item count. With 3 items, the third outcome sets the final state; BLOCK also
     * finishes the first co-operation and this operation, while BLOCK_AND_UNBLOCK waits for the
     * unblock count.
     */
    private synchronized void addOneToTotalBlockedCount() {
        myTotalBlockedCount ++;
        if (myTotalBlockedCount == getBlockUnblockItems().size()) {
            String msg = myFailed ? myBundle.getString("BlockUnblock.BlockCompletedWithFailures") : myBundle.getString("BlockUnblock.BlockCompleted");
            mySiteNode.setState((myFailed ? SiteNode.ProcessIconState.FAILED : SiteNode.ProcessIconState.OK), msg);
            if (myOperation.equals(BlockUnblockCellModel.BlockOperation.BLOCK)) {
                ((OperationBase) getCoOperations().get(0)).finishOperation();
                myLogger.debug("Operation " + myOperation + " completed.");
                finishOperation();
            }
        }
    }

    /**
     * Ends every operation kind that has an unblock step. The count includes cells skipped by
     * addFailed, so it still reaches the total.
     */
    private synchronized void addOneToTotalUnblockedCount() {
        myTotalUnblockedCount ++;
        if (myTotalUnblockedCount == getBlockUnblockItems().size()) {
            String msg = myFailed ? myBundle.getString("BlockUnblock.UnblockCompletedWithFailures") : myBundle.getString("BlockUnblock.UnblockCompleted");
            mySiteNode.setState((myFailed ? SiteNode.ProcessIconState.FAILED : SiteNode.ProcessIconState.OK), msg);
            ((OperationBase) getCoOperations().get(0)).finishOperation();
            myLogger.debug("Operation " + myOperation + " completed.");
            finishOperation();
        }
    }

    /**
     * Returns null when the site model has no cell with that id, and blockUnblockCells passes that
     * null on. Each item's id must therefore exist in the site.
     */
    private CellModel getCell(String cellId){
        for (CellModel cell:myCurrentCells){
            if (cellId.equals(cell.getId())){
                return cell;
            }
        }

        return null;
    }

    private BlockUnblockCellItem getCellItem(String cellId) {
        for (BlockUnblockCellItem item:getBlockUnblockItems()){
            if (cellId.equals(item.getCellId())){
                return item;
            }
        }

        return null;
    }

    /**
     * blockId numbers the items from 1 in parameter order, skipped ones included, and only feeds
     * the progress message.
     */
    private void blockUnblockCells(){
        int blockId = 1;
        for (BlockUnblockCellItem item:getBlockUnblockItems()){
            CellModel cell = getCell(item.getCellId());
            if (isBlockUnblockNeeded(cell)) {
                doBlockUnblock(blockId, cell, item);
            } else {
                addFailed(item);
                // if block was not needed we still need to unblock the cell next
                if (myOperation.equals(BlockUnblockCellModel.BlockOperation.BLOCK_AND_UNBLOCK)) {
                    String tmp = myBundle.getString("BlockUnblock.UnblockTotal");
                    String msg = MessageFormat.format(tmp, "" + myTotalBlockedCount, "" + getBlockUnblockItems().size());
                    mySiteNode.setState(SiteNode.ProcessIconState.RUNNING, msg);
                    // For a skipped cell in BLOCK_AND_UNBLOCK, addFailed has already counted it as
                    // a block outcome. Sending the unblock here lets the unblock count still reach
                    // the total.
                    cell.unblock(CoreUtils.spinOver(this), getCellItem(cell.getId()).getBlockPriority());
                }
            }
            blockId ++;
        }
    }

    /**
     * For UNBLOCK a cell needs work unless its blocking state is 57; for BLOCK and
     * BLOCK_AND_UNBLOCK it needs work unless the state is 55.
     */
    private boolean isBlockUnblockNeeded(CellModel cell) {
        int blockingState = cell.getBlockingState();
        if (myOperation.equals(BlockUnblockCellModel.BlockOperation.UNBLOCK)) {
            return 57 != blockingState;
        }
        return 55 != blockingState;
    }

    private void doBlockUnblock(int id, CellModel currentCell, BlockUnblockCellItem item) {
        int totalCount = getBlockUnblockItems().size();
        boolean unblock = myOperation.equals(BlockUnblockCellModel.BlockOperation.UNBLOCK);
        String key = unblock ? "BlockUnblock.UnblockTotal" : "BlockUnblock.BlockTotal";
        String msg = MessageFormat.format(myBundle.getString(key), "" + id, "" + totalCount);
        mySiteNode.setState(SiteNode.ProcessIconState.RUNNING, msg);
        myLogger.debug("Cell " + item.getCellId() + (unblock ? " Unblocking " : " Blocking ") + "started.");
        // Only UNBLOCK sends an unblock here; BLOCK_AND_UNBLOCK starts with a block and unblocks
        // from the block callbacks.
        if (unblock) {
            currentCell.unblock(CoreUtils.spinOver(this), item.getBlockPriority());
        } else {
            currentCell.block(CoreUtils.spinOver(this), item.getBlockPriority());
        }
    }

    /**
     * Marks the whole run failed and counts the skipped cell toward the step it would have taken,
     * so completion is still reached.
     */
    private void addFailed(BlockUnblockCellItem item) {
        myFailed = true;
        boolean unblock = myOperation.equals(BlockUnblockCellModel.BlockOperation.UNBLOCK);
        String key = unblock ? "BlockUnblock.UnblockFailed" : "BlockUnblock.BlockFailed";
        String msg = MessageFormat.format(myBundle.getString(key), "" + item.getCellId());
        mySiteNode.setState(SiteNode.ProcessIconState.RUNNING, msg);
        myLogger.debug("Cell " + item.getCellId() + " state has changed after last scan, " + (unblock ? " Unblock " : " Block ") + " not needed.");
        if (unblock) {
            addOneToTotalUnblockedCount();
        } else {
            addOneToTotalBlockedCount();
        }
    }

    @SuppressWarnings("unchecked")
    private List<BlockUnblockCellItem> getBlockUnblockItems() {
        // Items are copied once from the parameters in iteration order. If there are none, the
        // list stays empty and the copy is tried again on each call.
        if (myItems.isEmpty()) {
            for (Iterator i =getParameters().getParameters().iterator(); i.hasNext();) {
                myItems.add((BlockUnblockCellItem) i.next());
            }
        }
        return myItems;
    }
}
