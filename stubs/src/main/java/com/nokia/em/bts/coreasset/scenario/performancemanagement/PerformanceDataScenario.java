/*
 * Stand-in for the BTS library's PM data scenario: savePMFile zips the fetched files.
 */
package com.nokia.em.bts.coreasset.scenario.performancemanagement;

import com.nokia.em.bts.coreasset.scenario.Scenario;

import java.io.File;

public interface PerformanceDataScenario extends Scenario {

    void savePMFile(File file);

}
