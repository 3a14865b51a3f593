/*
 * Stand-in for the BTS library's snapshot service (the project's SnapshotAdapter does nothing).
 */
package com.nokia.em.bts.rp.master.snapshot;

import java.net.URL;
import java.util.LinkedList;

public interface SnapshotManager {

    void addSnapshotSaver(SnapshotSaver saver);
    void removeSnapshotSaver(SnapshotSaver saver);
    LinkedList getSnapShotSavers();
    URL getSnapshotOpenLocation();
    boolean isSnapshotOpening();
    void saveCancelled(SnapshotSaver saver);
    void saveCompleted(SnapshotSaver saver);
    void taskNameUpdateforUI(String orignalTaskName, String newTaskName);
    void taskStarted(String startedTask, int status, int timeout, boolean localise);
    void taskUpdated(String updatedTask, int status, boolean localise);
    boolean isConnectionInterrupted();

}
