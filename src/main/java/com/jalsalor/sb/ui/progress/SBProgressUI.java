package com.jalsalor.sb.ui.progress;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.model.Model;
import com.nokia.em.poseidon.frameworks.model.ModelObserver;
import com.nokia.em.poseidon.services.ui.action.ActionRegistry;
import com.jalsalor.sb.action.impl.StoppAllAction;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.connection.AuthenticationManager;
import com.jalsalor.sb.frameworks.network.NetworkListener;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.widgets.PProgressBar;
import com.jalsalor.widgets.labels.PTimerLabel;
import com.jalsalor.widgets.progress.ProgressController;
import com.jalsalor.widgets.progress.ProgressFactory;
import com.jalsalor.widgets.progress.models.ProgressBarModel;
import com.jalsalor.widgets.progress.views.AbstractProgressUI;
import com.jalsalor.widgets.slidingpanel.SlidingPanel;
import com.jalsalor.widgets.util.WidgetResources;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * This class implements the view for SBProgress.
 */
public class SBProgressUI extends SlidingPanel implements ModelObserver, NetworkListener {
	/** gap between panels. */
	private static final int COMPONENT_GAP_BIG = 12;
	
	/** Progress bar showing progress. */
	private PProgressBar myProgressBar;

	/** Progress model observed by this view. */
	private SBProgress myProgress;
	
	/** Timer showing the elapsed time of the activity. */
	private PTimerLabel myTimer = new PTimerLabel();

	/** Button stopping all running operations. */
	private JButton myStopButton;
	/** Elapsed label. */
	private JLabel myElapsedLabel;
	/** Progress panel. */
	private Box myProgressPanel;

	/** Panel showing the elapsed time. */
	private Box myElapsedPanel;

	/** Panel on which progress bar and time production will be displayed. */
	private Box myPanel;
	
	/** model for progress bar. */
	private ProgressBarModel myProgressBarModel;

	/** controller for progress bar. */
	private ProgressController myProgressControl;

	/** view for progress bar. */
	private AbstractProgressUI myProgressView;

	/** A reference to the resource bundle. */
	private ResourceBundle myRB;

	/**
	 * Constructor initializes all values and creates the view and interaction elements on it.
	 */
	public SBProgressUI() {
		myProgress = (SBProgress) PoseidonRuntime.getRuntime().getService(SBProgress.class);

		setVisibleUpperEdge(true);

		/* create progress bar, set properties. */
		myProgressControl = ProgressFactory.createProgressBarControl();
		myProgressBarModel = (ProgressBarModel) (Object) myProgressControl.getModel();
		myProgressBarModel.setTimeFieldVisible(false);
		myProgressBarModel.setMinimumValue(0);
		myProgressBarModel.setCurrentValue(0);
		myProgressBarModel.setEstimatedDurationVisible(false);
		myProgressBarModel.setActionButtonVisible(false);
		myProgressBarModel.setIndeterminated(false);
		myProgressView = myProgressControl.getView();

		myProgressBar = new PProgressBar();
		myProgressBar.setName("OverallProgressBar");
		myProgressBar.setEnabled(true);
		myProgressBar.setStringPainted(true);
		myElapsedLabel = new JLabel(WidgetResources.getString("ProgressDialog.ElapsedTime"));
		
		/* create view. */		
		myProgressPanel = Box.createHorizontalBox();
		myElapsedPanel = Box.createHorizontalBox();
		myPanel = Box.createVerticalBox();
	
		setName("OverallProgress");
		
		myStopButton = new JButton();

		myRB = I18n.getI18n().getBundle(this.getClass());

		Action stop = ActionRegistry.getInstance().get(StoppAllAction.class);
		myStopButton.setAction(stop);
		myProgressView.setAlignmentY(Component.CENTER_ALIGNMENT);
		myStopButton.setAlignmentY(Component.CENTER_ALIGNMENT);
		
		myProgressPanel.add(myProgressView);
		myProgressPanel.add(Box.createHorizontalStrut(COMPONENT_GAP_BIG));
		myProgressPanel.add(myStopButton);
		
		myElapsedPanel.add(myElapsedLabel);
		myElapsedPanel.add(Box.createHorizontalStrut(COMPONENT_GAP_BIG));
		myElapsedPanel.add(myTimer);
		
		myProgressPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		myElapsedPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		myPanel.add(myProgressPanel);
		myPanel.add(myElapsedPanel);
		
		add(myPanel);
	
		myStopButton.setEnabled(false);

		NetworkModel nm = (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);
		nm.addNetworkListener(this);
		myProgress.addObserver(this);
	}
	
	/**
	 * Updates the progress bar.
	 * 
	 * @see com.nokia.em.poseidon.frameworks.model.ModelObserver#modelUpdated(com.nokia.em.poseidon.frameworks.model.Model)
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void modelUpdated(Model model) {
		if (model instanceof SBProgress) {
			NetworkModel network = (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);
			if (myProgress.isStart() && network.isAuthenticationDone()) {
				/* A new launch has started. */
				myTimer.setTimeInSeconds(0L);
				myTimer.start();				
				myProgressControl.start();

				/* Set up the processbar properly. */

				myProgressBarModel.setMinimumValue(0);
				myProgressBarModel.setMaximumValue(myProgress.getNodeCount());
				myProgressBarModel.setProgressText(myProgress.getFinishedCount() + "/" + myProgress.getNodeCount());

				myProgressBarModel.setCurrentValue(0);

				showPanel();	
				myProgressView.invalidate();
				myProgressView.repaint();			
			} else {
				/* Just update the integer values. */
				myProgressBarModel.setMinimumValue(0);
				myProgressBarModel.setMaximumValue(myProgress.getNodeCount());
				myProgressBarModel.setProgressText(myProgress.getFinishedCount() + "/" + myProgress.getNodeCount());				
				myProgressBarModel.setCurrentValue(myProgress.getFinishedCount());				
			}

			if (myProgress.getFinishedCount() == myProgress.getNodeCount()) {			
				myTimer.stop();
				myProgressControl.stop();
				hidePanel();				
				AuthenticationManager authManager = (AuthenticationManager) PoseidonRuntime.getRuntime().getService(
						AuthenticationManager.class);
				authManager.resetAuthentications();
			}
		}
	}
	
	/**
	 * Prevents setting an own minimum size.
	 * 
	 * @param minimumSize a dimensions object to set as minimum size
	 */
	@Override
	public void setMinimumSize(Dimension minimumSize) {
		/* Do nothing. */
	}

	/**
	 * Finishes the current progress when a selected site has been stopped.
	 * 
	 * @see com.jalsalor.sb.frameworks.network.NetworkListener#operationStateChanged(com.jalsalor
	 * .sb.frameworks.SiteNode)
	 */
	@Override
	public void operationStateChanged(SiteNode node) {
		if (node.isSelected() && node.getState().contains(myRB.getString("Site.Operation.Stopped"))) {
			myProgress.finishCurrentProgress();
		}
	}

	/**
	 * Enables the stop button if any site is selected.
	 * 
	 * @see com.jalsalor.sb.frameworks.network.NetworkListener#siteSelectionChanged(com.jalsalor.sb.frameworks.SiteNode)
	 */
	@Override
	public void siteSelectionChanged(SiteNode node) {
		NetworkModel nm = (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);
		
		myStopButton.setEnabled(nm.getSelectedSites().size() > 0);
	}
}
