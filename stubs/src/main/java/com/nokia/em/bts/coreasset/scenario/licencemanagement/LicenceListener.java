/*
 * Stand-in for the BTS library's listener of licence operations.
 */
package com.nokia.em.bts.coreasset.scenario.licencemanagement;

public interface LicenceListener {

    void updateAccepted(String licenceFileName);
    void updateSuccessful(String licenceFileName);
    void updateDenied(String filePath);
    void updateFailed(String filePath, int reason);
    void deleteSuccessful(String licenceFileName);
    void deleteFailed(String filePath, int reason);
    void querySuccessful(LicenceQueryData[] availableLicences);
    void queryFailed(int reason);

}
