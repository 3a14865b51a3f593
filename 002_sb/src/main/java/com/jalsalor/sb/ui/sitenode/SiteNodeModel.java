/*
 * Keeps the list of site nodes behind the site table in step with the network model, and tracks
 * which rows are highlighted or boxed for a selected alarm. When the network model reports an
 * update, stale site nodes are removed and new ones added as sub-models. The shared table model is
 * detached from or attached to each as an observer, and the base class is then told of the update.
 * Table row indexes are positions among the SiteNode sub-models, rebuilt in order on every
 * getSiteNodes call. Selecting an alarm in the alarm view sets the boxed row index, deselecting
 * clears it to -1, and each then notifies observers.
 */
package com.jalsalor.sb.ui.sitenode;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.alarm.PAlarmEntry;
import com.nokia.em.poseidon.frameworks.model.Model;
import com.nokia.em.poseidon.frameworks.model.ModelBase;
import com.nokia.em.poseidon.services.alarmsview.PAlarmGuiListener;
import com.nokia.em.poseidon.services.alarmsview.PAlarmViewService;
import com.nokia.em.poseidon.services.alarmsview.PFilteringCriteria;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.alarm.AlarmModel;
import com.jalsalor.sb.frameworks.network.NetworkModel;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class SiteNodeModel extends ModelBase implements PAlarmGuiListener {
	
    private Logger logger;
    
    private NetworkModel networkModel;
    private SiteNodeTableModel siteNodeTableModel;
    /**
     * Holds -1 when no row is boxed; otherwise it is a position in the getSiteNodes order at the
     * time an alarm was selected.
     */
    private int boxedRowIndex = -1;
    /**
     * Set true by the add and remove steps only when membership changes, and cleared right after
     * super.modelUpdated(this) returns, so outside that call isModelChanged reads false.
     */
    private boolean modelChanged = false;

    // Encoded text table, decoded once when the class is loaded
    private static final String[] TEXTS = { decode(""), decode("") };
    

    /**
     * Registers with both runtime services at construction, so the network model and the alarm
     * view service must already be available.
     */
    public SiteNodeModel () {
        logger = Logger.getLogger(this.getClass());
        networkModel = (NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class);
        // We listen for network model updates
        networkModel.addObserver(this);
        PAlarmViewService alarmViewService = (PAlarmViewService) PoseidonRuntime.getRuntime().getService(PAlarmViewService.class);
        alarmViewService.addAlarmListener(this);
    }
    
    public boolean isModelChanged() {
        return modelChanged;
    }
    
    /**
     * Each index must lie in 0..getSiteCount()-1, since getSiteSetting returns null otherwise and
     * the setHighLighted call on it would throw. Old highlights are cleared first so only the
     * given rows end up highlighted.
     */
    public void setSelectedSiteNode(List<Integer> indexes) {
		Iterator<SiteNode> it = networkModel.getHighlightedSites().iterator();
		SiteNode highlightedSite = null;
		while (it.hasNext()) {
			highlightedSite = it.next();
			if (highlightedSite != null)
				highlightedSite.setHighLighted(false);
		}
		Iterator<Integer> indexIterator = indexes.iterator();
		while (indexIterator.hasNext()) {
			getSiteSetting((Integer)indexIterator.next()).setHighLighted(true);
		}

		// Runs once, after all flags are set, so listeners see the whole new selection in one
		// notification.
		refreshHighlightSelection();
    }
    
    /**
     * Created lazily and then reused, because this one instance is added to and removed from every
     * site node as an observer and must match in both calls.
     */
    public SiteNodeTableModel getSiteNodeTableModel() {
        if (siteNodeTableModel == null) {
            siteNodeTableModel = new SiteNodeTableModel(this);
        }
        return siteNodeTableModel;
    }
    
    /**
     * Returns null for any index outside the list: with 3 sites, index 3 fails the size check and
     * index -1 fails the sign check. Note that the site list is rebuilt for each of the two
     * lookups.
     */
    public SiteNode getSiteSetting(int index) {
        if (getSiteNodes().size() <= index) {
            return null;
        }
        if (index >= 0) {
            return (SiteNode) getSiteNodes().get(index);
        }
        return null;
    }
    
    public int getSiteCount() {
        return getSiteNodes().size();
    }
    
    /**
     * Builds a fresh LinkedList on every call, keeping only SiteNode sub-models in their order, so
     * callers get a copy whose changes do not affect the model.
     */
    public List<SiteNode> getSiteNodes() {
    	List<SiteNode> siteNodes = new LinkedList<SiteNode>(); 
        List<?> models = (List<?>) mySubModels;
        Iterator<?> it = models.iterator();
        while (it.hasNext()) {
        	Model model = (Model) it.next();
            if (model instanceof SiteNode) {
                siteNodes.add((SiteNode) model);
            }
        }
        return siteNodes;
    }
    

    @SuppressWarnings("unchecked")
    public void modelUpdated(Model model) {
        // Only network model updates resync the site list; any other model's update is passed
        // straight on to this model's observers.
        if (model instanceof NetworkModel) {
            List<SiteNode> sitesToAdd = networkModel.getSiteNodes();
            // Stale nodes are removed before new ones are added, and both steps compare nodes with
            // equals.
            removeStaleSiteNodes(sitesToAdd);
            // Add new sites
            addNewSiteNodes(sitesToAdd);
            logger.debug(TEXTS[1] + sitesToAdd.size());
            super.modelUpdated(this);
            modelChanged = false;
        } else {
            // Propagate the update to the observers
            notifyObservers(model);
        }
    }
    
    /**
     * Iterates a snapshot from getSiteNodes, so removeModel can run during the loop. The table
     * model is detached before the node is dropped, so a removed node no longer pushes changes to
     * the table.
     */
    private void removeStaleSiteNodes(List<SiteNode> siteNodes) {
        // Remove stale sites
        Iterator<SiteNode> it = getSiteNodes().iterator();
        while (it.hasNext()) {
            SiteNode siteNode = it.next();
            boolean found = false;
            Iterator<SiteNode> newNodesIter = siteNodes.iterator();
            while (newNodesIter.hasNext()) {
                SiteNode newNode = newNodesIter.next();
                if (newNode.equals(siteNode)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                modelChanged = true;
                siteNode.removeObserver(getSiteNodeTableModel());
                removeModel(siteNode);
            }
        }
    }
    
    /**
     * getSiteNodes is re-read for each incoming node, so nodes added earlier in this loop count as
     * present. With an empty model and input [A, A], the first A is added and the second A is
     * found and skipped.
     */
    private void addNewSiteNodes(List<SiteNode> siteNodes) {
        for (SiteNode newNode : siteNodes) {
            boolean found = false;
            for (SiteNode site : getSiteNodes()) {
                if (newNode.equals(site)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                modelChanged = true;
                newNode.addObserver(getSiteNodeTableModel());
                addModel(newNode);
            }
        }
    }
    
    private void refreshHighlightSelection() {
        networkModel.notifyHighlightSelectionChanged();
    }
    
    public void setBoxedRowIndex(int boxedRowIndex) {
        this.boxedRowIndex = boxedRowIndex;
    }
    
    public int getBoxedRowIndex() {
        return boxedRowIndex;
    }
    
    /**
     * Indexes the network model's own site list rather than getSiteNodes. Any exception, such as
     * an index out of range, is logged at debug level and gives false.
     */
    public boolean isActiveSite(int childIndex){
    	try{
    		return ((SiteNode) networkModel.getSiteNodes().get(childIndex)).isActiveSite();
    	}catch(Exception e){
    		Logger.getLogger(this.getClass()).debug(TEXTS[0]);
    	}
    	return false;
    }

    /**
     * A null entry leaves the boxed row and the observers untouched.
     */
    public void alarmDeselectedNotify(PAlarmEntry alarmEntry) {
        if (alarmEntry != null) {
            setBoxedRowIndex(-1);
            notifyObservers(this);
        }
    }

    /**
     * The break leaves only the inner loop, so scanning goes on through later sites and the last
     * site holding a matching alarm sets the index. If nothing matches, the previous boxed index
     * stays, but observers are still notified.
     */
    public void alarmSelectedNotify(PAlarmEntry alarmEntry) {
        List<SiteNode> siteNodes = getSiteNodes();
        Iterator<SiteNode> it = siteNodes.iterator();
        while (it.hasNext()) {
            SiteNode siteNode = it.next();
            Iterator<AlarmModel> alarmModelIter = siteNode.getAlarms().iterator();
            while (alarmModelIter.hasNext()) {
                AlarmModel alarmModel = alarmModelIter.next();
                if (alarmModel.equals(alarmEntry)) {
                    boxedRowIndex = siteNodes.indexOf(siteNode);
                    break;
                }
            }
        }
        notifyObservers(this);
    }

    /**
     * These remaining alarm view callbacks are accepted and ignored.
     */
    public void filteringCriteriaChangedNofity(PFilteringCriteria filteringCriteria) {
    }

    public void showAlarmHistory(boolean showAlarmHistory) {
    }

    public void switchAndHighlightSource(PAlarmEntry alarmEntry) {
    }

    // XORs each character with a five-step key; the first character is always processed
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
    
}
