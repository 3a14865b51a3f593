/*
 * Replacement of the Poseidon framework's cached thread: a plain thread.
 */
package com.nokia.em.poseidon.util.concurrency;

public class CachedThread extends Thread {

    public CachedThread() {
    }

    public CachedThread(Runnable target, String name) {
        super(target, name);
    }
}
