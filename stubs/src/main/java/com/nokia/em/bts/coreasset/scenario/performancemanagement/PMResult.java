/*
 * Replacement of the BTS library's PM result: one PM file fetched from the site.
 */
package com.nokia.em.bts.coreasset.scenario.performancemanagement;

public class PMResult {

    private final String myFileName;

    public PMResult(String fileName) {
        myFileName = fileName;
    }

    public String getFileName() {
        return myFileName;
    }
}
