/*
 * Stand-in for the BTS library's filter of the PM files to fetch.
 */
package com.nokia.em.bts.coreasset.scenario.performancemanagement;

public interface PMFileHandler {

    boolean isValidFileName(String fileName);

}
