/*
 * Stand-in for the BTS library's cabinet test scenario.
 */
package com.nokia.em.bts.coreasset.scenario.cabinettests;

import com.nokia.em.bts.coreasset.scenario.Scenario;

public interface CabinetTestScenario extends Scenario {
}
