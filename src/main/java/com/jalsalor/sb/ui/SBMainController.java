package com.jalsalor.sb.ui;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.mvc.ControllerBase;
import com.jalsalor.sb.application.SBProperties;

/**
 * The main controller for SiteBrowser.
 */
public class SBMainController extends ControllerBase {

	/**
	 * Key for the Table View divider location.
	 */
	private static final String TABLE_VIEW_DIVIDER_LOCATION_KEY = 
		"TABLE_VIEW_DIVIDER_LOCATION_KEY";
	
	/**
	 * Default Table View divider location.
	 */
	private static final int DEFAULT_TABLE_VIEW_DIVIDER_LOCATION = 80;
	
	/**
	 * Creates the MainController.
	 */
	public SBMainController() {
		// Root view creation
		setView( new SBMainView( this ));
	}

	@Override
	public SBMainView getView() {
		return (SBMainView) super.getView();
	}
	
	/**
	 * Stores the given divider location in the properties.
	 * 
	 * @param location the given divider location
	 */
	public void storeDividerLocation( int location ) {
		SBProperties properties = 
			(SBProperties) PoseidonRuntime.getRuntime().getService( SBProperties.class );
		properties.getInternalProperties().set( TABLE_VIEW_DIVIDER_LOCATION_KEY, location );
	}

	/**
	 * Restores a previously stored divider location from the properties.
	 * 
	 * @return location the given divider location
	 */
	public int restoreDividerLocation() {
		SBProperties properties = 
			(SBProperties) PoseidonRuntime.getRuntime().getService( SBProperties.class );
		return 	properties.getInternalProperties().get( TABLE_VIEW_DIVIDER_LOCATION_KEY, 
		                                                DEFAULT_TABLE_VIEW_DIVIDER_LOCATION );
	}
	
}
