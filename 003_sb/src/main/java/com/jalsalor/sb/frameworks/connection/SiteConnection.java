/*
 * Runs one connection attempt to a site node on a worker thread and reports the outcome to
 * registered listeners. connect hands this object to the connection thread service. run reads the
 * site's SiteEM data, rejects the two manager site types, then starts a BTS connection and blocks
 * on runLock until a callback or the teardown releases it. The BTS connection reports back through
 * the handshake, connection-info and authentication callbacks. Success is announced once, only
 * after both the connection flag and the login flag are set. Failures mark the node FAILED and
 * report connectionFailed; a 120-second timer fails attempts that get no answer.
 */
package com.jalsalor.sb.frameworks.connection;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.configuration.BTSConfigurationManager;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.connection.BTSConnectionImpl;
import com.nokia.em.bts.coreasset.connection.ConnectionInfoListener;
import com.nokia.em.bts.coreasset.connection.HandShakeListener;
import com.nokia.em.bts.coreasset.security.AuthenticationListener;
import com.nokia.em.bts.coreasset.security.AuthenticationManagerImpl;
import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.SiteNode.ProcessIconState;
import com.jalsalor.sb.frameworks.SiteType;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * Handles the connection to the site
 * 
 */
public class SiteConnection extends Thread implements Connection, HandShakeListener, ConnectionInfoListener, AuthenticationListener
{
    /**
     * Set true by connect and false when run finishes, whichever path run takes.
     */
    private boolean                                myUnderExecution = false;
    private SiteNode                               myNode;
    private String                                 myUserName;
    private String                                 myPassword;
    private Logger                                 myLogger;
    private BTSConnection                          myBTSConnection;
    /**
     * Created fresh for each attempt in doBTSConnection and bound to that attempt's BTS
     * connection.
     */
    private com.nokia.em.bts.coreasset.security.AuthenticationManager myAuthenticationManager;
    private BTSConfigurationManager                myBtsConfigurationManager;
    /**
     * myLoginOk and myConnectionOk are set by separate callbacks, which may arrive in either
     * order; myConnectionInformed makes sure CONNECTED is fired at most once. loginGranted and
     * btsConnected update them under myLock.
     */
    private boolean                                myLoginOk;
    private boolean                                myConnectionOk;
    private boolean                                myConnectionInformed;
    /**
     * Copy-on-write, so listeners can be added or removed from other threads while a notification
     * is being delivered.
     */
    private List<ConnectionListener>               myConnectionListeners;
    private ResourceBundle                         myRB = I18n.getI18n().getBundle(this.getClass());
    /**
     * Set by disconnect; run checks it before reading SiteEM and again before connecting, and it
     * forces isConnected to false.
     */
    private boolean                                myDisconnect = false;
    private Object                                 myLock = new Object();

    // Keeps the execution thread waiting until the connection attempt ends
    private Object                                 runLock = new Object();
    /**
     * Shared across all instances; it counts run calls in progress and is used only in debug
     * messages.
     */
    static int count = 0;

    /**
     * Runs once, when the class is first initialised, so the snapshot manager and the file
     * transfer protocol query setting are in place before any connection is made.
     */
    static
    {
        CoreAsset.initSnapshotManager(new SnapshotAdapter());
        CoreAsset.setNeedsQueryFileTransferProtocol(true);
    }
    /**
     * Created in doBTSConnection; the success and failure callbacks cancel it so that its timeout
     * task does not fire.
     */
    private Timer myTimer;
    
    public SiteConnection(SiteNode theNode, String userName, String password) 
    {
        // The thread name carries the node's IP address, which makes log lines from concurrent
        // attempts easy to tell apart.
        super("Thread " + theNode.getIPAddress());
        myNode                 = theNode;
        myConnectionListeners  = new CopyOnWriteArrayList<ConnectionListener>();
        myUserName             = userName;
        myPassword             = password;
        myLoginOk              = false;
        myConnectionOk         = false;
        myConnectionInformed   = false;
        myLogger = Logger.getLogger(this.getClass());
    }
    /**
     * Does not start the thread itself; the connection thread service receives this object and
     * decides when it runs.
     */
    public void connect() 
    {
        myUnderExecution = true;
        ((ConnectionThreadService)
                PoseidonRuntime.getRuntime().getService(ConnectionThreadService.class)).execute(this);
    }

    public void run() 
    {
        myLogger.debug("Reading SiteEM for " + myNode.getIPAddress());
        count++;
        myLogger.debug("starting thread" + count);
        // If disconnect was called before the thread got here, no work is done, but the execution
        // flag and the counter are still reset below.
        if (!myDisconnect)
        {
            boolean isSiteEMOK = myNode.getSiteEMReader().readSiteEM();
            if (isSiteEMOK)
            {
                // The two manager site types get no BTS connection: the node is marked FAILED and
                // listeners get connectionFailed with inform false.
                if (SiteType.Manager.AXCMGR.getType().equals(myNode.getBTSType()) || 
                    SiteType.Manager.STANDALONEFTMMGR.getType().equals(myNode.getBTSType()))
                {
                    myNode.setState(ProcessIconState.FAILED, myRB.getString("No.Operations.Supported"));
                    fireConnectionChanged(ConnectionStatus.CONNECTION_FAILED, false);
                }
                else
                {
                    // Checked again because readSiteEM may take a while, and disconnect may have
                    // been called during it.
                    if (!myDisconnect)
                    {
                        myLogger.debug("Connecting to site " + myNode.getIPAddress());
                        doBTSConnection(myNode.getBTSIPAddress(), myUserName, myPassword);
                        // The thread parks here until allowThreadTermination notifies it, which
                        // btsConnected, btsDisconnected and disconnectFromCA all call.
                        synchronized (runLock) {
                            try {
                                myLogger.debug("going to wait "+count);
                                runLock.wait();
                                myLogger.debug(myNode.getIPAddress() + " Execution thread released");
                            } catch (InterruptedException e) {
                                myLogger.error(e);
                            }
                        }
                    }
                }
            } 
            else
            {
                myLogger.debug(myNode.getIPAddress()  + " SiteEM failed, no need to create BTS connection");
                // A failed SiteEM read marks the node as down and reports failure without ever
                // opening a BTS connection.
                myNode.setState(ProcessIconState.FAILED, myRB.getString("Site.Down"));
                fireConnectionChanged(ConnectionStatus.CONNECTION_FAILED, false);
            }
        }
        myUnderExecution = false;
        count--;
        myLogger.debug("run ends. "+count);
    }

    public void disconnect()
    {
        myDisconnect = true;
        myNode.getSiteEMReader().abort();
            
        // Teardown runs on a separate thread, so the caller returns at once even if the core
        // connection is slow to disconnect.
        new Thread()
        {
            public void run()
            {
                disconnectFromCA();
            }
        }.start();
    }

    /**
     * The finally block runs whether or not disconnect throws, so the listeners are always
     * detached, the configuration manager is destroyed when present, and the waiting run thread is
     * released.
     */
    private void disconnectFromCA()
    {
        try 
        {
            if (myBTSConnection != null)
            {
                myBTSConnection.disconnect();
            }
        } 
        catch (Exception e) 
        {
            myLogger.error(myNode.getIPAddress() + " disconnect failed", e);
        }
        finally
        {
            if (myBTSConnection != null)
            {
                this.myBTSConnection.removeHandShakeListener(this);
                this.myBTSConnection.removeConnectionInfoListener(this);
            }
            if (myBtsConfigurationManager != null)
            {
                myBtsConfigurationManager.destroy();
            }
            allowThreadTermination();
        }
    }

    /**
     * Gets BTS connection
     * 
     * @return BTS connection
     */
    public BTSConnection getBTSConnection()
    {
        return this.myBTSConnection;
    }

    /**
     * Return true if user is connected to an BTS
     * 
     * @return true if user is connected
     */
    public boolean isConnected()
    {
        // True only while a BTS connection exists, reports itself connected and no disconnect has
        // been requested.
        return myBTSConnection != null && this.myBTSConnection.isBTSConnected()&& !myDisconnect;
    }

    public boolean isUnderExecution()
    {
        return myUnderExecution;
    }

    public boolean isLoginOK()
    {
        return myLoginOk;
    }

    /**
     * The first argument receives the node's BTS IP address from run. Both listeners are
     * registered before connect is called, so no early callback is lost, and the timeout is
     * scheduled just before connecting.
     */
    private void doBTSConnection(String theBTSId, String userName, String password)
    {
        BTSConnectionImpl conn = new BTSConnectionImpl();
        // The connection object is started before it is used.
        conn.start();
        myBTSConnection = conn;
        
        // Create authentication manager
        myAuthenticationManager = new AuthenticationManagerImpl(myBTSConnection);
        
        // Add ConnectionInfoListener
        myBTSConnection.addConnectionInfoListener(this);
        
        // Add HadShakeListener
        myBTSConnection.addHandShakeListener(this);

        myLogger.debug(myNode.getIPAddress() + " connecting ");
        myTimer = new Timer();
        // If neither success nor a failure callback cancels this timer within 120000 ms,
        // ConnectionTimerTask fails the attempt.
        myTimer.schedule(new ConnectionTimerTask(), 120000);
        myBTSConnection.connect(theBTSId, 12000);
    }

    public void authorisationRequired(boolean required) 
    {
        myLogger.debug(myNode.getIPAddress() + " authorisation required " + required);

        // When login is needed, its result arrives later through loginGranted, loginDenied,
        // loginFailed or loginActiveConnectionExist.
        if (required)
        {
            try 
            {
                myLogger.debug(myNode.getIPAddress() + " loging in");
                myAuthenticationManager.logIn(this, myUserName, myPassword.toCharArray());
            } 
            catch (Exception e) 
            {
                myLogger.debug(myNode.getIPAddress() + " loging in failed");
                // If logIn throws, the node is marked FAILED but no listener is notified here; the
                // timer is still running and later reports the failure.
                myNode.setState(ProcessIconState.FAILED, myRB.getString("Site.Login.Denied"));
                myLogger.error(myNode.getBTSIPAddress()+ " authentication failed ", e);
            }
        }
        else
        {
            // No login is needed, so btsConnected alone is enough to announce CONNECTED.
            myLoginOk = true;
        }
    }

    /**
     * Interface version mismatches are ignored, and the attempt continues.
     */
    public void interfaceMajorVersionMismatch(int theExpectedMajor, int theActualMajor) 
    {
    }

    public void interfaceMinorVersionMismatch(int theExpectedMinor, int theActualMinor) 
    {
    }
    
    public void interfaceUnknown(int theInterface)
    {
        myLogger.debug(myNode.getIPAddress() + " interface unknown");
    }

    /**
     * If the connection is already up, this callback is the second of the pair, so it cancels the
     * timeout and fires CONNECTED.
     */
    public void loginGranted() 
    {
        myLogger.debug(myNode.getIPAddress() + " login granted");
        synchronized (myLock) 
        {
            myLoginOk = true;
            if(myConnectionOk && !myConnectionInformed)
            {
                myTimer.cancel();;
                myConnectionInformed = true;
                fireConnectionChanged(ConnectionStatus.CONNECTED, false);
            }
        }
    }

    /**
     * Passes inform true to listeners, unlike an active connection already existing or a refused
     * connection, which pass false.
     */
    public void loginDenied(int theReason) 
    {
        myLogger.debug(myNode.getBTSIPAddress() + " loging failed with reason " + theReason + ". Cannot continue.");
        myLoginOk = false;
        myNode.setState(ProcessIconState.FAILED, myRB.getString("Site.Login.Denied"));
        myTimer.cancel();;
        
        disconnectFromCA();
        fireConnectionChanged(ConnectionStatus.CONNECTION_FAILED, true);
    }

    public void loginFailed() 
    {
        myLogger.debug(myNode.getIPAddress() + " loging failed");
        myLoginOk = false;
        myNode.setState(ProcessIconState.FAILED, myRB.getString("Site.Login.Denied"));
        myTimer.cancel();;
        disconnectFromCA();
        fireConnectionChanged(ConnectionStatus.CONNECTION_FAILED, true);
    }

    public void superUserActionSucceeded() 
    {
    }

    public void superUserActionFailed(int theSuperUserOperationReason) 
    {
    }
    
    /**
     * The node state shows the address and port of the connection that already holds the site.
     */
    public void loginActiveConnectionExist(String address, String port) 
    {
        myLogger.debug(myNode.getIPAddress() + " loging failed, connection exist from " + address + ":" + port);
        myLoginOk = false;
        myNode.setState(ProcessIconState.FAILED, myRB.getString("Site.Reserved") + " " + address + " (" + port + ")");
        myTimer.cancel();;
        disconnectFromCA();
        fireConnectionChanged(ConnectionStatus.CONNECTION_FAILED, false);
    }

    /**
     * Releases the run thread first, then cancels the timer if one was created and reports
     * DISCONNECTED.
     */
    public void btsDisconnected() 
    {
        allowThreadTermination();
        myLogger.debug(" disconnected from " + myNode.getIPAddress());
        if (this.myTimer != null)
        {
            this.myTimer.cancel();
        }
        fireConnectionChanged(ConnectionStatus.DISCONNECTED, false);
    }

    /**
     * notify wakes a single waiter, which is enough because only this object's run thread waits on
     * runLock.
     */
    private void allowThreadTermination() 
    {
        synchronized (runLock){
            myLogger.debug("releasing thread");
            runLock.notify();
        }
    }

    /**
     * Releases the run thread as soon as the transport is up; CONNECTED is fired only if login has
     * also succeeded or is not needed.
     */
    public void btsConnected() 
    {
        allowThreadTermination();
        myLogger.debug("connected to " + myNode.getIPAddress());

        synchronized (myLock) {
            myConnectionOk = true;
            if(myLoginOk && !myConnectionInformed){
                myTimer.cancel();
                myConnectionInformed = true;
                fireConnectionChanged(ConnectionStatus.CONNECTED, false);
            }
        }
    }

    public void disconnectingFailed() 
    {
        myLogger.debug(myNode.getIPAddress() + " disconnecting failed");
    }

    public void disconnectingSucceeded() 
    {
        myLogger.debug(myNode.getIPAddress() + " disconnecting succeeded");
    }

    /**
     * The node state shows the address of the connection that already holds the site, and
     * listeners get connectionFailed with inform false.
     */
    public void btsConnectionRefused(String theIPAddress) 
    {
        myLogger.debug("connection from " + myNode.getIPAddress() + " refused. Connection from " + theIPAddress + " exists. Cannot continue.");
        myNode.setState(ProcessIconState.FAILED, myRB.getString("Site.Reserved") + " " + theIPAddress);
        myLoginOk = false;
        myTimer.cancel();
        fireConnectionChanged(ConnectionStatus.CONNECTION_FAILED, false);
    }

    /**
     * Unsecured connections are accepted every time they are requested.
     */
    public boolean btsRequestUnsecureConnection() 
    {
        return true;
    }

    private void fireConnectionChanged(ConnectionStatus status, boolean inform)
    {
        // Iterates over a snapshot, so listener changes during delivery affect only later
        // notifications. CONNECTED calls connected, DISCONNECTED calls disconnected, and
        // CONNECTION_FAILED calls connectionFailed with the inform flag.
        java.util.List<ConnectionListener> connectionListeners = new ArrayList<ConnectionListener>(this.myConnectionListeners);
        for (ConnectionListener connectionListener : connectionListeners) 
        {
            if (status == ConnectionStatus.CONNECTED)
            {
                myLogger.debug(myNode.getIPAddress() + " informing connected");
                connectionListener.connected();
            }
            else
            {
                if (status == ConnectionStatus.DISCONNECTED)
                {
                    myLogger.debug(myNode.getIPAddress() + " informing disconnected");
                    connectionListener.disconnected();
                }
                else
                {
                    myLogger.debug(myNode.getIPAddress() + " informing connection fail");
                    connectionListener.connectionFailed(inform);
                }
            }
        }
    }

    public void addConnectionListener(ConnectionListener theConnectionListener) 
    {
        this.myConnectionListeners.add(theConnectionListener);
    }

    public void removeConnectionListener(ConnectionListener theConnectionListener)
    {
        this.myConnectionListeners.remove(theConnectionListener);
    }

    private enum ConnectionStatus
    {
        CONNECTION_FAILED, CONNECTED, DISCONNECTED
    }

    /**
     * Runs on the timer's own thread. It marks the node as down, tears down the connection, which
     * also releases the waiting run thread, reports failure, and then cancels the timer so its
     * thread can end.
     */
    private class ConnectionTimerTask extends TimerTask 
    {
        public void run() 
        {
            myLogger.debug(myNode.getIPAddress() + " connection timeouted");
            myLoginOk = true;
            myNode.setState(ProcessIconState.FAILED, myRB.getString("Site.Down"));
            myLogger.debug(myNode.getIPAddress() + " connection timeouted");
            disconnectFromCA();
            fireConnectionChanged(ConnectionStatus.CONNECTION_FAILED, false);
            myTimer.cancel();
        }
    }
    
	/**
	 * Called when CoreAsset failed to verify the certificate of BTS.
	 */
    public void btsCertificateRejected() {
	}
}
