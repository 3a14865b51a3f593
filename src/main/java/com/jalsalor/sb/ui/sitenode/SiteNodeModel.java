/*
 * Keeps this model's child list of site nodes in step with the network model and tracks which row
 * holds the selected alarm. On each network update it removes children no longer in the network
 * and adds new ones, registering or unregistering the table model as observer of each. It sets
 * myModelChanged so the table can tell a structural change from a plain refresh. Table row indexes
 * are positions in getSiteNodes, which is rebuilt from the children on every call. As an alarm
 * view listener it sets the boxed row on alarm selection, clears it on deselection and then
 * notifies observers.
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

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class SiteNodeModel
extends ModelBase
implements PAlarmGuiListener
{
    /**
     * The site list and highlight set are read from here; this model mirrors the site list as its
     * own children.
     */
    private NetworkModel myNetworkModel;
    private SiteNodeTableModel mySiteNodeTableModel;
    private Logger myLogger ;
    
    // row of the site holding the selected alarm
    private int myBoxedRowIndex = -1;
    
    /**
     * Set by the two sync helpers when a child is added or removed, and reset to false at the end
     * of each network update after super.modelUpdated has run.
     */
    private boolean myModelChanged = false;
    
    public SiteNodeModel()
    {
        myLogger = Logger.getLogger( this.getClass() );
        
        myNetworkModel = ( NetworkModel )PoseidonRuntime.
                getRuntime().getService( NetworkModel.class );
        myNetworkModel.addObserver( this );
        
        //register listener for alarmlist selection
        PAlarmViewService alarmViewService = (PAlarmViewService) PoseidonRuntime.getRuntime().getService(PAlarmViewService.class);
        alarmViewService.addAlarmListener( this );
    }
    
    public boolean isModelChanged(){
        return myModelChanged;
    }
    
    
  
    /**
     * Replaces the highlight set: it clears the flag on every site the network model reports as
     * highlighted, highlights the site at each given index into getSiteNodes, and then asks the
     * network model to announce the change. Example: indexes [0, 2] highlight the first and third
     * children.
     */
    public void setSelectedSiteNode( List<Integer> siteIndexs )
    {
        // get current selected sites
        List<SiteNode> olds = myNetworkModel.getHighlightedSites();
        // remove their selection
        for( SiteNode old: olds ){
            if( old != null ){
                old.setHighLighted( false );
            }
        }
        // add selection for new selections
        for( Integer siteIndex : siteIndexs ){
            SiteNode selectedNode = getSiteSetting( siteIndex );
            selectedNode.setHighLighted( true );
        }
        fireSelectionChanged();
    }
    
    /**
     * Created lazily and then reused, so the sync helpers register and unregister the same
     * instance on every site node.
     */
    public SiteNodeTableModel getSiteNodeTableModel() {
        if( mySiteNodeTableModel == null ) {
            mySiteNodeTableModel = new SiteNodeTableModel( this );
        }
        return mySiteNodeTableModel;
    }
    
    public SiteNode getSiteSetting( int index)
    {
        // A negative index, or one at or past the child count (such as 3 with three sites), gives
        // null instead of throwing.
        if( getSiteNodes().size() > index && index >=0 ){
            return getSiteNodes().get(index);
        }else{
            return null;
        }
    }
    
    public int getSiteCount()
    {
        return getSiteNodes().size();
    }
    
    /**
     * Gets the site node registered to this model
     */
    public List<SiteNode> getSiteNodes(){
        // A new list is built on each call from the children that are SiteNode instances, in child
        // iteration order, so callers can change it without touching the model.
        List<SiteNode> settings = new LinkedList<SiteNode>();
        for( Model child : mySubModels ){
            if( child instanceof SiteNode ){
                settings.add( (SiteNode)child );
            }
        }
        return settings;
    }

    @Override
    public void modelUpdated( Model model)
    {
        // Only network updates cause a resync; any other model passed in is forwarded unchanged to
        // this model's observers.
        if( model instanceof NetworkModel ){
            List<SiteNode> siteNodes = myNetworkModel.getSiteNodes();
            // remove old sites
            removeObsoleteSiteNodes( siteNodes );
            syncronizeSiteNode( siteNodes );
            
            myLogger.debug("SiteNodeModel update. Site nodes count = "+siteNodes.size() );
            
            // update table.
            super.modelUpdated( SiteNodeModel.this );
            myModelChanged = false;
        }else{
            notifyObservers( model );
        }
        
    }    
    
    /**
     * Iterates a fresh copy from getSiteNodes, so removeModel can drop children during the loop;
     * each dropped node first loses the table model as observer.
     */
    private void removeObsoleteSiteNodes( List<SiteNode> siteNodes ){
        // remove invalid site nodes
        List<SiteNode> oldSites = getSiteNodes();
        for( SiteNode siteSetting : oldSites ){
            boolean found = false;
            for( SiteNode sitenode : siteNodes ){
                if( sitenode.equals( siteSetting ) ){
                    found = true;
                    break;
                }
            }
            if( !found ){
                // remove from this model
                myModelChanged = true;
                siteSetting.removeObserver( getSiteNodeTableModel() );
                removeModel( siteSetting );
            }
        }
    }
    
    private void syncronizeSiteNode( List<SiteNode> siteNodes ){
        for( SiteNode sitenode :  siteNodes ){
            boolean found = false;
            // getSiteNodes is re-read for every incoming node, so if the network list holds two
            // equal nodes, only the first is added.
            for( SiteNode siteSetting : getSiteNodes() ){
                if( sitenode.equals( siteSetting ) ){
                    found = true;
                    break;
                }
            }
            if( !found ){
                // add new site
                myModelChanged = true;
                sitenode.addObserver( getSiteNodeTableModel() );
                addModel( sitenode );
            }
        }
    }
    
    private void fireSelectionChanged()
    {
        myNetworkModel.notifyHighlightSelectionChanged();
    }

    /**
     * Deselection sets -1 through this method; alarmSelectedNotify writes the field directly.
     */
    public void setBoxedRowIndex( int index ){
        myBoxedRowIndex = index;
    }
    
    public int getBoxedRowIndex(){
        return myBoxedRowIndex;
    }
    /**
     * Check if the site is active.
     *
     * @param         index the index
     *
     * @return         true, if is active site
     */
    public boolean isActiveSite( int index ){
        try{
            SiteNode site = (SiteNode) myNetworkModel.getSiteNodes().get( index );
            return site.isActiveSite();
        }catch( Exception e ){
            Logger.getLogger(this.getClass()).debug("isSiteActive throws exception");
        }
        return false;
    }
    
    /**
     * These three listener callbacks are empty, so filtering changes, source switching and history
     * display change nothing in this model.
     */
    @Override
    public void filteringCriteriaChangedNofity( PFilteringCriteria criteria )
    {
    }
    
    @Override
    public void switchAndHighlightSource( PAlarmEntry alarm )
    {
    }
    
    @Override
    public void showAlarmHistory(boolean show)
    {
    }
    
    @Override
    public void alarmDeselectedNotify( PAlarmEntry alarm )
    {
        // A null alarm is ignored, leaving the boxed row unchanged and observers not notified.
        if( alarm != null ){
            setBoxedRowIndex( -1 );

            // update table.
            notifyObservers(this);
        }
    }
    
    @Override
    public void alarmSelectedNotify( PAlarmEntry alarm )
    {
        // find the site holding the alarm
        List<SiteNode> sites = getSiteNodes();
        // The break leaves only the inner loop, so if several sites hold an equal alarm, the last
        // one scanned sets the row. If none matches, the previous row index stays, and observers
        // are notified anyway.
        for( SiteNode site : sites ){
            for( AlarmModel compared : site.getAlarms() ){
                if( compared.equals( alarm ) ){
                    myBoxedRowIndex = sites.indexOf( site );
                    break;
                }
            }
        }
        
        // update table.
        notifyObservers(this);
    }
}
