/*
 * Replacement of the BTS library's login service: logIn() sends the credentials to the site ("LOGIN"), which grants
 * or denies them.
 */
package com.nokia.em.bts.rp.master.security;

import com.nokia.em.bts.coreasset.scenario.ScenarioBase;
import com.nokia.em.bts.rp.master.connection.BTSConnection;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;

import java.io.IOException;

public class AuthenticationManagerImpl implements AuthenticationManager {

    private final BTSConnection myConnection;

    public AuthenticationManagerImpl(BTSConnection connection) {
        myConnection = connection;
    }

    public void logIn(final AuthenticationListener listener, final String userName, final char[] password) {
        new ScenarioBase(myConnection) {
            protected void body() throws IOException {
                try {
                    ask("LOGIN", BTSConnectionImpl.pack(userName), BTSConnectionImpl.pack(new String(password)));
                } catch (BTSConnectionImpl.SiteError e) {
                    listener.loginDenied(e.getReason());
                    return;
                }
                listener.loginGranted();
            }

            protected void failed(int reason) {
                listener.loginFailed();
            }
        }.execute();
    }
}
