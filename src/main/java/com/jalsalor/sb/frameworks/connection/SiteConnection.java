/*
 * Connects to one site on a worker thread and reports the outcome to registered ConnectionListener
 * objects. connect() passes this object to the ConnectionThreadService instead of calling start().
 * run() reads the site's SiteEM data, rejects manager site types, then opens a BTS connection and
 * blocks on runLock until a callback releases it. The BTS connection then drives the handshake and
 * login callbacks below, and CONNECTED is reported only after both btsConnected and loginGranted
 * have arrived. A 240-second timer reports failure if the attempt is not finished by then.
 */
package com.jalsalor.sb.frameworks.connection;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.message.BTSMessageFactory;
import com.nokia.em.bts.rp.master.connection.BTSConnection;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.connection.ConnectionInfoListener;
import com.nokia.em.bts.rp.master.connection.HandShakeListener;
import com.nokia.em.bts.rp.master.security.AuthenticationListener;
import com.nokia.em.bts.rp.master.security.AuthenticationManagerImpl;
import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.SiteType;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * SiteConnection is an implementation of Connection class. SiteConnection
 * tries to establish a connection with the given IP address through the an
 * used SiteNode.
 *
 */
public class SiteConnection extends Thread implements Connection, HandShakeListener, ConnectionInfoListener, AuthenticationListener {

    /**
     * Codes passed to fireConnectionChanged: CONNECTED maps to connected(), DISCONNECTED to
     * disconnected(), and anything else to connectionFailed.
     */
    private enum ConnectionStatus {

        CONNECTION_FAILED, CONNECTED, DISCONNECTED
    };

    /**
     * True from connect() until run() returns, so it covers both a queued attempt and a running
     * one.
     */
    private boolean myUnderExecution;

    private final SiteNode myNode;

    private final String myUserName;

    private final String myPassword;

    private final Logger myLogger;

    private BTSConnection myBTSConnection;

    /**
     * Fully qualified because this package has its own AuthenticationManager class; a new instance
     * is created for each attempt in doBTSConnection.
     */
    private com.nokia.em.bts.rp.master.security.AuthenticationManager myAuthenticationManager;

    /**
     * myLoginOk, myConnectionOk and myConnectionInformed are read and set under myLock in
     * loginGranted and btsConnected, so CONNECTED is fired once, whichever of the two callbacks
     * comes second.
     */
    private boolean myLoginOk;

    private boolean myConnectionOk;

    private boolean myConnectionInformed;

    private final List<ConnectionListener> myConnectionListeners;

    private final ResourceBundle myRB;

    /**
     * Set by disconnect(). run() checks it before reading SiteEM and again before opening the BTS
     * connection, and isConnected returns false once it is set.
     */
    private boolean myDisconnect = false;

    private final Object myLock = new Object();

    /**
     * Paired with myReleased as the wait/notify gate that keeps run() alive until the attempt
     * ends.
     */
    private final Object runLock = new Object();

    /**
     * Never reset, so a release that comes before run() starts waiting is not lost: the while loop
     * sees true and skips the wait.
     */
    private boolean myReleased = false;

    /**
     * Only assigned in doBTSConnection, so it is null before that; btsDisconnected is the only
     * callback that checks for null.
     */
    private Timer myTimer;

    static {
        // Runs once when the class is loaded, before any instance connects.
        CoreAsset.initSnapshotManager(new SnapshotAdapter());
        CoreAsset.setNeedsQueryFileTransferProtocol(true);
    }
    /**
     * Shared by all instances; run() increments it on entry and decrements it on exit, and it only
     * feeds debug log lines.
     */
    static int count = 0;

    public SiteConnection(SiteNode node, String userName, String password) {
        super("Thread " + node.getIPAddress());
        myUnderExecution = false;
        myRB = I18n.getI18n().getBundle(this.getClass());
        myNode = node;
        // Copy-on-write so listeners can be added or removed from other threads while an event is
        // being fired.
        myConnectionListeners = new CopyOnWriteArrayList<ConnectionListener>();
        myUserName = userName;
        myPassword = password;
        myLoginOk = false;
        myConnectionOk = false;
        myConnectionInformed = false;
        myLogger = Logger.getLogger(this.getClass());
    }

    public void connect() {
        myUnderExecution = true;
        ConnectionThreadService conservice = (ConnectionThreadService) PoseidonRuntime.getRuntime().
                getService(ConnectionThreadService.class);
        conservice.execute(this);
    }

    public void run() {
        myLogger.debug("Reading SiteEM for " + myNode.getIPAddress());
        count++;
        myLogger.debug("starting thread" + count);
        // If disconnect() came before the worker picked up the task, all work is skipped, but
        // myUnderExecution is still cleared at the end.
        if (!myDisconnect) {
            if (myNode.getSiteEMReader().readSiteEM()) {
                // AXCMGR and STANDALONEFTMMGR sites get no BTS connection; the node is marked
                // FAILED and listeners receive connectionFailed(false).
                if (SiteType.Manager.AXCMGR.getType().equals(myNode.getBTSType())
                        || SiteType.Manager.STANDALONEFTMMGR.getType().equals(myNode.getBTSType())) {
                    // operations not supported
                    myNode.setState(SiteNode.ProcessIconState.FAILED, myRB.getString("No.Operations.Supported"));
                    fireConnectionChanged(ConnectionStatus.CONNECTION_FAILED, false);
                } else {
                    // disconnect() may have run while readSiteEM was in progress, since it aborts
                    // the reader, so the flag is checked again here.
                    if (!myDisconnect) {
                        myLogger.debug("Connecting to site " + myNode.getIPAddress());
                        doBTSConnection(myNode.getBTSIPAddress());
                        synchronized (runLock) {
                            try {
                                myLogger.debug("going to wait " + count);
                                // The loop covers spurious wakeups. If the thread is interrupted,
                                // it logs the error and finishes without waiting any longer.
                                while (!myReleased) {
                                    runLock.wait();
                                }
                                myLogger.debug(myNode.getIPAddress() + " Execution thread released");
                            } catch (InterruptedException exception) {
                                myLogger.error(exception);
                            }
                        }
                    }
                }
            } else {
                // A failed SiteEM read marks the node FAILED with the site-down text and reports a
                // failure that does not ask for new credentials.
                myLogger.debug(myNode.getIPAddress() + " SiteEM failed, no need to create BTS connection");
                myNode.setState(SiteNode.ProcessIconState.FAILED, myRB.getString("Site.Down"));
                fireConnectionChanged(ConnectionStatus.CONNECTION_FAILED, false);
            }
        }
        myUnderExecution = false;
        count--;
        myLogger.debug("run ends. " + count);
    }

    public void disconnect() {
        myDisconnect = true;
        myNode.getSiteEMReader().abort();
        // The BTS teardown runs on a new thread, so the caller of disconnect() does not block on
        // it.
        new Thread() {

            @Override
            public void run() {
                disconnectFromCA();
            }
        }.start();
    }

    private void disconnectFromCA() {
        try {
            if (myBTSConnection != null) {
                myBTSConnection.disconnect();
            }
        } catch (Exception e) {
            myLogger.error(myNode.getIPAddress() + " disconnect failed", e);
        } finally {
            if (myBTSConnection != null) {
                myBTSConnection.removeHandShakeListener(this);
                myBTSConnection.removeConnectionInfoListener(this);
            }
            allowThreadTermination();
        }
    }

    public BTSConnection getBTSConnection() {
        return myBTSConnection;
    }

    public boolean isConnected() {
        // All three conditions must hold, so after disconnect() this returns false at once, even
        // while the BTS link is still closing.
        return myBTSConnection != null && myBTSConnection.isBTSConnected() && !myDisconnect;
    }

    public boolean isUnderExecution() {
        return myUnderExecution;
    }

    public boolean isLoginOK() {
        return myLoginOk;
    }

    private void doBTSConnection(String btsAddress) {
        // establish connection with the site
        BTSConnectionImpl connection = new BTSConnectionImpl();
        connection.start();
        connection.addMessageFactory(new BTSMessageFactory());
        myBTSConnection = connection;
        myAuthenticationManager = new AuthenticationManagerImpl(myBTSConnection);

        // Listeners are registered before connect is called, so no handshake or connection
        // callback is missed.
        myBTSConnection.addConnectionInfoListener(this);
        myBTSConnection.addHandShakeListener(this);
        myLogger.debug(myNode.getIPAddress() + " connecting ");

        myTimer = new Timer();
        // 240000 ms is a four-minute deadline covering both connecting and login;
        // ConnectionTimerTask runs if nothing cancels the timer first.
        myTimer.schedule(new ConnectionTimerTask(), 240000);
        myBTSConnection.connect(btsAddress, 12000);
    }

    @Override
    public void authorisationRequired(boolean blnRequired) {
        myLogger.debug(myNode.getIPAddress() + " authorisation required " + blnRequired);
        // When no authorisation is needed, login counts as done, so btsConnected alone can fire
        // CONNECTED. If logIn throws, the node is marked FAILED but no listener event is sent here
        // and the timer keeps running.
        if (blnRequired) {
            try {
                myLogger.debug(myNode.getIPAddress() + " loging in");
                myAuthenticationManager.logIn(this, myUserName, myPassword.toCharArray());
            } catch (Exception exception) {
                myLogger.debug(myNode.getIPAddress() + " loging in failed");
                myNode.setState(SiteNode.ProcessIconState.FAILED, myRB.getString("Site.Login.Denied"));
                myLogger.error(myNode.getBTSIPAddress() + " authentication failed ", exception);
            }
        } else {
            myLoginOk = true;
        }
    }

    @Override
    public void interfaceMajorVersionMismatch(int intOMMajorVersion, int intEMMajorVersion) {
    }

    @Override
    public void interfaceMinorVersionMismatch(int intOMMinorVersion, int intEMMinorVersion) {
    }

    @Override
    public void interfaceUnknown(int intReason) {
        myLogger.debug(myNode.getIPAddress() + " interface unknown");
    }

    @Override
    public void loginGranted() {
        myLogger.debug(myNode.getIPAddress() + " login granted");
        // Example: btsConnected arrives first and sets myConnectionOk; later loginGranted sets
        // myLoginOk, sees myConnectionOk, cancels the timer and fires CONNECTED once.
        synchronized (myLock) {
            myLoginOk = true;
            if (myConnectionOk && !myConnectionInformed) {
                myTimer.cancel();
                myConnectionInformed = true;
                fireConnectionChanged(ConnectionStatus.CONNECTED, false);
            }
        }
    }

    @Override
    public void loginDenied(int intReason) {
        myLogger.debug(myNode.getBTSIPAddress() + " loging failed with reason " + intReason + ". Cannot continue.");
        myLoginOk = false;
        myNode.setState(SiteNode.ProcessIconState.FAILED, myRB.getString("Site.Login.Denied"));
        myTimer.cancel();
        // Teardown happens on this callback's thread before listeners get connectionFailed(true),
        // which tells them new credentials are needed; loginFailed below does the same.
        disconnectFromCA();
        fireConnectionChanged(ConnectionStatus.CONNECTION_FAILED, true);
    }

    @Override
    public void loginFailed() {
        myLogger.debug(myNode.getIPAddress() + " loging failed");
        myLoginOk = false;
        myNode.setState(SiteNode.ProcessIconState.FAILED, myRB.getString("Site.Login.Denied"));
        myTimer.cancel();
        disconnectFromCA();
        fireConnectionChanged(ConnectionStatus.CONNECTION_FAILED, true);
    }

    @Override
    public void superUserActionSucceeded() {
    }

    @Override
    public void superUserActionFailed(int intFailReason) {
    }

    @Override
    public void loginActiveConnectionExist(String address, String userName) {
        myLogger.debug(myNode.getIPAddress() + " login failed, maximum number of users reached. Address: " + address + "; Username: " + userName);
        myLoginOk = false;
        myNode.setState(SiteNode.ProcessIconState.FAILED, myRB.getString("Site.Max.Users"));
        myTimer.cancel();
        disconnectFromCA();
        // A session held by another user is reported with false, because new credentials would not
        // help.
        fireConnectionChanged(ConnectionStatus.CONNECTION_FAILED, false);
    }

    @Override
    public void btsDisconnected() {
        // run() is released before listeners are notified, so the worker thread ends however the
        // listeners behave.
        allowThreadTermination();
        myLogger.debug(" disconnected from " + myNode.getIPAddress());
        if (myTimer != null) {
            myTimer.cancel();
        }
        fireConnectionChanged(ConnectionStatus.DISCONNECTED, false);
    }

    private void allowThreadTermination() {
        synchronized (runLock) {
            myLogger.debug("releasing thread");
            myReleased = true;
            runLock.notify();
        }
    }

    @Override
    public void btsConnected() {
        // The worker thread is released as soon as the link is up; the login result still arrives
        // later through loginGranted or a failure callback.
        allowThreadTermination();
        myLogger.debug("connected to " + myNode.getIPAddress());
        synchronized (myLock) {
            myConnectionOk = true;
            if (myLoginOk && !myConnectionInformed) {
                myTimer.cancel();
                myConnectionInformed = true;
                fireConnectionChanged(ConnectionStatus.CONNECTED, false);
            }
        }
    }

    @Override
    public void btsCertificateRejected() {
    }

    @Override
    public void disconnectingFailed() {
        myLogger.debug(myNode.getIPAddress() + " disconnecting failed");
    }

    @Override
    public void disconnectingSucceeded() {
        myLogger.debug(myNode.getIPAddress() + " disconnecting succeeded");
    }

    @Override
    public void btsConnectionRefused(String strAddress) {
        myLogger.debug("connection from " + myNode.getIPAddress() + " refused. Connection from " + strAddress + " exists. Cannot continue.");
        // Another connection already holds the site; listeners receive connectionFailed(false) and
        // the timer is cancelled.
        myNode.setState(SiteNode.ProcessIconState.FAILED, myRB.getString("Site.Max.Users"));
        myLoginOk = false;
        myTimer.cancel();
        fireConnectionChanged(ConnectionStatus.CONNECTION_FAILED, false);
    }

    @Override
    public boolean btsRequestUnsecureConnection() {
        // Returning true accepts an unsecured connection whenever the BTS library asks.
        return true;
    }

    private void fireConnectionChanged(ConnectionStatus changeCode, boolean authenticationNeeded) {
        // Iterates over a copy, and each listener is called on whatever thread raised the event: a
        // BTS callback, the timer, or the worker thread.
        for (ConnectionListener l : new ArrayList<ConnectionListener>(myConnectionListeners)) {
            if (changeCode == ConnectionStatus.CONNECTED) {
                myLogger.debug(myNode.getIPAddress() + " informing connected");
                l.connected();
            } else if (changeCode == ConnectionStatus.DISCONNECTED) {
                myLogger.debug(myNode.getIPAddress() + " informing disconnected");
                l.disconnected();
            } else {
                myLogger.debug(myNode.getIPAddress() + " informing connection fail");
                l.connectionFailed(authenticationNeeded);
            }
        }
    }

    public void addConnectionListener(ConnectionListener listener) {
        myConnectionListeners.add(listener);
    }

    public void removeConnectionListener(ConnectionListener listener) {
        myConnectionListeners.remove(listener);
    }

    private class ConnectionTimerTask extends TimerTask {

        public void run() {
            myLogger.debug(myNode.getIPAddress() + " connection timeouted");
            // Runs 240 s after doBTSConnection unless cancelled. It tears down the connection,
            // reports connectionFailed(false), then cancels its own Timer so the timer thread can
            // end.
            myLoginOk = true;
            myNode.setState(SiteNode.ProcessIconState.FAILED, myRB.getString("Site.Down"));
            myLogger.debug(myNode.getIPAddress() + " connection timeouted");
            disconnectFromCA();
            fireConnectionChanged(ConnectionStatus.CONNECTION_FAILED, false);
            myTimer.cancel();
        }
    };
}
