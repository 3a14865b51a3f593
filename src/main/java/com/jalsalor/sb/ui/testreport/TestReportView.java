/*
 * Builds the modal, resizable report dialog: a site info panel, a read-only scrolling text area
 * showing the model's reports, Close and Help buttons, and a Save As button. updateView copies the
 * model text into the area and enables saving only when reports exist. Saving asks a save chooser
 * for a file and passes the chosen file to the model. The chooser is prefilled with a name built
 * from a resource string, the first selected site's name and today's date.
 */
package com.jalsalor.sb.ui.testreport;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.gui.common.taskview.PTaskViewButtonBar;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserController;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserFactory;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserModel;
import com.nokia.em.poseidon.util.file.PFileFilter;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.ui.base.SBDialogViewBase;
import com.jalsalor.widgets.buttons.PButton;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

public class TestReportView extends SBDialogViewBase {

    private JTextArea myTestFailureReportArea;
    private PButton mySaveButton;
	
    /**
     * buildUI must run first, because updateView uses the text area and save button it creates.
     */
    public TestReportView(Controller controller) throws HeadlessException {
        super(controller, "BTS_TestFailureReport");

        buildUI();
        updateView();
    }

    public TestReportModel getModel(){
        return (TestReportModel)getController().getModel();
    }

    public void updateView() {
        // A null report text is shown as empty, so that the length taken below is defined.
        String reportText = (getModel().getReports() == null ? "" : getModel().getReports());
        myTestFailureReportArea.setText(reportText);
        // Placing the caret at the end scrolls the area to the newest report.
        myTestFailureReportArea.setCaretPosition(reportText.length());
        // This overrides the enabled state set in createSaveButton, so an empty report cannot be
        // saved.
        mySaveButton.setEnabled(!getModel().isEmpty());
    }

    private void buildUI() {

        setName("TestFailureReport");
        setPreferredSize(new Dimension(350, 400));
        setMinimumSize(new Dimension(300, 300));
        setTitle(getString("TestFailureReport.Title_Text"));

        // One column with 12-pixel insets: each added component gets its own row.
        JPanel contentPanel = new JPanel(new MigLayout("insets 12, wrap 1"));

        contentPanel.add(createSiteInfoPanel());

        myTestFailureReportArea = new JTextArea();
        myTestFailureReportArea.setName("TestFailureReportArea");
        myTestFailureReportArea.setLineWrap(false);
        myTestFailureReportArea.setEditable(false);
        myTestFailureReportArea.setWrapStyleWord(true);

        JScrollPane scrollPane = new JScrollPane(myTestFailureReportArea);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

        // The push and grow constraints let the scroll pane take all extra space when the dialog
        // is resized.
        contentPanel.add(scrollPane, "push, grow");

        PButton closeButton = createCancellButton("TestFailureReport.CloseButton");
        closeButton.setDefaultButton(true);
        AbstractButton[] buttons = {closeButton,createHelpButton()};
        PTaskViewButtonBar buttonBar = new PTaskViewButtonBar(buttons);
        
        mySaveButton = createSaveButton();
        buttonBar.addFunctionButton(mySaveButton);

        // Docked to the south edge, the button bar stays at the bottom, outside the single column.
        contentPanel.add(buttonBar, "dock south");

        setContentPane(contentPanel);

        localise(this);

        setResizable(true);
        setModal(true);
    }

    private PButton createSaveButton(){
        PButton button = new PButton();
        button.setEnabled(true);
        button.setName("TestFailureReport.SaveAs");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A null file means no location was chosen, so nothing is saved.
                File file = getSavingLocation();
                if(file != null) {
                    getModel().save(file);
                }
            }
        });
        return button;
    }

    /**
     * A new chooser is built on every call and given a dated default name, a title, the user home
     * as start path and the file filter. It is then shown, and the file it selects is returned.
     */
    public File getSavingLocation() {
        // Show file save dialog
		SaveChooserController myChooser = SaveChooserFactory.createFileChooserController(new SaveChooserModel(), this);
		
		SaveChooserModel saveModel=(SaveChooserModel)myChooser.getModel();
		
        //Set the default filename
		saveModel.setDefaultFileName(addDateToFileName(getString("TestReport.ReportDefaultFileName_Text"),getString("FileFilterExtension")));
		//Set the title of the dialog
		saveModel.setDialogTitle(getString("TestReport.FileChooser.Title"));
		//Set the default path
		saveModel.setDefaultPath(PoseidonRuntime.getRuntime().getUserHome());
		//Set the filter
		PFileFilter filter = new PFileFilter(getString("FileExtension"), getString("FileFilterDescription"));
		saveModel.setFileFilter(filter);
		myChooser.setVisible(true); 
		
		return myChooser.selectFile();
     }

    /**
     * For base name Report, site SiteA and extension .txt, the result is Report_SiteA_ followed by
     * the eight-digit date and .txt. The extension is appended as is, so it must carry its own
     * dot, and a null site name drops that part.
     */
    public static String addDateToFileName(String fileName, String extension) {
                
        String fullFileName = fileName;
        NetworkModel network = (NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class);
        // Only the first selected site is used, so at least one site must be selected.
        List<SiteNode> sites = network.getSelectedSites();
        
        String siteName = sites.get(0).getName();
        if (siteName != null) {
            fullFileName = fileName + "_" +siteName;
        }
        
        // Find the current date
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        fullFileName = fullFileName + "_" + dateFormat.format(new Date());
        fullFileName = fullFileName + extension;
        return fullFileName;
    }
    

}
