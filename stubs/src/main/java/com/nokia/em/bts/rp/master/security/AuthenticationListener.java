/*
 * Stand-in for the BTS library's listener of a login.
 */
package com.nokia.em.bts.rp.master.security;

public interface AuthenticationListener {

    void loginGranted();
    void loginDenied(int intReason);
    void loginFailed();
    void superUserActionSucceeded();
    void superUserActionFailed(int intFailReason);
    void loginActiveConnectionExist(String address, String userName);

}
