/*
 * Runs a reset scenario on a site over the connection's BTS link and finishes the operation on the
 * first reset or initialization callback. The node is marked OK when the reset starts and FAILED
 * when it fails.
 */
package com.jalsalor.sb.frameworks.operation;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioManager;
import com.nokia.em.bts.coreasset.scenario.ScenarioManagerImpl;
import com.nokia.em.bts.coreasset.scenario.btstests.ResetListener;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.connection.Connection;
import com.jalsalor.sb.util.CoreUtils;

import org.apache.log4j.Logger;

public class ResetOperation extends OperationBase implements ResetListener {

    private SiteNode myNode;
    private String myState;
    private ResourceBundle myBundle;
    private Scenario myScenario;

    public ResetOperation() {
        myLogger = Logger.getLogger(getClass());
        myBundle = I18n.getI18n().getBundle(getClass());
    }

    @Override
    public void executeOperation(SiteNode node, Connection conn) {
        // Cleared on each run so a previous run's status text does not carry over.
        myState = "";
        myNode = node;
        myLogger.debug("try start reset operation for Site: " + myNode.getName());
        ScenarioManager sc = new ScenarioManagerImpl(conn.getBTSConnection());
        // This object is the reset listener, passed through CoreUtils.spinOver, so the callbacks
        // below are where completion arrives.
        myScenario = sc.getResetScenario(CoreUtils.spinOver(this), true);
        myScenario.execute();
    }

    @Override
    public String getResult() {
        return null;
    }

    /**
     * Initialization outcomes only finish the operation and leave the node state untouched.
     */
    @Override
    public void initializingCompleted(int intBtsOperationalState) {
        finishOperation();
    }

    @Override
    public void initializingFailed(int intNackReason) {
        finishOperation();
    }

    @Override
    public void resetFailed(int intNackReason) {
        myLogger.debug("Reset failed for Site: " + myNode.getName());
        myState = myBundle.getString("ResetSelectedSiteResetFailed_Text");
        myNode.setFinalState(SiteNode.ProcessIconState.FAILED, myState);
        finishOperation();
    }

    /**
     * The operation counts as done as soon as the reset starts, not when the site comes back up.
     */
    @Override
    public void resetStarted() {
        myLogger.debug("Reset started for Site: " + myNode.getName());
        myState = myBundle.getString("ResetSelectedSiteResetStarted_Text");
        myNode.setFinalState(SiteNode.ProcessIconState.OK, myState);
        finishOperation();
    }

    @Override
    public boolean doAbort() {
        // Before executeOperation has created a scenario there is nothing to stop, so abort
        // reports success.
        boolean abort = myScenario == null ? true : myScenario.abort();
        return abort;
    }
}
