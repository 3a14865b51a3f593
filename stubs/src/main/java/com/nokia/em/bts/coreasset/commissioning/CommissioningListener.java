/*
 * Stand-in for the BTS library's listener of a legacy commissioning.
 */
package com.nokia.em.bts.coreasset.commissioning;

import com.nokia.em.bts.rp.master.filetransfer.FTPTransferInfo;

import java.util.List;

public interface CommissioningListener {

    void fileSent();
    void fileSendingFailed(int intFailReason);
    void fileDistributed();
    void fileDistributionFailed(int intFailReason);
    void commissioningInformationUpdated(List<FTPTransferInfo> list);
    void commissioningInformationUpdateFailed(int intReason);

}
