package com.jalsalor.sb.ui.block;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.SiteType;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.ui.base.SBDialogControllerBase;
import com.jalsalor.sb.ui.block.nonlte.NonLTEBlockUnblockCellView;

/**
 * Controller of the dialog that blocks and unblocks the cells of the highlighted site. Non-LTE sites get the
 * view with the call priority.
 */
public class BlockUnblockCellController extends SBDialogControllerBase
{
    public BlockUnblockCellController()
    {
        super();
        NetworkModel network = (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);
        SiteNode site = network.getHighlightedSites().get(0);
        setModel(new BlockUnblockCellModel());
        if (SiteType.Manager.LTEMGR.getType().equals(site.getBTSType()))
        {
            setView(new BlockUnblockCellView(this));
        }
        else
        {
            setView(new NonLTEBlockUnblockCellView(this));
        }
        setVisible(true);
    }
}
