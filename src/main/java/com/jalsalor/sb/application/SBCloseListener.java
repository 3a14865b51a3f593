/*
 * Decides whether the application may close while sites still have running network operations, and
 * drives the exit itself once the user has chosen how to handle them. The lifecycle framework
 * calls isClosePossible, which refuses and shows a warning dialog while the network model reports
 * running sites and no forced exit was chosen. The dialog's actions set the shared flags. Stopping
 * aborts active operations and sets toExit, so a later operationStateChanged that finds no running
 * sites calls requestExit. Not stopping sets toForcedExit and requests exit at once, so the next
 * isClosePossible returns true.
 */
package com.jalsalor.sb.application;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.gui.common.PStaticDialogs;
import com.nokia.em.poseidon.plugin.lifecycle.CloseListener;
import com.nokia.em.poseidon.plugin.lifecycle.LifecycleManager;
import com.nokia.em.poseidon.services.state.PState;
import com.nokia.em.poseidon.services.state.PStateEvent;
import com.nokia.em.poseidon.services.state.PStateManager;
import com.nokia.em.poseidon.util.concurrency.CachedThread;
import com.nokia.em.sitemgr.services.state.ExitState;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkListener;
import com.jalsalor.sb.frameworks.network.NetworkModel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Closer listener. This is used by poseidon to check if application can be closed or not. If closing is blocked, user will
 * be asked to decide what to do.
 *
 */
public class SBCloseListener implements CloseListener, NetworkListener {

    // ************************ 
    //
    // Private members.
    //
    // ************************/
    private NetworkModel myNetworkModel;
    private ResourceBundle myRB;
    /**
     * Set only by the stop action; together with an empty running-site list in
     * operationStateChanged it starts the deferred exit.
     */
    private boolean toExit = false;
    /**
     * Once true, isClosePossible returns true even with running sites, so the close request issued
     * by requestExit is not blocked by the same dialog again.
     */
    private boolean toForcedExit = false;
    
    // ************************ 
    //
    // Public methods.
    //
    // ************************/
    
    /**
     * If this returns true operation is requested. If not, this is not
     * used anything else.
     * @return true, if exit is requested.
     */
    public boolean isToExit() {
        return toExit;
    }

    /**
     * Creates Site browser close listener.
     */
    public SBCloseListener() {
        super();
        myRB = I18n.getI18n().getBundle(this.getClass());
        // Registering here means operationStateChanged is called from construction onward, which
        // is how a deferred exit notices that the last operation has ended.
        myNetworkModel = (NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class);
        myNetworkModel.addNetworkListener(this);
    }

    private void createWarningMessage() {
        String title = myRB.getString("OperationsOnExit.Title");
        String headline = myRB.getString("OperationsOnExit.Headline");
        String message = myRB.getString("OperationsOnExit.Text");
        Action stopAllAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // Only the abort is requested here; the exit itself waits until
                // operationStateChanged sees no running sites.
                myNetworkModel.abortActive();
                toExit = true;
            }
        };
        stopAllAction.putValue(Action.MNEMONIC_KEY, myRB.getMnemonic("OperationsOnExit.Stop.Mnemonic"));
        stopAllAction.putValue(Action.NAME, myRB.getString("OperationsOnExit.Stop.Text"));
        
        Action dontStopAllAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // Set before requestExit so that the close request it triggers passes
                // isClosePossible.
                toForcedExit = true;
                requestExit();
            }
        };
        dontStopAllAction.putValue(Action.MNEMONIC_KEY, myRB.getMnemonic("OperationsOnExit.DontStop.Mnemonic"));
        dontStopAllAction.putValue(Action.NAME, myRB.getString("OperationsOnExit.DontStop.Text"));
        
        Action[] actions = new Action[] { stopAllAction, dontStopAllAction,
                PStaticDialogs.getEmptyAction(myRB.getString("CancelAction_Text"), KeyEvent.CHAR_UNDEFINED) };
        
        PStaticDialogs.showWarningDialog(null, title, headline, message, null, actions);        
    }
    
    private void requestExit() {
        
        // Runs on a separate thread, keeping the state change and close request off the thread
        // that ran the dialog action or network callback.
        CachedThread stateThread = new CachedThread(new Runnable() {
            public void run() {
                PStateManager manager = (PStateManager) PoseidonRuntime.getRuntime().getService(PStateManager.class);
                PState currentState = manager.getCurrentState();
                // Skipping when already in ExitState keeps repeated callbacks, such as several
                // operations finishing one after another, from requesting the exit twice.
                if (currentState instanceof ExitState == false) {
                    manager.requestStateChange(new PStateEvent(this, new ExitState()));
                    LifecycleManager.getInstance().closeRequest();
                }
            }
        }, "ExitStateThread");
        stateThread.start();
    }
    
    private boolean hasRunningSites() {
        
        return !myNetworkModel.getRunningSites().isEmpty();
    }
    
    /**
     * If close is not allowed, return false, else true.
     * @return If close is possible, return true false otherwise.
     */
    public boolean isClosePossible() {
        // Returning false blocks only this close attempt; whether another one follows depends on
        // which dialog action the user picks.
        if (hasRunningSites() && !toForcedExit) {
            createWarningMessage();
            return false;
        }
        return true;
    }

    public void operationStateChanged(SiteNode siteNode) {
        // toExit alone is not enough: the exit waits until every running site has finished.
        if (hasRunningSites() != true && toExit) {
            requestExit();
        }
    }

    public void siteSelectionChanged(SiteNode siteNode) {
        // this is not used.
    }
    

}
