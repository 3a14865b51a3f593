/*
 * Stand-in for the BTS library's licence query result (no licence query is made by the project).
 */
package com.nokia.em.bts.coreasset.scenario.licencemanagement;

public class LicenceQueryData {
}
