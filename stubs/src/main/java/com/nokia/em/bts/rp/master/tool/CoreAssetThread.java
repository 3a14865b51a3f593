/*
 * Replacement of the BTS library's worker: start() runs construct() on a new thread.
 */
package com.nokia.em.bts.rp.master.tool;

public abstract class CoreAssetThread {

    public void start() {
        new Thread(this::construct, "CoreAssetThread").start();
    }

    protected abstract Object construct();
}
