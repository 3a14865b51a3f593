/*
 * Stand-in for the BTS library's snapshot saver (only passed through the project's no-op SnapshotAdapter).
 */
package com.nokia.em.bts.rp.master.snapshot;

public class SnapshotSaver {
}
