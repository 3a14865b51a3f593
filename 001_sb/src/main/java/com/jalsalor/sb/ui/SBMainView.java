package com.jalsalor.sb.ui;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.mvc.ControllerBase;
import com.nokia.em.poseidon.frameworks.mvc.swing.JPanelViewBase;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.ui.progress.SBProgressUI;
import com.jalsalor.sb.ui.sitenode.SiteNodeController;
import com.jalsalor.widgets.PPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import org.apache.log4j.Logger;

/**
 * The main UI view for Site Browser.
 */
public class SBMainView extends JPanelViewBase {

	/**
	 * The main split pane.
	 */
	private JSplitPane mySplitPane;
	
	/**
	 * A PropertyChangeListener that recognizes when the user moves
	 * the slider in the split pane and stores the location in properties.
	 */
	private TableViewDividerLocationHandler myTableViewDividerLocationListener;

	/**
	 * Preferred dimension for Properties panel.
	 */
	private static final Dimension PROPERTIES_PREFERRED_DIMENSION = new Dimension( 300, 0 );
	
	/**
	 * Minimum dimension for Properties panel.
	 */
	private static final Dimension PROPERTIES_MINIMUM_DIMENSION = new Dimension( 150, 0 );

	/**
	 * Scroll pane in which properties view is included.
	 */
	protected JScrollPane myPropertiesScrollPane;
	
	private Logger myLogger = Logger.getLogger(this.getClass());
	
    private SiteNodeController mySiteNodeController;
	
	/**
	 * Creates a MainView.
	 * 
	 * @param controller the controller
	 */
	public SBMainView( ControllerBase controller ) {
		super( controller );
		myTableViewDividerLocationListener = new TableViewDividerLocationHandler();
		myPropertiesScrollPane = new JScrollPane();
		myPropertiesScrollPane.setName( "PropertiesViewScrollPane" );
		myPropertiesScrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_NEVER );
		buildUI();
	}

	public void ready() {
		restoreTableViewDividerLocation();
	}
	
	/**
	 * Builds the UI.
	 */
	private void buildUI() {
		
		mySplitPane = new JSplitPane();
		
		// the main split pane
		mySplitPane.setOrientation( JSplitPane.HORIZONTAL_SPLIT );
		mySplitPane.setLeftComponent( createTablePanel() );
		mySplitPane.setRightComponent( createPropertiesPanel() );
		mySplitPane.setContinuousLayout( true );
		mySplitPane.setResizeWeight( 0.80D );

		this.setLayout( new BorderLayout() );
		this.add( mySplitPane, BorderLayout.CENTER );
				
		myLogger.debug("Site Browser main UI created.");
	}

	private void restoreTableViewDividerLocation() {
		// Do not want to store back
		mySplitPane.removePropertyChangeListener( myTableViewDividerLocationListener );
		mySplitPane.setDividerLocation( 
				calculateTableViewDividerLocation( getController().restoreDividerLocation() ) );
		mySplitPane.addPropertyChangeListener( myTableViewDividerLocationListener );
	}

	/**
	 * Creates the table panel.
	 * 
	 * @return the table panel
	 */
	private PPanel createTablePanel() {
		PPanel tablePanel = new PPanel( new BorderLayout() );

		// Site node view.
	    mySiteNodeController = new SiteNodeController();
		JPanelViewBase panel = mySiteNodeController.getView(); 
		panel.setMinimumSize( new Dimension( 0, 0 ) );
		tablePanel.add( panel, BorderLayout.CENTER );
		
		// Progress view
		tablePanel.add( new SBProgressUI(), BorderLayout.SOUTH );
		return tablePanel;
	}

	/**
	 * Creates the Properties panel.
	 * 
	 * @return the Properties panel in a JScrollPane.
	 */
	private JScrollPane createPropertiesPanel() {
		SBPropertiesView view = new SBPropertiesView();
		NetworkModel nm = (NetworkModel) PoseidonRuntime.getRuntime().getService( NetworkModel.class );
		nm.addSiteSelectionListener( view );
	
		myPropertiesScrollPane.setViewportView( view );
		myPropertiesScrollPane.setMinimumSize( PROPERTIES_MINIMUM_DIMENSION );
		myPropertiesScrollPane.setPreferredSize( PROPERTIES_PREFERRED_DIMENSION );
		
		return myPropertiesScrollPane;
	}

	/**
	 * Calculates the actual divider location given the visibility percentage.
	 * 
	 * @param visibilityPercent percentage (0-100) of how much of
	 * 		the table view is visible
	 * @return the location for the slider
	 */
	private int calculateTableViewDividerLocation( final int visibilityPercent ) {
		return (int) (
				(double) mySplitPane.getMaximumDividerLocation() / 100D * 
				(double) visibilityPercent + 0.5D );
	}

	/**
	 * Calculates how much of the Table view is visible (as a percentage)
	 * 
	 * @return percentage (0-100) of how much of the table view is visible
	 */
	private int calculateTableViewDividerVisibilityPercent() {
		return (int) (
				(double) mySplitPane.getDividerLocation() / 
				(double) mySplitPane.getMaximumDividerLocation() * 100D );
	}

	@Override
	public SBMainController getController() {
		return (SBMainController) super.getController();
	}
	

	/**
	 * A PropertyChangeListener that is responsible for knowing 
	 * when the slider has moved and storing the new location.
	 */
	private class TableViewDividerLocationHandler implements PropertyChangeListener {
		
		@Override
		public void propertyChange( PropertyChangeEvent evt ) {
			if ( JSplitPane.DIVIDER_LOCATION_PROPERTY.equals( evt.getPropertyName())) {
				getController().storeDividerLocation( 
				        calculateTableViewDividerVisibilityPercent() );
				
			}
		}
	}
	

}
