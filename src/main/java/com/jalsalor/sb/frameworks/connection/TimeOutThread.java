/*
 * Sleeps for a set time and then wakes every thread waiting on the listener's monitor, so waiters
 * give up after the timeout instead of waiting forever.
 */
package com.jalsalor.sb.frameworks.connection;

import com.nokia.em.poseidon.util.concurrency.CachedThread;

/**
 * Class to stop waiting for notifiers.
 */
public class TimeOutThread extends CachedThread {

    private Object myListener;
    private int myTimeout;

    public TimeOutThread(Object listener, int timeout) {
        myListener = listener;
        // Sets a floor of 500 milliseconds; a timeout of 100, 0 or a negative number becomes 500.
        if (timeout < 500) {
            myTimeout = 500;
        } else {
            myTimeout = timeout;
        }
    }

    public void run() {
        try {
            Thread.sleep(myTimeout);
            // notifyAll needs the listener's monitor to be held, so the call is made inside this
            // block.
            synchronized (myListener) {
                myListener.notifyAll();
            }
        } catch (InterruptedException e) {
        }
    }
}
