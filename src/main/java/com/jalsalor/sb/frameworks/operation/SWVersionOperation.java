/*
 * Reads a site's software release version through a scenario whose result file arrives by file
 * transfer. On success the file is parsed as XML, and the root element's softwareReleaseVersion
 * attribute is stored and pushed to the node. On any failure the node gets "-". In both cases the
 * listener may set the node to OK and always finishes the operation.
 */
package com.jalsalor.sb.frameworks.operation;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioManager;
import com.nokia.em.bts.coreasset.scenario.ScenarioManagerImpl;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferAdapter;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.connection.Connection;
import com.jalsalor.sb.util.CoreUtils;
import com.jalsalor.sb.util.XMLUtils;

import java.io.File;

import org.w3c.dom.Document;

public class SWVersionOperation extends OperationBase {

    /**
     * Holds "" until a successful transfer; returned by getResult.
     */
    String mySWVersion;
    SiteNode myNode;
    Scenario myScenario;

    public SWVersionOperation(SiteNode node) {
        myNode = node;
        mySWVersion = "";
    }

    @Override
    public void executeOperation(SiteNode node, Connection conn) {
        myNode = node;
        // Reset on each run so a repeated run does not return the previous version.
        mySWVersion = "";

        ScenarioManager sc = new ScenarioManagerImpl(conn.getBTSConnection());
        myScenario = sc.getSWVersionScenario(CoreUtils.spinOver(new SWVersionListener()));
        myScenario.execute();
    }

    @Override
    public String getResult() {
        return mySWVersion;
    }

    @Override
    public boolean doAbort() {
        if (myScenario != null) {
            myScenario.abort();
        }

        return super.doAbort();
    }

    /**
     * Logs after the base class has finished the operation.
     */
    @Override
    public void finishOperation() {
        super.finishOperation();
        myLogger.debug("SWVersionOperation done for " + myNode.getIPAddress());
    }

    private class SWVersionListener extends FileTransferAdapter {

        @Override
        public final void fileTransferFailed(String strFileName) {
            // "-" marks an unknown version on the node.
            myNode.setSWVersion("-");
            updateSiteNodeState();
        }
        
        @Override
        public final void fileSetTransferFailed(int failReason) {
            myLogger.debug("SW Version fetching failed due to reason " + failReason);
            fileTransferFailed("");
        }

        @Override
        public final void fileTransferSucceeded(String strFileName) {

            Document swVersionDocument = XMLUtils.parseDoc(new File(strFileName));
            // The attribute is read from the document's root element.
            mySWVersion = XMLUtils.getAttributeValue(swVersionDocument.getDocumentElement(), "softwareReleaseVersion");
            myNode.setSWVersion(mySWVersion);
            updateSiteNodeState();
        }

        /**
         * Sets the node to OK only if state info is needed, all co-operations are executed, the
         * node has a site model and no abort was requested. Otherwise the four flags are logged.
         * finishOperation runs in every case.
         */
        private void updateSiteNodeState() {
            boolean stateInfoNeeded = isStateInfoNeeded();
            boolean allCoopsDone = areAllCoOperationsExecuted();
            boolean siteModel = null != myNode.getSiteModel();
            boolean abort = isAbortRequested();

            if (stateInfoNeeded && allCoopsDone && siteModel && !abort) {
                myNode.setState(SiteNode.ProcessIconState.OK, myRB.getString("Site.Ok"));
            } else {
                myLogger.debug("SWVersionOperation for " + myNode.getIPAddress() + " will not update state. "
                        + OperationBase.shorten(stateInfoNeeded)
                        + OperationBase.shorten(allCoopsDone)
                        + OperationBase.shorten(siteModel)
                        + OperationBase.shorten(!abort));
            }
            finishOperation();
        }
    }
}
