/*
 * Supplies an executable that builds a DownloadCertificatesController when run. The action passes
 * its own class to SBAction and creates a new launcher on each createExecutable call.
 */
package com.jalsalor.sb.action.impl;

import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.ui.certificates.DownloadCertificatesController;

/**
 * This action opens the certificate download dialog.
 */
public class DownloadCertificatesAction extends SBAction<SBExecutable> {

    public DownloadCertificatesAction() {
        super(DownloadCertificatesAction.class);
    }

    protected SBExecutable createExecutable() {
        return new DownloadCertificatesLauncher();
    }

    public static class DownloadCertificatesLauncher implements SBExecutable {

        /**
         * The controller is constructed and not kept, so constructing it is all the launcher does.
         */
        public void execute() {
            new DownloadCertificatesController();
        }
    }
}
