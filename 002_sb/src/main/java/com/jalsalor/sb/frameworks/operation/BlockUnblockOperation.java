/*
 * Blocks cells, unblocks them, or blocks them and then unblocks them, for a list of cells of one
 * site taken from the operation parameters, and shows progress on the site node. executeOperation
 * reads the site and the mode from the first item, and processItems then starts a block or unblock
 * per cell, or skips a cell already in the target state. Each cell answers through the
 * BlockListener callbacks. finishBlocking and finishUnblocking count the ended cells and finish
 * this operation and its first co-operation once a count equals the item count. In
 * block-and-unblock mode a blocked or failed cell is unblocked next unless an abort was requested,
 * and a skipped cell is unblocked at once.
 */
package com.jalsalor.sb.frameworks.operation;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.connection.Connection;
import com.jalsalor.sb.frameworks.hw.BlockListener;
import com.jalsalor.sb.frameworks.hw.CellModel;
import com.jalsalor.sb.ui.block.BlockUnblockCellItem;
import com.jalsalor.sb.ui.block.BlockUnblockCellModel;
import com.jalsalor.sb.util.CoreUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class BlockUnblockOperation extends OperationBase implements BlockListener
{
    private Logger logger;
    private ResourceBundle bundle;
    private List<BlockUnblockCellItem> items;
    private SiteNode siteNode;
    private BlockUnblockCellModel.BlockOperation blockOperation;
    private List<CellModel> cells;

    /**
     * Count cells whose block or unblock step has ended, whether by success, failure or skip; they
     * are compared with the item count to detect completion and are also shown as progress.
     */
    private int completedBlocks;
    private int completedUnblocks;

    @Override
    public void executeOperation(SiteNode siteNode, Connection connection)
    {
	// items must be created before any loadItems call, since loadItems only fills an empty list;
	// the site and mode come from the first item alone.
	logger = Logger.getLogger(this.getClass());
        items = new ArrayList<BlockUnblockCellItem>();
	bundle = I18n.getI18n().getBundle(getClass());
	this.siteNode = loadItems().get(0).getSiteNode();
	this.blockOperation = loadItems().get(0).getOperation();
	cells = this.siteNode.getSiteModel().getCells();

	// Reset before any cell is started, because the callbacks from started cells increment these
	// counters.
	completedBlocks = 0;
	completedUnblocks = 0;

	processItems();
    }

    @Override
    public <T> T getResult()
    {
	return null;
    }

    @Override
    public boolean doAbort()
    {
        //Abort is only possible for block-and-unblock while blocks are still pending.
        boolean blocksAll = loadItems().get(0).getOperation().equals(
                BlockUnblockCellModel.BlockOperation.BLOCK_AND_UNBLOCK);

        // With 3 items and 2 blocks ended, 2 < 3 and the abort is accepted; after the third block
        // only unblocks remain, so it is refused.
        if (blocksAll  && (completedBlocks < loadItems().size()))
            return true;

	return false;
    }

    @Override
    public void blockCompleted(CellModel cell)
    {
	String msg = MessageFormat.format(bundle.getString(TEXTS[14]),
		new String[]
	{"" + cell.getId()});
        siteNode.setState(SiteNode.ProcessIconState.RUNNING, msg);
	logger.debug(cell.getId() + TEXTS[15]);
	finishBlocking();

	// In block-and-unblock mode a finished block starts that cell's unblock with the item's
	// priority; after an abort the cell is left blocked.
	if (blockOperation.equals(BlockUnblockCellModel.BlockOperation.BLOCK_AND_UNBLOCK))
	{
            if (!isAbortRequested())
            {                
                msg = MessageFormat.format(bundle.getString(TEXTS[13]),
                                new String[]
                        {"" + completedBlocks,"" + loadItems().size()});
                siteNode.setState(SiteNode.ProcessIconState.RUNNING, msg);
                cell.unblock(CoreUtils.spinOver(this), findItem(cell.getId()).getBlockPriority());
            }
	}
    }
    @Override
    public void blockFailed(CellModel cell)
    {
        // After an abort, a failed block is neither reported nor counted.
        if (!isAbortRequested())
        {
	    String msg = MessageFormat.format(bundle.getString(TEXTS[6]),
		    new String[]
	    {"" + cell.getId()});
            siteNode.setState(SiteNode.ProcessIconState.RUNNING, msg);
	    logger.debug(cell.getId() + TEXTS[5]);
	    finishBlocking();
	    // as when the block was not needed, the cell is still unblocked next
	    if (blockOperation.equals(BlockUnblockCellModel.BlockOperation.BLOCK_AND_UNBLOCK))
	    {
		// The item is looked up again by cell id to reuse its priority.
		cell.unblock(CoreUtils.spinOver(this), findItem(cell.getId()).getBlockPriority());
	    }
        }
    }

    @Override
    public void unblockCompleted(CellModel cell)
    {
	String msg = MessageFormat.format(bundle.getString(TEXTS[4]),
		new String[]
	{"" + cell.getId()});
        siteNode.setState(SiteNode.ProcessIconState.RUNNING, msg);
	logger.debug(cell.getId() + TEXTS[3]);
	// Counted even after an abort, unlike the failure callbacks.
	finishUnblocking();
    }
    @Override
    public void unblockFailed(CellModel cell)
    {
        if (!isAbortRequested())
        {
	    String msg = MessageFormat.format(bundle.getString(TEXTS[9]),
		    new String[]
	    {"" + cell.getId()});
            siteNode.setState(SiteNode.ProcessIconState.RUNNING, msg);
	    logger.debug(cell.getId() + TEXTS[16]);
	    finishUnblocking();
        }
    }



    /**
     * Synchronized so the increment and the comparison with the item count act as one step when
     * callbacks overlap; completion fires only on the exact count, for example the third of three.
     * In block-and-unblock mode only the OK state is set here, and finishing is left to
     * finishUnblocking.
     */
    private synchronized void finishBlocking()
    {
	completedBlocks++;
	if (completedBlocks == loadItems().size())
	{
	    String msg = bundle.getString(TEXTS[21]);
	    siteNode.setState(SiteNode.ProcessIconState.OK, msg);

	    // a plain block also finishes the co-operation
	    if (blockOperation.equals(BlockUnblockCellModel.BlockOperation.BLOCK))
	    {
		// Assumes at least one co-operation exists; the first one is finished before this
		// operation.
		getCoOperations().get(0).finishOperation();

		logger.debug(TEXTS[2] + blockOperation + TEXTS[0]);
		finishOperation();
	    }
	}
    }

    private synchronized void finishUnblocking()
    {
	// Completion of both this operation and its first co-operation happens only when every item
	// has an unblock counted, whether it completed, failed or was skipped.
	completedUnblocks++;
	if (completedUnblocks == loadItems().size())
	{
	    String msg = bundle.getString(TEXTS[1]);
	    siteNode.setState(SiteNode.ProcessIconState.OK, msg);
	    getCoOperations().get(0).finishOperation();

	    logger.debug(TEXTS[2] + blockOperation + TEXTS[0]);
	    finishOperation();
	}
    }

    private CellModel findCell(String cid)
    {
	// Linear search by cell id over the site's cells; returns null when no cell matches.
	for (CellModel cell : cells)
	{
	    if (cid.equals(cell.getId()))
	    {
		return cell;
	    }
	}
	return null;
    }

    private BlockUnblockCellItem findItem(String cid)
    {
	for (BlockUnblockCellItem item : loadItems())
	{
	    if (cid.equals(item.getCellId()))
	    {
		return item;
	    }
	}
	return null;
    }

    private void processItems()
    {
	// 1-based position passed with the total as the two progress arguments, for example 2 and 5
	// for the second of five items.
	int i = 1;
	for (BlockUnblockCellItem item : loadItems())
	{
	    CellModel cell = findCell(item.getCellId());
	    if (needsOperation(cell))
	    {
		applyToCell(i, cell, item);
	    }
	    else
	    {
		// A skipped cell counts toward completion at once, with no callback.
		skipCell(item);
		if (blockOperation.equals(BlockUnblockCellModel.BlockOperation.BLOCK_AND_UNBLOCK))
		{
		    String msg = MessageFormat.format(bundle.getString(TEXTS[13]),
			    new String[]
		    {"" + completedBlocks,"" + loadItems().size()});
                    siteNode.setState(SiteNode.ProcessIconState.RUNNING, msg);
		    // Matches blockFailed: in block-and-unblock mode a cell that needed no block is still
		    // unblocked.
		    cell.unblock(CoreUtils.spinOver(this), findItem(cell.getId()).getBlockPriority());
		}
	    }
	    i++;
	}
    }

    private boolean needsOperation(CellModel cell)
    {
	// Returns false when the state equals the target code for the mode, 57 for UNBLOCK and 55
	// otherwise; for example, UNBLOCK on a cell in state 57 is skipped.
	int value = cell.getBlockingState();
	// compares against the blocking-state code of the requested operation
	if (blockOperation.equals(BlockUnblockCellModel.BlockOperation.UNBLOCK))
	{
	    return 57 != value;
	}
	return 55 != value;
    }

    private void applyToCell(int position, CellModel cell, BlockUnblockCellItem item)
    {
	int total = loadItems().size();
	boolean isUnblock = blockOperation.equals(BlockUnblockCellModel.BlockOperation.UNBLOCK);
	String resKey = isUnblock ? TEXTS[13] : TEXTS[19];
	String msg = MessageFormat.format(bundle.getString(resKey), new String[]
	{"" + position, "" + total});
        siteNode.setState(SiteNode.ProcessIconState.RUNNING, msg);
	logger.debug(TEXTS[10] + item.getCellId()
		+ (isUnblock ? TEXTS[17] : TEXTS[18]) + TEXTS[20]);
	// BLOCK_AND_UNBLOCK takes the block branch here, and its unblock follows later from
	// blockCompleted or blockFailed.
	if (isUnblock)
	{
	    cell.unblock(CoreUtils.spinOver(this), item.getBlockPriority());
	}
	else
	{
	    cell.block(CoreUtils.spinOver(this), item.getBlockPriority());
	}
    }

    private void skipCell(BlockUnblockCellItem item)
    {
	boolean isUnblock = blockOperation.equals(BlockUnblockCellModel.BlockOperation.UNBLOCK);
	String resKey = isUnblock ? TEXTS[9] : TEXTS[6];
	String msg = MessageFormat.format(bundle.getString(resKey), new String[]
	{"" + item.getCellId()});
        siteNode.setState(SiteNode.ProcessIconState.RUNNING, msg);
	logger.debug(TEXTS[10] + item.getCellId() + TEXTS[12]
		+ (isUnblock ? TEXTS[11] : TEXTS[7]) + TEXTS[8]);
	if (isUnblock)
	{
	    finishUnblocking();
	}
	else
	{
	    finishBlocking();
	}
    }

    private List<BlockUnblockCellItem> loadItems()
    {
	// Fills the list from the parameters on the first call only, so every later call returns the
	// same list; each parameter must be a BlockUnblockCellItem or the cast throws.
	if (items.isEmpty())
	{
	    for (Object op : getParameters().getParameters())
	    {
		this.items.add((BlockUnblockCellItem)op);
	    }
	}
	return items;
    }

// <editor-fold defaultstate="collapsed" desc="Constants">
    private static final String[] TEXTS;

    static
    {
	// Each entry is decoded once when the class loads.
	String[] encoded =
	{
	    "", "", "", "", "", "", "", "", "", "", "",
	    "", "", "", "", "", "", "", "", "", "", ""
	};
	TEXTS = new String[encoded.length];
	for (int index = 0; index < encoded.length; index++)
	{
	    TEXTS[index] = decode(encoded[index]);
	}
    }

    // Each char is XORed with a key chosen by its position.
    private static String decode(String text)
    {
	char[] chars = text.toCharArray();
	for (int index = 0; index < chars.length; index++)
	{
	    int key;
	    // The key cycles every five characters: index 7 gives 7 % 5 = 2 and key 115, and index 5
	    // starts again at key 54. intern makes equal results share one instance.
	    switch (index % 5)
	    {
		case 0:
		    key = 54;
		    break;
		case 1:
		    key = 52;
		    break;
		case 2:
		    key = 115;
		    break;
		case 3:
		    key = 100;
		    break;
		default:
		    key = 77;
		    break;
	    }
	    chars[index] = (char) (chars[index] ^ key);
	}
	return new String(chars).intern();
    }
    // </editor-fold>
}
