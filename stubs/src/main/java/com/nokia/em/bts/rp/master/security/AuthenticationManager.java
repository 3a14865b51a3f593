/*
 * Stand-in for the BTS library's login service.
 */
package com.nokia.em.bts.rp.master.security;

public interface AuthenticationManager {

    void logIn(AuthenticationListener listener, String userName, char[] password);

}
