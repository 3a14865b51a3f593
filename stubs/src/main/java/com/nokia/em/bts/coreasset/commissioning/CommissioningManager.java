/*
 * Stand-in for the BTS library's legacy commissioning service (made by CoreAsset).
 */
package com.nokia.em.bts.coreasset.commissioning;

import com.nokia.em.bts.rp.master.filetransfer.FTPTransferInfo;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferListener;

public interface CommissioningManager {

    void updateCommissioningFile(CommissioningListener listener, FileTransferListener transferListener, FTPTransferInfo info);

}
