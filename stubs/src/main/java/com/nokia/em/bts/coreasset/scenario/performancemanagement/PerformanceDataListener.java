/*
 * Stand-in for the BTS library's listener of a PM data fetch.
 */
package com.nokia.em.bts.coreasset.scenario.performancemanagement;

public interface PerformanceDataListener {

    void perfomanceDataInitialized();
    void performanceDataUpdating();
    void performanceDataAvailable();
    void performanceDataFileAmountToFetch(int fileAmount);
    void performanceDataReceived(PMResult[] pmResultsData);
    void performanceDataFailed(int reason);
    boolean isPMDataRecieved();

}
