/*
 * Sends Fault Log trigger settings to a site through a radio-parameter set scenario. The validity
 * code and the trigger map are read from the operation parameters. This object listens for the
 * result, sets the node's state and finishes the operation.
 */
package com.jalsalor.sb.frameworks.operation;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioManager;
import com.nokia.em.bts.coreasset.scenario.ScenarioManagerImpl;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.RadParamsListener;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.connection.Connection;
import com.jalsalor.sb.ui.btslogsettings.BTSLogSettingsModel;

import java.util.Map;

/**
 * The operation for sending the Fault Log specific triggers.
 */
public class SendFaultLogTriggersOperation extends OperationBase implements RadParamsListener {

    /**
     * Parameter keys under which callers supply the validity setting and the trigger map.
     */
    public static String VALIDITY_KEY = "VALIDITY_KEY";
    public static String TRIGGERS_KEY = "TRIGGERS_KEY";
    private SiteNode myNode;


    @Override
    public void executeOperation(SiteNode node, Connection conn) {
        this.myNode = node;
        // validity code sent to the BTS: 2 by default, 3 for permanent settings
        int validity = 2;
        // Any value other than PERMANENT, including a missing one, leaves the default of 2.
        if (BTSLogSettingsModel.Validity.PERMANENT.equals(getParameters().getParameter(VALIDITY_KEY))) {
            validity = 3;
        }
        // The TRIGGERS_KEY parameter must hold a Map<Long, Long>, otherwise this cast fails.
        @SuppressWarnings("unchecked")
        Map<Long, Long> triggers = (Map<Long, Long>) getParameters().getParameter(TRIGGERS_KEY);

        myNode.setState(SiteNode.ProcessIconState.RUNNING, myRB.getString("BTSLog.OperationSend"));
        ScenarioManager sc = new ScenarioManagerImpl(conn.getBTSConnection());
        // This object is passed as the listener, so paramsSet receives the outcome.
        Scenario scenario = sc.getRadParamsSetScenario(this, "hwApi", validity, triggers);
        scenario.execute();
    }

    @Override
    public <T> T getResult() {
        return null;
    }

    @Override
    public void paramsSet(int result) {
        String state;
        SiteNode.ProcessIconState iconState;
        // 36 is the result code for a successful setting
        if(result == 36) {
            myLogger.debug("Send Fault log triggers completed for site: " +  myNode.getName());
            state = myRB.getString("BTSLog.OperationCompleted");
            iconState =  SiteNode.ProcessIconState.OK;
        } else {
            myLogger.debug("Send Fault log triggers failed for site: " +  myNode.getName());
            state = myRB.getString("BTSLog.OperationFailed");
            iconState = SiteNode.ProcessIconState.FAILED;

        }

        // The node state is set on success and on failure alike before the operation finishes.
        myNode.setState(iconState, state);
        finishOperation();
    }

    /**
     * The get callbacks are empty because this operation only sets parameters.
     */
    @Override
    public void paramsGetSuccessful(Map<Long, Long> radParams) {

    }

    @Override
    public void paramsGetFailed(int reason) {
    }

    @Override
    public boolean doAbort() {
        // Abort succeeds only before execution has started; once the set request is sent, it
        // returns false.
        return !isExecutionStarted();
    }
}
