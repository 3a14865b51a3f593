package com.jalsalor.sb.frameworks.hw;

import java.util.Map;

import javax.swing.Icon;

/**
 * Cell model interface
 */
public interface CellModel {

    public String getId();

    public String getName();

    public Map<String, String> getAttributes();

    /**
     * Returns an Icon that reflects the cell physical state or
     * null for some blocked and deferred-block states
     */
    public Icon getCellStateIcon();

    public String getBlockingStateText();

    public int getBlockingState();

    public boolean isCellStateFaulty();

    public boolean isCellStateUnknown();

    public boolean isCellStateBlocked();

    public boolean isCellStateDeferred();

    public boolean isCellBlockingStateUnknown();

    public Icon getBlockingStateIcon();

    public Icon getAdministrativeStateIcon();

    /**
     * Blocks selected cell.
     */
    public void block(BlockListener listener, int priority);

    /**
     * Unblocks selected cell.
     */
    public void unblock(BlockListener listener, int priority);

    /**
     * Destroys this model. Call this to cleanly remove this object.
     */
    public void destroy();
}
