package com.jalsalor.sb.ui.progress.history;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.gui.common.taskview.PTaskViewButtonBar;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserController;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserFactory;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserModel;
import com.nokia.em.poseidon.util.file.PFileFilter;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.frameworks.progress.history.ProgressHistory;
import com.jalsalor.sb.ui.base.SBDialogViewBase;
import com.jalsalor.widgets.buttons.PButton;
import com.jalsalor.widgets.commandbar.CommandBar;
import com.jalsalor.widgets.icons.CommonIcons;
import com.jalsalor.widgets.table.PTable;
import com.jalsalor.widgets.table.PTableModelSorter;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import net.miginfocom.swing.MigLayout;

public class ProgressHistoryView extends SBDialogViewBase
{
	/**
	 * Bundle
	 */
	private ResourceBundle				myBundle;

	/**
	 * ProgressHistory
	 */
	private ProgressHistory				myHistory;

	/**
	 * Table Model
	 */
	private ProgressHistoryTableModel	myTableModel;

	/**
	 * Constructor.
	 * 
	 * @param controller
	 *            Controller.
	 */
	public ProgressHistoryView(ProgressHistoryController controller)
	{
		super(controller, "BTS_Progresshistory");
		myBundle = I18n.getI18n().getBundle(this.getClass());
		myHistory = ((ProgressHistoryController) controller).getNode() != null ? ((ProgressHistoryController) controller)
				.getNode().getHistory()
				: null;
		buildUI();
		setDestroyOnClose(true);
	}

	/**
	 * Creates the ProgressHistory window.
	 */
	private void buildUI()
	{
		setTitle(getString("Progress.History.Title"));
		setMinimumSize(new Dimension(300, 300));
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new MigLayout("insets 12, wrap 1, gap 0"));

		contentPanel.add(createSiteInfoPanel());
		contentPanel.add(createCommandBar(), "right");
		myTableModel = new ProgressHistoryTableModel(myHistory);
		JTable table = new PTable(new PTableModelSorter(myTableModel));
		table.setName("ProgressTable");
		table.setRowSelectionAllowed(false);
		table.setColumnSelectionAllowed(false);

		JScrollPane scroll = new JScrollPane();
		scroll.setViewportView(table);
		contentPanel.add(scroll, "push, grow");
		PButton button = createCancellButton("Progress.History.Close");
		AbstractButton[] buttons = { button, createHelpButton() };
		PTaskViewButtonBar buttonBar = new PTaskViewButtonBar(buttons);
		button.setDefaultButton(true);

		contentPanel.add(buttonBar, "dock south");

		setContentPane(contentPanel);
		localise(this);
		setResizable(true);
		setModal(true);
	}

	@Override
	public void dispose()
	{
		if (myTableModel != null)
			myTableModel.clear();
		super.dispose();
	}

	/**
	 * Creates a command bar for the progress history window
	 * 
	 * @return <code>CommandBar</code> Command bar
	 */
	private CommandBar createCommandBar()
	{
		CommandBar commandBar = new CommandBar();

		commandBar.setLayout(new MigLayout("insets 0"));

		AbstractAction saveAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				File file = getSavingLocation();
				if (file != null)
				{
					myHistory.save(file);
				}
			}
		};
		saveAction.putValue(Action.NAME, myBundle.getString("Progress.History_SaveAs_Text"));
		saveAction.putValue(Action.SMALL_ICON, CommonIcons.getSaveAsIcon());
		saveAction.putValue(Action.MNEMONIC_KEY, myBundle.getMnemonic("Progress.History_SaveAs_Mnemonic"));
		commandBar.add(saveAction);

		return commandBar;
	}

	/**
	 * Informs where progress history will be stored
	 * 
	 * @return <code>File</code> the selected location, or null if none was selected
	 */
	public File getSavingLocation()
	{
		// Create the controller, set the dialog
		// title and find correct directory
		SaveChooserController myChooser = SaveChooserFactory
				.createFileChooserController(new SaveChooserModel(), this);

		SaveChooserModel saveModel = myChooser.getModel();

		// Set the text for the dialog
		saveModel.setDefaultFileName(addDateToFileName(getString("Progress.History_ReportDefaultFileName_Text"),
				getString("FileFilterExtension")));
		saveModel.setDialogTitle(getString("Progress.History_FileChooser.Title"));

		saveModel.setDefaultPath(PoseidonRuntime.getRuntime().getUserHome());

		// Set the acceptable file types
		PFileFilter filter = new PFileFilter(getString("FileExtension"), getString("FileFilterDescription"));
		saveModel.setFileFilter(filter);

		// Make it visible
		myChooser.setVisible(true);

		// Return the location the user selected
		return myChooser.selectFile();
	}

	/**
	 * Modifies the given filename so that the name of the site and information about the time of the
	 * saving is added to it.
	 * 
	 * @param fileName
	 *            The file name to change. For example "PageLog"
	 * @param extension
	 *            The file extension
	 * @return The new filename For example "PageLog_BTSSiteName_date.csv"
	 */
	public static String addDateToFileName(String fileName, String extension)
	{
		String fullFileName = fileName;

		NetworkModel network = (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);
		List<SiteNode> sites = network.getSelectedSites();

		String siteName = sites.get(0).getName();

		if (siteName != null)
		{
			// Add the site name
			fullFileName += "_" + siteName;
		}

		// Add date
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		fullFileName += "_" + dateFormat.format(new Date());

		// Add extension
		fullFileName += extension;

		return fullFileName;
	}

}
