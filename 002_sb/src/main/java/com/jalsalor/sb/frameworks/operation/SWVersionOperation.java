/*
 * Fetches a BTS's SW version through a scenario. executeOperation resets the stored version,
 * builds a scenario manager on the connection and starts the scenario with a
 * SWVersionOperation$SWVersionListener. That listener writes swVersion and the site's version,
 * then finishes the operation. getResult returns whatever swVersion holds, and doAbort cancels the
 * scenario unless checks are bypassed.
 */
package com.jalsalor.sb.frameworks.operation;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioManager;
import com.nokia.em.bts.coreasset.scenario.ScenarioManagerImpl;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.connection.Connection;
import com.jalsalor.sb.util.CoreUtils;

public class SWVersionOperation extends OperationBase {

    /**
     * These fields are package-private so the listener can write site and swVersion directly.
     */
    SiteNode site;
    Scenario scenario;
    String swVersion;

    public SWVersionOperation(SiteNode target) {
        site = target;
        swVersion = "";
    }

    @Override
    public void executeOperation(SiteNode n, Connection c) {
        // The site passed in here replaces the one from the constructor. Clearing swVersion stops
        // a value from an earlier run being returned before the new listener reports.
        site = n;
        swVersion = "";
        ScenarioManager sm = new ScenarioManagerImpl(c.getBTSConnection());
        scenario = sm.getSWVersionScenario(CoreUtils.spinOver(new SWVersionOperation$SWVersionListener(this)));
        scenario.execute();
    }

    @Override
    public String getResult() {
        return swVersion;
    }

    @Override
    public boolean doAbort() {
        if (!bypassChecks && scenario != null)
            scenario.abort();
        return super.doAbort();
    }
}
