/*
 * Replacement of the BTS library's HW model service: buildHWModel() asks the site for its HW model ("HW") and
 * getSite() then returns it.
 */
package com.nokia.em.bts.coreasset.configuration;

import com.nokia.em.bts.coreasset.scenario.ScenarioBase;
import com.nokia.em.bts.rp.master.connection.BTSConnection;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.time.TimeZoneChangeListener;

import java.io.IOException;

public class BTSConfigurationManagerImpl implements BTSConfigurationManager {

    private final BTSConnection myConnection;

    private volatile Site mySite;

    /**
     * @param timeZoneListener not told anything: the simulated sites report no time zone
     */
    public BTSConfigurationManagerImpl(BTSConnection connection, TimeZoneChangeListener timeZoneListener) {
        myConnection = connection;
    }

    public void buildHWModel(final ModelListener listener) {
        new ScenarioBase(myConnection) {
            protected void body() throws IOException {
                mySite = new Site(parse(BTSConnectionImpl.unpack(ask("HW")[0])), myConnection);
                listener.buildSucceeded();
            }

            protected void failed(int reason) {
                listener.buildFailed();
            }
        }.execute();
    }

    public Site getSite() {
        return mySite;
    }

    public void destroy() {
        mySite = null;
    }
}
