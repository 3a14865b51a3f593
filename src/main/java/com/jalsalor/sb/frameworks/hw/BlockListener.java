package com.jalsalor.sb.frameworks.hw;

/**
 * Gets the result of blocking or unblocking a cell.
 */
public interface BlockListener {

    void blockCompleted(CellModel cell);

    void blockFailed(CellModel cell);

    void unblockCompleted(CellModel cell);

    void unblockFailed(CellModel cell);
}
