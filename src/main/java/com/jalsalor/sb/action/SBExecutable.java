package com.jalsalor.sb.action;

/**
 * Something an action runs: a launcher, a controller or an operation starter.
 */
public interface SBExecutable {

    /**
     * Runs the task of the action.
     */
    void execute();
}
