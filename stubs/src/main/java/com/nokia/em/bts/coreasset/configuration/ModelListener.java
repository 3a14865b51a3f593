/*
 * Stand-in for the BTS library's listener of a HW model build.
 */
package com.nokia.em.bts.coreasset.configuration;

public interface ModelListener {

    void buildSucceeded();
    void buildFailed();

}
