/*
 * Holds the list of site nodes and drives bulk operations on them. Most operation methods
 * authenticate first, collect the selected sites, start the operation on each node, and then hand
 * the same list to the progress service. Authentication comes from the runtime's
 * AuthenticationManager and is pushed to every node. It is fetched again on the event thread
 * whenever the SBProperties model reports a change. Two listener lists are kept: network
 * listeners, told of operation and selection changes, and site-selection listeners, told of the
 * highlighted sites. Abort requests and full scans are deferred to the Swing event thread.
 */
package com.jalsalor.sb.frameworks.network;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.model.Model;
import com.nokia.em.poseidon.frameworks.model.ModelBase;
import com.nokia.em.poseidon.frameworks.raml.RAMLCMData;
import com.nokia.em.poseidon.frameworks.raml.RAMLFile;
import com.nokia.em.poseidon.frameworks.raml.RAMLManagedObject;
import com.nokia.em.poseidon.plugin.service.Service;
import com.jalsalor.sb.application.SBProperties;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.connection.Authentication;
import com.jalsalor.sb.frameworks.connection.AuthenticationManager;
import com.jalsalor.sb.ui.block.BlockUnblockCellItem;
import com.jalsalor.sb.ui.btslogsettings.BTSLogSettingsModel;
import com.jalsalor.sb.ui.progress.SBProgress;
import com.jalsalor.sb.ui.sitenode.SiteSelectionListener;
import com.jalsalor.sb.util.AddressListParser;
import com.jalsalor.sb.util.CoreUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class NetworkModel
   extends ModelBase
   implements Service
{
   /**
    * Created lazily by getSiteNodes. startScan(false), disconnect and setAuthenticationToNodes
    * read the field directly, so they expect getSiteNodes to have run first.
    */
   private List<SiteNode> mySiteNodes;

   /**
    * A single node held through its getter and setter. It is independent of the per-node selected
    * and highlighted flags that getSelectedSites and getHighlightedSites read.
    */
   private SiteNode mySelectedSiteNode;

   private List<NetworkListener> myListeners;
   private ResourceBundle myRB;
   // Logger
   private static final Logger theLogger = Logger.getLogger(NetworkModel.class);
   private AuthenticationManager myAuthenticationManager;
   private SBProgress myProgress;
   private List<SiteSelectionListener> mySelectionListeners;
   /**
    * Becomes true on the first successful authenticate(); nothing in this class sets it back to
    * false.
    */
   private boolean myAuthentication = false;

   /** Read by the dialogs of the block, reset, certificate and authentication jobs; stays 0. */
   public static int instanceCount;

   /**
    * Constructor
    */
   public NetworkModel()
   {
      super();
      myRB = I18n.getI18n().getBundle(getClass());
      mySelectionListeners = new ArrayList<SiteSelectionListener>();
      // A copy-on-write list, so the notify loops iterate a snapshot and are not disturbed by
      // listeners added or removed meanwhile. The selection listener list is a plain list and is
      // copied before dispatch instead.
      myListeners = new CopyOnWriteArrayList<NetworkListener>();
      // Looked up from the runtime on the first authenticate(). Until then getNewAuthentication
      // has no manager to call, and modelUpdated skips its authentication refresh.
      myAuthenticationManager = null;
   }

   public void addNetworkListener(NetworkListener listener)
   {
      myListeners.add(listener);
   }

   public void removeNetworkListener(NetworkListener listener)
   {
      myListeners.remove(listener);
   }

   public void abortSelected()
   {
      // getSelectedSites builds a new list, so the deferred abort acts on the sites that were
      // selected at call time.
      final List<SiteNode> tmp = getSelectedSites();
      SwingUtilities.invokeLater(new InvokeAbort(tmp));
   }

   public void abortActive()
   {
      // Passes the live node list itself rather than a copy, so nodes added before the deferred
      // task runs are checked too.
      final List<SiteNode> tmp = getSiteNodes();
      SwingUtilities.invokeLater(new InvokeAbort(tmp));
   }

   private static class InvokeAbort
      implements Runnable
   {
      private final List<SiteNode> mySiteNodes;

      InvokeAbort(final List<SiteNode> siteNodes)
      {
         mySiteNodes = siteNodes;
      }

      @Override
      public void run()
      {
         // Runs on the Swing event thread and aborts only the nodes of the given list that report
         // isRunning; idle nodes are skipped.
         for (final SiteNode node : mySiteNodes)
         {
            if (node.isRunning())
            {
               node.abort();
            }
         }
      }
   }

   /**
    * Both notify methods synchronize on this model, so operation and selection notifications never
    * interleave. Every listener receives the same node.
    */
   public synchronized void notifyOperationChange(SiteNode node)
   {
      for (NetworkListener l : myListeners)
      {
         l.operationStateChanged(node);
      }
   }

   public synchronized void notifySelectionChange(SiteNode node)
   {
      for (NetworkListener l : myListeners)
      {
         l.siteSelectionChanged(node);
      }
   }

   public void addSiteSelectionListener(SiteSelectionListener listener)
   {
      mySelectionListeners.add(listener);
   }

   public void removeSiteSelectionListener(SiteSelectionListener listener)
   {
      mySelectionListeners.remove(listener);
   }

   public void notifyHighlightSelectionChanged()
   {
      // Copied so that a listener may add or remove selection listeners while it is being
      // notified. The highlighted list is rebuilt for each listener.
      List<SiteSelectionListener> copy = new ArrayList<SiteSelectionListener>(mySelectionListeners);
      for (SiteSelectionListener l : copy)
      {
         l.selectionChanged(getHighlightedSites());
      }
   }

   public List<SiteNode> getSiteNodes()
   {
      if (mySiteNodes == null)
      {
         // The first call also registers this model, wrapped by CoreUtils.spinOver, as an observer
         // of SBProperties, so property changes can reach modelUpdated.
         mySiteNodes = new ArrayList<SiteNode>();
         // Get Reference to SBProperties
         ((SBProperties) PoseidonRuntime.getRuntime().getService(SBProperties.class)).addObserver(CoreUtils
            .spinOver(this));
      }
      // Returns the live list; a caller that changes it changes the model's set of sites.
      return mySiteNodes;
   }

   public List<SiteNode> getSelectedSites()
   {
      List<SiteNode> tmp;
      tmp = new ArrayList<SiteNode>();
      for (SiteNode node : getSiteNodes())
      {
         if (node.isSelected())
         {
            tmp.add(node);
         }
      }
      return tmp;
   }

   public boolean isAuthenticationDone()
   {
      return myAuthentication;
   }

   public void startScan(final boolean selected)
   {
      myProgress = (SBProgress) PoseidonRuntime.getRuntime().getService(SBProgress.class);
      if (authenticate())
      {
         // true scans only the selected sites; false scans the whole list, which is what scanAll
         // requests.
         final List<SiteNode> nodes = selected ? getSelectedSites() : mySiteNodes;
         for (SiteNode node : nodes)
         {
            node.scan();
         }
         myProgress.launchProgress(nodes);
      }
   }

   private boolean authenticate()
   {
      if (myAuthenticationManager == null)
      {
         myAuthenticationManager = (AuthenticationManager) PoseidonRuntime.getRuntime().getService(
            AuthenticationManager.class);
      }
      if (myProgress == null)
      {
         myProgress = (SBProgress) PoseidonRuntime.getRuntime().getService(SBProgress.class);
      }
      // Null arguments request the default authentication. A null result makes the calling
      // operation method return without touching any node.
      Authentication defaultAuthentication = myAuthenticationManager.getAuthentication(null, null);
      if (defaultAuthentication == null)
      {
         return false;
      }
      myAuthentication = true;
      // Every node, selected or not, receives the default authentication before the operation
      // starts.
      setAuthenticationToNodes(defaultAuthentication);
      return true;
   }

   public void disconnect()
   {
      for (SiteNode node : mySiteNodes)
      {
         // Only nodes whose icon shows RUNNING are touched. Their state is set to OK with a
         // stopped message before the connection is dropped.
         if (node.getProcessIconState().equals(SiteNode.ProcessIconState.RUNNING))
         {
            node.setState(SiteNode.ProcessIconState.OK, myRB.getString("Site.Operatio.Stopped"));
            node.disconnect();
         }
      }
   }

   public void commission(File scfFile, String btsIdInFile)
   {
      if (authenticate())
      {
         List<SiteNode> tmp;
         tmp = getSelectedSites();
         for (SiteNode node : tmp)
         {
            node.commission(scfFile, btsIdInFile);
         }
         myProgress.launchProgress(tmp);
      }
   }

   public void legacyCommission(File scfFile, int type)
   {
      if (authenticate())
      {
         List<SiteNode> tmp;
         tmp = getSelectedSites();
         for (SiteNode node : tmp)
         {
            node.legacyCommission(scfFile, type);
         }
         myProgress.launchProgress(tmp);
      }

   }

   public void sendVendorParameters(File vendorSpecificFile, String btsIdInFile)
   {
      if (authenticate())
      {
         List<SiteNode> tmp;
         tmp = getSelectedSites();
         for (SiteNode node : tmp)
         {
            node.sendVendorFile(vendorSpecificFile, btsIdInFile);
         }
         myProgress.launchProgress(tmp);
      }
   }

   /**
    * Updates the software of the selected sites.
    *
    * @param swFile software file
    * @param activateNow whether the new software is activated now
    */
   public void updateSw(File swFile, final boolean activateNow)
   {
      if (authenticate())
      {
         List<SiteNode> tmp = getSelectedSites();
         for (SiteNode node : tmp)
         {
            node.updateSw(swFile, activateNow);
         }
         myProgress.launchProgress(tmp);
      }
   }

   public void showSWUpdateReport()
   {
      if (authenticate())
      {
         List<SiteNode> tmp = getSelectedSites();
         for (SiteNode node : tmp)
         {
            // This model is registered on each node before the report is requested, so the node's
            // updates reach modelUpdated, which passes them on to the base class.
            node.addObserver(this);
            node.swUpdateReport();
         }
         myProgress.launchProgress(tmp);
      }
   }

   public void runSiteTests(String filePath)
   {
      if (authenticate())
      {
         List<SiteNode> tmp = getSelectedSites();
         for (SiteNode node : tmp)
         {
            node.runSiteTests(filePath);
         }
         myProgress.launchProgress(tmp);
      }
   }

   public void getPMFiles(File xmlFile)
   {
      if (authenticate())
      {
         List<SiteNode> tmp = getSelectedSites();
         for (SiteNode node : tmp)
         {
            node.getPMFiles(xmlFile);
         }
         myProgress.launchProgress(tmp);
      }
   }

   public void runLoopTest(File xmlFile)
   {
      if (authenticate())
      {
         List<SiteNode> tmp = getSelectedSites();
         for (SiteNode node : tmp)
         {
            node.startLoopTest(xmlFile);
         }
         myProgress.launchProgress(tmp);
      }
   }

   public void reset()
   {
      if (authenticate())
      {
         List<SiteNode> tmp = getSelectedSites();
         for (SiteNode node : tmp)
         {
            node.reset();
         }
         myProgress.launchProgress(tmp);
      }
   }

   /**
    * Unlike the other operations, this one runs without authenticate() and launches no progress
    * view.
    */
   public void startBTSManager()
   {
      for (SiteNode node : getSelectedSites())
      {
         node.startBTSManager();
      }
   }

   public void startSCFGet()
   {
      // Authenticates but launches no progress view; startVendorSCFGet does the same.
      if (authenticate())
      {
         for (SiteNode node : getSelectedSites())
         {
            node.startSCFTransfer();
         }
      }
   }

   public void startVendorSCFGet()
   {
      if (authenticate())
      {
         for (SiteNode node : getSelectedSites())
         {
            node.startVendorSCFTransfer();
         }
      }
   }

   public void sendFaultLogTriggers(final BTSLogSettingsModel.Validity validity, final Map<Long, Long> models)
   {
      if (authenticate())
      {
         List<SiteNode> tmp = getSelectedSites();
         for (SiteNode node : tmp)
         {
            node.sendFaultLogTriggers(validity, models);
         }
         myProgress.launchProgress(tmp);
      }
   }

   public void sendBTSLogLevel(final BTSLogSettingsModel logModel, final BTSLogSettingsModel.Validity validity)
   {
      if (authenticate())
      {
         List<SiteNode> tmp = getSelectedSites();
         for (SiteNode node : tmp)
         {
            // Each node receives its own parameters, taken from the log model for that node.
            node.sendBTSLogLevel(validity, logModel.getRadParams(node));
         }
         myProgress.launchProgress(tmp);
      }
   }

   public void backUpCommissioningFile(File scfFile)
   {
      if (authenticate())
      {
         List<SiteNode> tmp = getSelectedSites();
         for (SiteNode node : tmp)
         {
            node.backUpCommissioningFile(scfFile);
         }
         myProgress.launchProgress(tmp);
      }
   }

   /**
    * Service lifecycle hooks do nothing; state is set up lazily on first use instead.
    */
   @Override
   public void start()
   {
      // NOP
   }

   @Override
   public void stop()
   {
      // NOP
   }

   public void updateCommissioningParameters(File scfFile)
   {
      if (authenticate())
      {
         RAMLFile ramlFile = null;
         try
         {
            // The SCF file is parsed once. A parse failure is logged and the method returns before
            // any node is touched.
            ramlFile = new RAMLFile(scfFile);
         }
         catch (Exception e)
         {
            theLogger.error("Failed to create file from RAML file.", e);
            return;
         }
         List<SiteNode> tmp = getSelectedSites();
         for (SiteNode node : tmp)
         {
            File temp = scfFile;
            // With one selected site, the original file is sent unchanged. With several, the
            // shared RAMLFile is rewritten for each node's BTS id and written to a new temp file.
            // updateDistNames replaces only the segment after the first '-', so each rewrite
            // overwrites the previous node's id.
            if (getSelectedSites().size() > 1)
            {
               updateDistNames(node.getBTSId(), ramlFile);

               try
               {
                  temp = File.createTempFile("SCF", "tmp");
                  ramlFile.writeTo(new FileOutputStream(temp));
               }
               catch (Exception e)
               {
                  theLogger.error("Failed to create file from RAML file.", e);
                  // A node whose temp file cannot be written is marked FAILED and skipped; the
                  // remaining nodes are still commissioned.
                  node.setState(SiteNode.ProcessIconState.FAILED, myRB.getString("Commissioning.Failed"));
                  continue;
               }
            }
            // Each node is commissioned with its own BTS id, whichever file it receives.
            node.commission(temp, node.getBTSId());
         }
         myProgress.launchProgress(tmp);
      }
   }

   /**
    * Send Cell block/unblock data to node.
    *
    * @param items cells to block or unblock
    */

   public void blockUnblock(List<BlockUnblockCellItem> items)
   {
      // The progress service is fetched again before authenticate() here, as in sendCertificates
      // and sendLicense; authenticate() only fetches it while the field is null.
      myProgress = (SBProgress) PoseidonRuntime.getRuntime().getService(SBProgress.class);
      if (authenticate())
      {
         // Acts only on the first highlighted site, not on the selected ones; progress is shown
         // for that single node.
         SiteNode node = getHighlightedSites().get(0);
         node.blockUnblock(items);
         List<SiteNode> tmp = new ArrayList<SiteNode>();
         tmp.add(node);
         myProgress.launchProgress(tmp);
      }
   }

   /**
    * Sends given certificate paths to selected sites to install the
    * certificates to site.
    *
    * @param certificates list of paths of certificates
    */
   public void sendCertificates(List<String> certificates)
   {
      myProgress = (SBProgress) PoseidonRuntime.getRuntime().getService(SBProgress.class);
      if (authenticate())
      {
         List<SiteNode> tmp = getSelectedSites();
         for (SiteNode site : tmp)
         {
            site.downloadCertificates(certificates);
         }
         myProgress.launchProgress(tmp);
      }
   }

   /**
    * Sends given license file to selected sites to install the license to site.
    *
    * @param license license file
    */
   public void sendLicense(File license)
   {
      myProgress = (SBProgress) PoseidonRuntime.getRuntime().getService(SBProgress.class);
      if (authenticate())
      {
         List<SiteNode> tmp = getSelectedSites();
         for (SiteNode site : tmp)
         {
            site.downloadLicense(license);
         }
         myProgress.launchProgress(tmp);
      }
   }

   /**
    * Scan all sites for information
    */

   public void scanAll()
   {
      if (!getSiteNodes().isEmpty())
      {
         // Deferred to the event thread, and scheduled only when at least one site exists.
         SwingUtilities.invokeLater(new Runnable()
         {
            @Override
            public void run()
            {
               startScan(false);
            }
         });
      }
   }

   public Authentication getNewAuthentication(Authentication old, SiteNode target)
   {
      // Passes the old authentication and the target node to the manager. It relies on
      // authenticate() having looked the manager up first.
      return myAuthenticationManager.getAuthentication(old, target);
   }

   /**
    * Get Site(s) that are currently "Highlighted".
    *
    * @return highlighted sites
    */
   public List<SiteNode> getHighlightedSites()
   {
      List<SiteNode> sites = new ArrayList<SiteNode>();
      for (SiteNode site : getSiteNodes())
      {
         if (site.isHighLighted())
         {
            sites.add(site);
         }
      }
      return sites;
   }

   public SiteNode getSelectedSiteNode()
   {
      return mySelectedSiteNode;
   }

   public void setSelectedSiteNode(SiteNode selectedSiteNode)
   {
      mySelectedSiteNode = selectedSiteNode;
   }

   @Override
   public void modelUpdated(Model model)
   {
      if (model instanceof SBProperties)
      {
         AddressListParser parser = (AddressListParser) PoseidonRuntime.getRuntime().getService(AddressListParser.class);
         // The address list is reloaded only when its last load was not OK, and observers are then
         // told of this model.
         if (parser.isLoadingOk() == false)
         {
            parser.loadAddressListFromProperties();
            notifyObservers(this);
         }
         // Skipped until authenticate() has looked up the manager. A null default authentication
         // leaves each node's current authentication in place.
         if (myAuthenticationManager != null)
         {
            // Refresh the authentication of the nodes later on the event dispatch thread
            SwingUtilities.invokeLater(new Runnable()
            {
               @Override
               public void run()
               {
                  Authentication defaultAuthentication = myAuthenticationManager.getAuthentication(null, null);
                  if (defaultAuthentication != null)
                  {
                     setAuthenticationToNodes(defaultAuthentication);
                  }
               }
            });
         }
      }
      // Every model, including SBProperties, is still passed on to the base class.
      super.modelUpdated(model);
   }

   /**
    * Sets the given <code>authentication</code> to each {@link SiteNode} if the
    * {@link #myAuthenticationManager} is initiated.
    *
    * @param authentication object which provides authentication information for
    *           maintenance interface of {@link SiteNode}
    */
   private void setAuthenticationToNodes(Authentication authentication)
   {
      if (myAuthenticationManager != null)
      {
         for (SiteNode node : mySiteNodes)
         {
            node.setAuthentication(authentication);
         }
      }
   }

   /**
    * Updates distname information: the part between the first '-' and the first
    * '/' of each managed object's distname is replaced with the given BTS id.
    *
    * @param btsId BTS id to put into the distnames
    * @param scfFile RAML file whose distnames are updated
    */
   private void updateDistNames(String btsId, RAMLFile scfFile)
   {
      // Only the first CM data block of the file is rewritten.
      RAMLCMData cmData = (RAMLCMData) scfFile.getCMData().get(0);
      List<RAMLManagedObject> mos = cmData.getMOs();
      for (RAMLManagedObject object : mos)
      {
         String originalDistName = object.getDistName();
         // For "MRBTS-12/LNBTS-12" and id "34": pos1 is 5 and pos2 is 8, giving
         // "MRBTS-34/LNBTS-12". With no '/', pos2 becomes the length, so "MRBTS-12" becomes
         // "MRBTS-34". With no '-', pos1 is -1, so the id replaces everything before the first
         // '/'.
         int pos1 = originalDistName.indexOf('-');
         int pos2 = originalDistName.indexOf('/');
         if (pos2 < 0)
         {
            pos2 = originalDistName.length();
         }
         StringBuilder newDistName = new StringBuilder();
         newDistName.append(originalDistName.substring(0, pos1 + 1));
         newDistName.append(btsId);
         newDistName.append(originalDistName.substring(pos2));
         object.setDistName(newDistName.toString());
      }
   }

   public List<SiteNode> getRunningSites()
   {
      // Builds a new list of the nodes reporting isRunning. As with getSelectedSites and
      // getHighlightedSites, changing the returned list does not affect the model.
      List<SiteNode> retVal = new ArrayList<SiteNode>();
      for (SiteNode node : getSiteNodes())
      {
         if (node.isRunning())
         {
            retVal.add(node);
         }
      }
      return retVal;
   }
}
