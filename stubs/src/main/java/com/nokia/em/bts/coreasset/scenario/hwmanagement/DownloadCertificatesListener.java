/*
 * Stand-in for the BTS library's listener of a certificate download.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.rp.master.message.RAMLResponse;

public interface DownloadCertificatesListener {

    void downloadSuccessfull(RAMLResponse response);
    void downloadFailed(int reason);

}
