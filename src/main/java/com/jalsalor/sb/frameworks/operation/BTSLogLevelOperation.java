/*
 * Sends BTS log level settings to one site through a scenario and reports the outcome on the node.
 * executeOperation reads the validity and the RadParam list from the parameters under VALIDITY_KEY
 * and RAD_KEY. It then marks the node running and starts the scenario with this object as
 * listener. paramsSet later sets the node to OK or FAILED and finishes the operation.
 */
package com.jalsalor.sb.frameworks.operation;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioManager;
import com.nokia.em.bts.coreasset.scenario.ScenarioManagerImpl;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.RadParam;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.RadParamsListener;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.connection.Connection;
import com.jalsalor.sb.ui.btslogsettings.BTSLogSettingsModel;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class BTSLogLevelOperation extends OperationBase implements RadParamsListener {

    // Use following keys to set parameters to BTSLogLevelOperation
	public static String VALIDITY_KEY = "VALIDITY_KEY";
    public static String RAD_KEY = "RAD_KEY";

	protected Connection myConnection;
	protected SiteNode myNode;
	private Scenario myScenario = null;

	public BTSLogLevelOperation(SiteNode node) {
		myLogger = Logger.getLogger(getClass());
		myRB = I18n.getI18n().getBundle(getClass());
		myNode = node;
	}

    /**
     * @param node node this operation is executed on
     * @param conn connection to the BTS
     */
    @Override
    public void executeOperation(SiteNode node, Connection conn) {
        myConnection = conn;

        BTSLogSettingsModel.Validity validity = (BTSLogSettingsModel.Validity)getParameters().getParameter(VALIDITY_KEY);
        // Unchecked cast: the caller must have stored a List of RadParam under RAD_KEY.
        List<RadParam> rad = (List<RadParam>)getParameters().getParameter(RAD_KEY);
        // PERMANENT maps to 3; any other value, including a missing (null) validity, maps to 2.
        int validityInt = (validity == BTSLogSettingsModel.Validity.PERMANENT) ? 3 :
                2 ;

        myNode.setState(SiteNode.ProcessIconState.RUNNING, myRB.getString("BTSLog.OperationSend"));
        ScenarioManager sc = new ScenarioManagerImpl(conn.getBTSConnection());
        myScenario = sc.getRadParamsSetScenenario(this, validityInt, rad);
        // The result arrives asynchronously in paramsSet. The two paramsGet callbacks do nothing
        // for this operation.
        myScenario.execute();
    }

	@Override
	public <T> T getResult() {
		return null;
	}

	@Override
	public boolean doAbort() {
		// Abort is accepted only while execution has not started; once the scenario has been sent,
		// the request is refused.
		return (!isExecutionStarted());
	}

    @Override
    public void paramsGetFailed(int reason) {
    }

    @Override
    public void paramsGetSuccessful(Map<Long, Long> radParams) {
    }

    @Override
    public void paramsSet(int result) {
        SiteNode.ProcessIconState iconState;
        String state;
        // Result 36 is the only value treated as success; any other code gives FAILED.
        // finishOperation runs in both cases.
        if( result==36 ){
            myLogger.debug("Send BTS Log level completed for site: " + myNode.getName());
            state = myRB.getString("BTSLog.OperationCompleted");
            iconState=SiteNode.ProcessIconState.OK;
        } else {
            myLogger.debug("Send BTS Log level failed for site: " + myNode.getName());
            state = myRB.getString("BTSLog.OperationFailed");
            iconState=SiteNode.ProcessIconState.FAILED;
        }
        myNode.setState(iconState, state);
        finishOperation();
    }
}
