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
 * 
 * Global Site Browser view - Initializes default views
 */
public class SBMainView extends JPanelViewBase 
{
	/** LOGGER */
	private Logger myLogger;

	/** Default properties view dimension */
	private static final Dimension PROPERTIES_PREFERRED_DIMENSION = new Dimension(300, 0);

	private static final Dimension PROPERTIES_MINIMUM_DIMENSION = new Dimension(150, 0);

	/** Default Site Model Table minimum dimension */
	private static final Dimension SITE_MODEL_TABLE_MINIMUM_DIMENSION = new Dimension(250, 190);

	private SiteNodeController mySiteNodeController;

	/** Property View Area of the right */
	protected JScrollPane myPropertiesScrollPane;

	/**
	 * JSplitPane contains the table and the properties components on the left
	 * and right parts. The user can adjust the split pane divider.
	 */
	private JSplitPane mySplitPane;

	/**
	 * Property change listener handling divider location and storing to user
	 * preferences
	 */
	private TableViewDividerLocationHandler myTableViewDividerLocationListener;

	/**
	 * Constructor.
	 * 
	 * @param owner
	 *            the owner controller of the view
	 */
	public SBMainView(ControllerBase owner) 
	{
		super(owner);

		myLogger = Logger.getLogger(getClass());
		myTableViewDividerLocationListener = new TableViewDividerLocationHandler();

		myPropertiesScrollPane = new JScrollPane();
		myPropertiesScrollPane.setName("PropertiesViewScrollPane");
		myPropertiesScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);

		// define UI
		buildUI();
	}

	/**
	 * Called when everything is ready
	 */
	public void ready()
	{
		// handle stored table view divider location
		restoreTableViewDividerLocation();
	}

	/**
	 * Builds the Site Browser UI.
	 */
	private void buildUI() 
	{
		mySplitPane = new JSplitPane();
		mySplitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);

		mySplitPane.setLeftComponent(createTablePanel());
		mySplitPane.setRightComponent(createPropertiesPanel());

		mySplitPane.setContinuousLayout(true);
		mySplitPane.setResizeWeight(0.8);

		// define the main layout
		setLayout(new BorderLayout());
		add(mySplitPane, BorderLayout.CENTER);

		myLogger.debug("Site Browser main UI created.");
	}

	/***************************************************************************
	 * TABLE VIEW INTERNAL METHODS
	 **************************************************************************/

	/**
	 * Restores table view divider location according to persistent preferences
	 */
	private void restoreTableViewDividerLocation()
	{
		mySplitPane.removePropertyChangeListener(myTableViewDividerLocationListener);
		mySplitPane.setDividerLocation(calculateTableViewDividerLocation(getController().restoreDividerLocation()));
		mySplitPane.addPropertyChangeListener(myTableViewDividerLocationListener);
	}

	/**
	 * Creates table panel
	 * 
	 * @return the table panel
	 */
	private PPanel createTablePanel()
	{
		PPanel tablePanel = new PPanel(new BorderLayout());
		
		mySiteNodeController = new SiteNodeController();
		JPanelViewBase panel = mySiteNodeController.getView();
		panel.setMinimumSize(new Dimension(0, 0));
		tablePanel.add(panel, BorderLayout.CENTER);
		
		tablePanel.add(new SBProgressUI(), BorderLayout.SOUTH);
		tablePanel.setMinimumSize(SITE_MODEL_TABLE_MINIMUM_DIMENSION);

		return tablePanel;
	}

	/**
	 * Creates Properties panel
	 * 
	 * @return the properties scroll pane
	 */
	private JScrollPane createPropertiesPanel()
	{
		SBPropertiesView view = new SBPropertiesView();
		
		NetworkModel nm = (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);
		nm.addSiteSelectionListener(view);
		
		myPropertiesScrollPane.setViewportView(view);
		
		myPropertiesScrollPane.setMinimumSize(PROPERTIES_MINIMUM_DIMENSION);
		myPropertiesScrollPane.setPreferredSize(PROPERTIES_PREFERRED_DIMENSION);
		return myPropertiesScrollPane;
	}

	/**
	 * Calculates visible table divider location based on given visibility
	 * percentage
	 * 
	 * @param visiblePercent
	 *            the visible percent
	 * @return table divider location in pixels
	 */
	private int calculateTableViewDividerLocation(int visiblePercent)
	{
		return (int) ((mySplitPane.getMaximumDividerLocation() / 100.0 * visiblePercent) + 0.5);
	}

	/**
	 * Calculates visible table percent based on the current table divider
	 * location in pixels
	 * 
	 * @return table visibility percent
	 */
	private int calculateTableViewDividerVisibilityPercent()
	{
		return (int) (mySplitPane.getDividerLocation() / (double) mySplitPane.getMaximumDividerLocation() * 100);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.nokia.em.poseidon.frameworks.mvc.swing.JPanelViewBase#getController()
	 */
	@Override
	public SBMainController getController() 
	{
		return (SBMainController) super.getController();
	}

	/**************************************************************************
	 * Inner classes
	 *************************************************************************/

	/**
	 * Property change listener implementation for table view divider location
	 */
	private class TableViewDividerLocationHandler implements PropertyChangeListener
	{
		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent
		 * )
		 */
		@Override
		public void propertyChange(PropertyChangeEvent evt)
		{
			// JSplitPane divider location controlled by PropertyChanged event
			if ("dividerLocation".equals(evt.getPropertyName()))
			{
				getController().storeDividerLocation(calculateTableViewDividerVisibilityPercent());
			}
		}
	}
}
