/*
 * Context menu for site nodes, rebuilt from the action registry each time it is shown. show clears
 * all items, adds the edit group, localizes the new item hierarchy with the swing localizer and
 * the base bundle, and only then displays the menu. Each item wraps an action fetched from the
 * registry by class, is added only if that action is enabled at build time, and is named after the
 * action's simple class name. A separator is added only after a group in which at least one action
 * is enabled.
 */
package com.jalsalor.sb.ui.sitenode;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.i18n.localizer.Localizer;
import com.nokia.em.poseidon.frameworks.i18n.localizer.LocalizerRegistry;
import com.nokia.em.poseidon.frameworks.i18n.localizer.swing.SwingHierarchyIterator;
import com.nokia.em.poseidon.services.ui.action.ActionRegistry;
import com.jalsalor.sb.action.impl.BTSLogSettingsAction;
import com.jalsalor.sb.action.impl.CheckSelectedAction;
import com.jalsalor.sb.action.impl.CommissioningAction;
import com.jalsalor.sb.action.impl.CopySelectedIpAddressAction;
import com.jalsalor.sb.action.impl.CopySelectedSitesInformationAction;
import com.jalsalor.sb.action.impl.DeselectAllAction;
import com.jalsalor.sb.action.impl.DownloadLicenceAction;
import com.jalsalor.sb.action.impl.GetPMFilesAction;
import com.jalsalor.sb.action.impl.LoopTestAction;
import com.jalsalor.sb.action.impl.ResetSelectedBTSAction;
import com.jalsalor.sb.action.impl.RunSiteTestsAction;
import com.jalsalor.sb.action.impl.SCFGetterAction;
import com.jalsalor.sb.action.impl.SWUpdateReportAction;
import com.jalsalor.sb.action.impl.ScanSelectedBTSAction;
import com.jalsalor.sb.action.impl.SelectAllAction;
import com.jalsalor.sb.action.impl.SendRDParametersAction;
import com.jalsalor.sb.action.impl.StartBTSManagerAction;
import com.jalsalor.sb.action.impl.UncheckSelectedAction;
import com.jalsalor.sb.action.impl.UpdateParametersAction;
import com.jalsalor.sb.action.impl.UpdateSWAction;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class SitePopupMenu
    extends JPopupMenu
{
    /**
     * The base bundle, not a class-specific one, is handed to the localizer on every show.
     */
    private ResourceBundle myResourceBundle = I18n.getI18n().getBaseBundle();
    /**
     * Instantiates a new site popup menu.
     */
    public SitePopupMenu()
    {        
    }
    
    /* (non-Javadoc)
     * @see javax.swing.JPopupMenu#show(java.awt.Component, int, int)
     */
    @Override
    public void show(Component invoker, int x, int y )
    {
        // clear menu.
        this.removeAll();
        
        // add edit items
        addEditMenuItems();
        
        // Localization runs after the items are added and before super.show, so every item built
        // in this call is covered before the menu appears.
        Localizer localizer = LocalizerRegistry.lookup( "swing" );
        localizer.setResourceBundle( myResourceBundle );
        localizer.localizeObjectHierarchy( new SwingHierarchyIterator( this ) );
        
        // show menu
        super.show( invoker, x, y );
    }
    
    /**
     * Adds the file menu items.
     */
    private void addFileMenuItems()
    {
        // ScanSelectedBTSAction and StartBTSManagerAction each get their own trailing separator,
        // so with both enabled the order is scan, separator, start, separator.
        Action scan =
                ActionRegistry.getInstance().get( ScanSelectedBTSAction.class );
        // isEnabled is read only while the menu is built, so an action enabled later shows up only
        // when the next show rebuilds the menu.
        if( scan.isEnabled() ){
            JMenuItem scanMenu = new JMenuItem( scan );
            // The item name is the action's simple class name, for example ScanSelectedBTSAction.
            scanMenu.setName( scan.getClass().getSimpleName() );
            add( scanMenu );
            addSeparator();
        }
        Action start =
                ActionRegistry.getInstance().get( StartBTSManagerAction.class );
        if( start.isEnabled() ){
            JMenuItem startMenu = new JMenuItem( start );
            startMenu.setName( start.getClass().getSimpleName() );
            add( startMenu );
            addSeparator();
        }
    }
    
    
    /**
     * Adds the test menu items.
     */
    private void addTestMenuItems()
    {
        // LoopTestAction and RunSiteTestsAction share one separator, added after them when either
        // is enabled; with neither enabled the group adds nothing.
        Action lta =
                ActionRegistry.getInstance().get( LoopTestAction.class );
        if( lta.isEnabled() ){
            JMenuItem ltaMenu = new JMenuItem( lta );
            ltaMenu.setName( lta.getClass().getSimpleName() );
            add( ltaMenu );
        }
        
        Action siteTests =
                ActionRegistry.getInstance().get( RunSiteTestsAction.class );
        if( siteTests.isEnabled() ){
            JMenuItem siteTestsMenu = new JMenuItem( siteTests );
            siteTestsMenu.setName( siteTests.getClass().getSimpleName() );
            add( siteTestsMenu );
        }
        if( lta.isEnabled() ||
                siteTests.isEnabled() ){
            this.addSeparator();
        }
    }
    
    /**
     * Adds the configuration menu items.
     */
    private void addConfigurationMenuItems()
    {
        // UpdateSWAction and SWUpdateReportAction form one group, closed by a single separator
        // when either is enabled.
        Action swUpdate =
                ActionRegistry.getInstance().get( UpdateSWAction.class );
        if( swUpdate.isEnabled() ){
            JMenuItem swUpdateMenu = new JMenuItem( swUpdate );
            swUpdateMenu.setName( swUpdate.getClass().getSimpleName() );
            add( swUpdateMenu );
        }
        Action swUpdateReport =
                ActionRegistry.getInstance().get( SWUpdateReportAction.class );
        if( swUpdateReport.isEnabled() ){
            JMenuItem swUpdateReportMenu = new JMenuItem( swUpdateReport );
            swUpdateReportMenu.setName( swUpdateReport.getClass().getSimpleName() );
            add( swUpdateReportMenu );
        }
        if( swUpdate.isEnabled() ||
                swUpdateReport.isEnabled() ){
            this.addSeparator();
        }
        
        // The items from CommissioningAction through DownloadLicenceAction form one block,
        // followed by a single separator tested against the enabled state of the actions listed in
        // that condition.
        Action commissioning =
                ActionRegistry.getInstance().get( CommissioningAction.class );
        if( commissioning.isEnabled() ){
            JMenuItem commMenu = new JMenuItem( commissioning );
            commMenu.setName( commissioning.getClass().getSimpleName() );
            add( commMenu );
        }
        
        Action updateCommissioningParams =
                ActionRegistry.getInstance().get( UpdateParametersAction.class );
        if( updateCommissioningParams.isEnabled() ){
            JMenuItem updateCommissioningParamsMenu = new JMenuItem( updateCommissioningParams );
            updateCommissioningParamsMenu.setName( updateCommissioningParams.getClass().getSimpleName() );
            add( updateCommissioningParamsMenu );
        }
        Action backupCommissioningParams =
                ActionRegistry.getInstance().get( SCFGetterAction.class );
        if( backupCommissioningParams.isEnabled() ){
            JMenuItem backupCommissioningParamsMenu = new JMenuItem( backupCommissioningParams );
            backupCommissioningParamsMenu.setName( backupCommissioningParams.getClass().getSimpleName() );
            add( backupCommissioningParamsMenu );
        }
        Action sendRDParams =
                ActionRegistry.getInstance().get( SendRDParametersAction.class );
        if( sendRDParams.isEnabled() ){
            JMenuItem sendRDParamsMenu = new JMenuItem( sendRDParams );
            sendRDParamsMenu.setName( sendRDParams.getClass().getSimpleName() );
            add( sendRDParamsMenu );
        }
        Action downloadLicences =
                ActionRegistry.getInstance().get( DownloadLicenceAction.class );
        if( downloadLicences.isEnabled() ){
            JMenuItem downloadLicencesMenu = new JMenuItem( downloadLicences );
            downloadLicencesMenu.setName( downloadLicences.getClass().getSimpleName() );
            add( downloadLicencesMenu );
        }
        if( commissioning.isEnabled() ||
                updateCommissioningParams.isEnabled() ||
                sendRDParams.isEnabled() ||
                downloadLicences.isEnabled() ){
            this.addSeparator();
        }
        // ResetSelectedBTSAction, GetPMFilesAction and BTSLogSettingsAction each stand alone with
        // their own separator when enabled, so this builder can end on a separator.
        Action reset =
                ActionRegistry.getInstance().get( ResetSelectedBTSAction.class );
        if( reset.isEnabled() ){
            JMenuItem resetMenu = new JMenuItem( reset );
            resetMenu.setName( reset.getClass().getSimpleName() );
            add( resetMenu );
            addSeparator();
        }
        Action getPM =
                ActionRegistry.getInstance().get( GetPMFilesAction.class );
        if( getPM.isEnabled() ){
            JMenuItem getPMMenu = new JMenuItem( getPM );
            getPMMenu.setName( getPM.getClass().getSimpleName() );
            add( getPMMenu );
            addSeparator();
        }
        Action sendBTSLog =
                ActionRegistry.getInstance().get( BTSLogSettingsAction.class );
        if( sendBTSLog.isEnabled() ){
            JMenuItem sendBTSLogMenu = new JMenuItem( sendBTSLog );
            sendBTSLogMenu.setName( sendBTSLog.getClass().getSimpleName() );
            add( sendBTSLogMenu );
            addSeparator();
        }
    }
    
    /**
     * Adds the edit menu items.
     */
    private void addEditMenuItems()
    {
        // CheckSelectedAction and UncheckSelectedAction form the first group, followed by one
        // separator if either is enabled.
        Action checkSelected =
                ActionRegistry.getInstance().get( CheckSelectedAction.class );
        if( checkSelected.isEnabled() ){
            JMenuItem checkSelectedMenu = new JMenuItem( checkSelected );
            checkSelectedMenu.setName( checkSelected.getClass().getSimpleName() );
            add( checkSelectedMenu );
        }
        Action unCheckSelected =
                ActionRegistry.getInstance().get( UncheckSelectedAction.class );
        if( unCheckSelected.isEnabled() ){
            JMenuItem unCheckSelectedMenu = new JMenuItem( unCheckSelected );
            unCheckSelectedMenu.setName( unCheckSelected.getClass().getSimpleName() );
            add( unCheckSelectedMenu );
        }
        if( checkSelected.isEnabled() ||
                unCheckSelected.isEnabled() ){
            this.addSeparator();
        }
        
        // SelectAllAction and DeselectAllAction get no trailing separator of their own; the
        // separator after them depends on the copy group below.
        Action selectAll =
            ActionRegistry.getInstance().get( SelectAllAction.class );
        if( selectAll.isEnabled() ){
            JMenuItem selectAllMenu = new JMenuItem( selectAll );
            selectAllMenu.setName( selectAll.getClass().getSimpleName() );
            add( selectAllMenu );
        }
        
        Action deselectAll =
            ActionRegistry.getInstance().get( DeselectAllAction.class );
        if( deselectAll.isEnabled() ){
            JMenuItem deselectAllMenu = new JMenuItem( deselectAll );
            deselectAllMenu.setName( deselectAll.getClass().getSimpleName() );
            add( deselectAllMenu );
        }
        
        // Both copy actions are fetched before either is added, because the separator in front of
        // them must know whether the copy group will have any items.
        Action copy =
            ActionRegistry.getInstance().get( CopySelectedSitesInformationAction.class );
        Action copyIpAddress =
            ActionRegistry.getInstance().get( CopySelectedIpAddressAction.class );
        // The separator appears only when both neighbouring groups have an enabled item. Example:
        // SelectAllAction enabled and both copy actions disabled gives no separator, so the menu
        // does not end on one; enabling CopySelectedIpAddressAction as well puts a separator
        // between them.
        if( ( selectAll.isEnabled() || deselectAll.isEnabled() ) &&
                ( copy.isEnabled() || copyIpAddress.isEnabled() ) ){
            this.addSeparator();
        }
        
        if( copy.isEnabled() ){
            JMenuItem copyMenu = new JMenuItem( copy );
            copyMenu.setName( copy.getClass().getSimpleName() );
            add( copyMenu );
        }
        // Nothing is added after the copy items, so the edit group ends without a trailing
        // separator.
        if( copyIpAddress.isEnabled() ){
            JMenuItem copyCellMenu = new JMenuItem( copyIpAddress );
            copyCellMenu.setName( copyIpAddress.getClass().getSimpleName() );
            add( copyCellMenu );
        }
        
    }
}
