/*
 * Replacement of the BTS library's entry point: its settings and the legacy commissioning service. The legacy
 * commissioning sends the files a TargetBD names (found next to it) to the site as the SCF (type 96) and activates
 * them.
 */
package com.nokia.em.bts.coreasset;

import com.nokia.em.bts.coreasset.commissioning.CommissioningListener;
import com.nokia.em.bts.coreasset.commissioning.CommissioningManager;
import com.nokia.em.bts.coreasset.scenario.ScenarioBase;
import com.nokia.em.bts.rp.master.connection.BTSConnection;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.filetransfer.FTPTransferInfo;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferListener;
import com.nokia.em.bts.rp.master.snapshot.SnapshotManager;

import java.io.File;
import java.io.IOException;

public final class CoreAsset {

    public static final String FILE_SEPARATOR = File.separator;

    private static final String SCF_TYPE = "96";

    private CoreAsset() {
    }

    public static void initSnapshotManager(SnapshotManager manager) {
        // the simulated sites take no snapshots
    }

    public static void setNeedsQueryFileTransferProtocol(boolean needed) {
        // files always travel over the site connection
    }

    public static CommissioningManager startCommissioningManager(final BTSConnection connection) {
        return new CommissioningManager() {
            public void updateCommissioningFile(final CommissioningListener listener, FileTransferListener transferListener,
                    final FTPTransferInfo info) {
                new ScenarioBase(connection) {
                    private boolean mySent;

                    protected void body() throws IOException {
                        File targetBD = new File(info.getPath());
                        for (String name : buildElementNames(read(targetBD))) {
                            byte[] content = read(new File(targetBD.getParentFile(), name));
                            ask("PUTFILE", SCF_TYPE, BTSConnectionImpl.pack(name), BTSConnectionImpl.pack(content));
                        }
                        mySent = true;
                        listener.fileSent();
                        ask("ACTIVATE", SCF_TYPE, "0");
                        listener.fileDistributed();
                    }

                    protected void failed(int reason) {
                        if (mySent) {
                            listener.fileDistributionFailed(reason);
                        } else {
                            listener.fileSendingFailed(reason);
                        }
                    }
                }.execute();
            }
        };
    }
}
