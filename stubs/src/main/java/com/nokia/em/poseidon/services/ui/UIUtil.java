/*
 * Stand-in for the Poseidon host's Swing helper.
 */
package com.nokia.em.poseidon.services.ui;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

public class UIUtil {

    /**
     * Runs the task on the event dispatch thread and waits for it; on that thread it runs at once.
     */
    public static void runAndWaitOnEDT(Runnable task) {
        if (EventQueue.isDispatchThread()) {
            task.run();
            return;
        }
        try {
            EventQueue.invokeAndWait(task);
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted while waiting for the event dispatch thread", e);
        }
        catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        }
    }
}
