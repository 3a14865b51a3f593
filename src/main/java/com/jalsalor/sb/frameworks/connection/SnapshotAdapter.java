/*
 * Implements SnapshotManager with no behavior: every method ignores its arguments, and the queries
 * report nothing to find.
 */
package com.jalsalor.sb.frameworks.connection;

import com.nokia.em.bts.rp.master.snapshot.SnapshotManager;
import com.nokia.em.bts.rp.master.snapshot.SnapshotSaver;

import java.net.URL;
import java.util.LinkedList;

/**
 * SnapshotAdapter does nothing
 */
public class SnapshotAdapter implements SnapshotManager {

    public void addSnapshotSaver(SnapshotSaver ss) {
    }

    @Override
    public LinkedList getSnapShotSavers() {
        // Returns null rather than an empty list, so callers must check for null before iterating.
        return null;
    }

    public URL getSnapshotOpenLocation() {
        return null;
    }

    /**
     * Reporting false means no snapshot is ever shown as opening.
     */
    public boolean isSnapshotOpening() {
        return false;
    }

    public void removeSnapshotSaver(SnapshotSaver ss) {
    }

    public void saveCancelled(SnapshotSaver saver) {
    }

    public void saveCompleted(SnapshotSaver saver) {
    }

    public void taskNameUpdateforUI(String orignalTaskName, String newTaskName) {
    }

    public void taskStarted(String startedTask, int status, int timeout, boolean localise) {
    }

    public void taskUpdated(String updatedTask, int status, boolean localise) {
    }

    /**
     * Always reports the connection as not interrupted.
     */
    public boolean isConnectionInterrupted() {
        return false;
    }
}
