/*
 * Stand-in for the Poseidon host's lifecycle manager. A close request asks every CloseListener; when all agree,
 * the LifecycleListeners are told CLOSED, the application is shut down, the main window disposed and the
 * program ended.
 */
package com.nokia.em.poseidon.plugin.lifecycle;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.plugin.application.Application;
import com.nokia.em.poseidon.services.ui.UIUtil;
import com.nokia.em.poseidon.services.ui.UserInterface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

public class LifecycleManager {

    private static final LifecycleManager theManager = new LifecycleManager();

    private static final Logger theLogger = Logger.getLogger(LifecycleManager.class);

    private final List<CloseListener> myCloseListeners = new CopyOnWriteArrayList<CloseListener>();
    private final List<LifecycleListener> myLifecycleListeners = new CopyOnWriteArrayList<LifecycleListener>();
    private volatile Application myApplication;

    public static LifecycleManager getInstance() {
        return theManager;
    }

    public void addCloseListener(CloseListener listener) {
        myCloseListeners.add(listener);
    }

    public void addLifecycleListener(LifecycleListener listener) {
        myLifecycleListeners.add(listener);
    }

    /**
     * The host's main hands in the application it drives.
     */
    public void setApplication(Application application) {
        myApplication = application;
    }

    public void closeRequest() {
        UIUtil.runAndWaitOnEDT(new Runnable() {
            public void run() {
                close();
            }
        });
    }

    private void close() {
        for (CloseListener listener : myCloseListeners) {
            if (!listener.isClosePossible()) {
                theLogger.info("Close vetoed by " + listener.getClass().getName());
                return;
            }
        }
        for (LifecycleListener listener : myLifecycleListeners) {
            listener.lifecycleUpdated(LifecycleStatus.CLOSED);
        }
        if (myApplication != null) {
            myApplication.shutDown();
            myApplication.exit();
        }
        PoseidonRuntime.getRuntime().getService(UserInterface.class).getFrame().dispose();
        theLogger.info("Closed");
        System.exit(0);
    }
}
