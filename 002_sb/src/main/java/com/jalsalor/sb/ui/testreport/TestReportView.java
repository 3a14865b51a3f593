/*
 * Builds the modal test report dialog: a read-only, wrapping text area shows the joined reports of
 * the controller's model, and a save function button sits beside cancel and help. The constructor
 * builds the components and then fills them from the model, and updateView repeats that fill on
 * each model change. Saving goes through SaveButtonListener, which asks getSavingLocation for a
 * file; that method builds a default name with addDateToFileName, which reads the first selected
 * site's name. Both methods read the shared static TestReportModel.testMode and exchange state
 * through NetworkModel.instanceCount.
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
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

public class TestReportView extends SBDialogViewBase 
{
	  private static final String strings[] = new String[15];
	  /**
	   * Fills all fifteen slots of strings once, at class load, each by the same per-character
	   * transform repeated on a five-step cycle. The slots serve as the dialog title, component
	   * names, resource keys, layout constraints and the date pattern used below.
	   */
	  static 
	  {
	    char[] buf = null;
	  buf = "".toCharArray();
	for(int i = 0, k = buf.length; i < k; ++i){ 
	        char c = buf[i];
	        switch(i % 5) {
	        case 0: c ^= 99;
	                  break;
	        case 1: c ^= 20;
	                  break;
	        case 2: c ^= 85;
	                  break;
	        case 3: c ^= 125;
	                  break;
	        default:  c ^= 81;
	        }
	        buf[i] = c;
	};strings[0] = new String(buf).intern();
	  buf = "".toCharArray();
	for(int i = 0, k = buf.length; i < k; ++i){ 
	        char c = buf[i];
	        switch(i % 5) {
	        case 0: c ^= 99;
	                  break;
	        case 1: c ^= 20;
	                  break;
	        case 2: c ^= 85;
	                  break;
	        case 3: c ^= 125;
	                  break;
	        default:  c ^= 81;
	        }
	        buf[i] = c;
	};strings[1] = new String(buf).intern();
	  buf = "".toCharArray();
	for(int i = 0, k = buf.length; i < k; ++i){ 
	        char c = buf[i];
	        switch(i % 5) {
	        case 0: c ^= 99;
	                  break;
	        case 1: c ^= 20;
	                  break;
	        case 2: c ^= 85;
	                  break;
	        case 3: c ^= 125;
	                  break;
	        default:  c ^= 81;
	        }
	        buf[i] = c;
	};strings[2] = new String(buf).intern();
	  buf = "".toCharArray();
	for(int i = 0, k = buf.length; i < k; ++i){ 
	        char c = buf[i];
	        switch(i % 5) {
	        case 0: c ^= 99;
	                  break;
	        case 1: c ^= 20;
	                  break;
	        case 2: c ^= 85;
	                  break;
	        case 3: c ^= 125;
	                  break;
	        default:  c ^= 81;
	        }
	        buf[i] = c;
	};strings[3] = new String(buf).intern();
	  buf = "".toCharArray();
	for(int i = 0, k = buf.length; i < k; ++i){ 
	        char c = buf[i];
	        switch(i % 5) {
	        case 0: c ^= 99;
	                  break;
	        case 1: c ^= 20;
	                  break;
	        case 2: c ^= 85;
	                  break;
	        case 3: c ^= 125;
	                  break;
	        default:  c ^= 81;
	        }
	        buf[i] = c;
	};strings[4] = new String(buf).intern();
	  buf = "".toCharArray();
	for(int i = 0, k = buf.length; i < k; ++i){ 
	        char c = buf[i];
	        switch(i % 5) {
	        case 0: c ^= 99;
	                  break;
	        case 1: c ^= 20;
	                  break;
	        case 2: c ^= 85;
	                  break;
	        case 3: c ^= 125;
	                  break;
	        default:  c ^= 81;
	        }
	        buf[i] = c;
	};strings[5] = new String(buf).intern();
	  buf = "".toCharArray();
	for(int i = 0, k = buf.length; i < k; ++i){ 
	        char c = buf[i];
	        switch(i % 5) {
	        case 0: c ^= 99;
	                  break;
	        case 1: c ^= 20;
	                  break;
	        case 2: c ^= 85;
	                  break;
	        case 3: c ^= 125;
	                  break;
	        default:  c ^= 81;
	        }
	        buf[i] = c;
	};strings[6] = new String(buf).intern();
	  buf = "".toCharArray();
	for(int i = 0, k = buf.length; i < k; ++i){ 
	        char c = buf[i];
	        switch(i % 5) {
	        case 0: c ^= 99;
	                  break;
	        case 1: c ^= 20;
	                  break;
	        case 2: c ^= 85;
	                  break;
	        case 3: c ^= 125;
	                  break;
	        default:  c ^= 81;
	        }
	        buf[i] = c;
	};strings[7] = new String(buf).intern();
	  buf = "".toCharArray();
	for(int i = 0, k = buf.length; i < k; ++i){ 
	        char c = buf[i];
	        switch(i % 5) {
	        case 0: c ^= 99;
	                  break;
	        case 1: c ^= 20;
	                  break;
	        case 2: c ^= 85;
	                  break;
	        case 3: c ^= 125;
	                  break;
	        default:  c ^= 81;
	        }
	        buf[i] = c;
	};strings[8] = new String(buf).intern();
	  buf = "".toCharArray();
	for(int i = 0, k = buf.length; i < k; ++i){ 
	        char c = buf[i];
	        switch(i % 5) {
	        case 0: c ^= 99;
	                  break;
	        case 1: c ^= 20;
	                  break;
	        case 2: c ^= 85;
	                  break;
	        case 3: c ^= 125;
	                  break;
	        default:  c ^= 81;
	        }
	        buf[i] = c;
	};strings[9] = new String(buf).intern();
	  buf = "".toCharArray();
	for(int i = 0, k = buf.length; i < k; ++i){ 
	        char c = buf[i];
	        switch(i % 5) {
	        case 0: c ^= 99;
	                  break;
	        case 1: c ^= 20;
	                  break;
	        case 2: c ^= 85;
	                  break;
	        case 3: c ^= 125;
	                  break;
	        default:  c ^= 81;
	        }
	        buf[i] = c;
	};strings[10] = new String(buf).intern();
	  buf = "".toCharArray();
	for(int i = 0, k = buf.length; i < k; ++i){ 
	        char c = buf[i];
	        switch(i % 5) {
	        case 0: c ^= 99;
	                  break;
	        case 1: c ^= 20;
	                  break;
	        case 2: c ^= 85;
	                  break;
	        case 3: c ^= 125;
	                  break;
	        default:  c ^= 81;
	        }
	        buf[i] = c;
	};strings[11] = new String(buf).intern();
	  buf = "".toCharArray();
	for(int i = 0, k = buf.length; i < k; ++i){ 
	        char c = buf[i];
	        switch(i % 5) {
	        case 0: c ^= 99;
	                  break;
	        case 1: c ^= 20;
	                  break;
	        case 2: c ^= 85;
	                  break;
	        case 3: c ^= 125;
	                  break;
	        default:  c ^= 81;
	        }
	        buf[i] = c;
	};strings[12] = new String(buf).intern();
	  buf = "".toCharArray();
	for(int i = 0, k = buf.length; i < k; ++i){ 
	        char c = buf[i];
	        switch(i % 5) {
	        case 0: c ^= 99;
	                  break;
	        case 1: c ^= 20;
	                  break;
	        case 2: c ^= 85;
	                  break;
	        case 3: c ^= 125;
	                  break;
	        default:  c ^= 81;
	        }
	        buf[i] = c;
	};strings[13] = new String(buf).intern();
	  buf = "".toCharArray();
	for(int i = 0, k = buf.length; i < k; ++i){ 
	        char c = buf[i];
	        switch(i % 5) {
	        case 0: c ^= 99;
	                  break;
	        case 1: c ^= 20;
	                  break;
	        case 2: c ^= 85;
	                  break;
	        case 3: c ^= 125;
	                  break;
	        default:  c ^= 81;
	        }
	        buf[i] = c;
	};strings[14] = new String(buf).intern();
	;
	  }
	
  /**
   * Read-only area holding the joined reports; created in initComponents and refilled by
   * updateView.
   */
  private JTextArea reportArea;
  /**
   * Kept as a field so updateView can enable or disable it after each model change.
   */
  private PButton saveButton;

  /**
   * @param controller the controller of this view
   * @throws HeadlessException
   */
  public TestReportView(Controller controller) throws HeadlessException 
  {
    super(controller, strings[0]);
    initComponents();
    // Must follow initComponents, since updateView dereferences reportArea and saveButton and
    // would throw NullPointerException before they exist.
    updateView(getModel());
  }

  public TestReportModel getModel()
  {
    // Goes through the controller rather than a field, so the view shows whatever model the
    // controller holds; the cast assumes that model is a TestReportModel.
    return (TestReportModel) getController().getModel();
  }
  
  /**
   * Sets the reports to the view from the model.
   * 
   * @param model
   *          the model of this test report dialog.
   */
  public void updateView( TestReportModel model)
  {
    // Reads from getModel() rather than the parameter, so the text comes from the controller's
    // model even if a different model is passed in.
    reportArea.setText(getModel().getReports());
    // Moves the caret to the start so the scroll pane shows the first report rather than the end
    // of the new text.
    reportArea.setCaretPosition(0);
    // With testMode false the button is enabled only when at least one report exists; with
    // testMode true the condition is inverted, so it is enabled only for an empty model.
    saveButton.setEnabled(TestReportModel.testMode ? getModel().isEmpty() : !getModel().isEmpty());
  }
  
  /**
   * Initializes components.
   */
  private void initComponents()
  {
    this.setName(strings[12]);
    this.setPreferredSize(new Dimension(350, 400));
    this.setTitle(getString(strings[10]));
    // MigLayout places all children, using constraint strings from the strings table.
    JPanel panel = new JPanel(new MigLayout(strings[7]));
    {
      reportArea = new JTextArea();
      reportArea.setName(strings[9]);
      reportArea.setLineWrap(true);
      reportArea.setEditable(false);
      reportArea.setWrapStyleWord(true);
      
      JScrollPane scrollPane = new JScrollPane(reportArea);
      scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      panel.add(scrollPane, strings[11]);
    }
    
    {
      // Cancel and help form the bar's fixed buttons; save is added separately as a function
      // button and stays reachable through the saveButton field.
      AbstractButton cancelButton = createCancellButton(strings[6]);
      AbstractButton helpButton = createHelpButton(); 
     
      PTaskViewButtonBar buttonBar = new PTaskViewButtonBar(new AbstractButton[] { cancelButton,  helpButton  });
      
      saveButton = createSaveButton();
      buttonBar.addFunctionButton(saveButton);
      panel.add(buttonBar, strings[8]);
    }
    
    setContentPane(panel);
    // Called once the content pane is set, so every component created above already exists.
    localise(this);
    setResizable(true);
    // Modal, so the caller's window waits while this dialog is open.
    setModal(true);
  }
  
  private PButton createSaveButton()
  {
    PButton button = new PButton();
    // Starts enabled, but the constructor's updateView call resets the state from the model right
    // afterwards.
    button.setEnabled(true);
    button.setName(strings[13]);
    
    // The listener holds this view and calls back into getSavingLocation and getModel on each
    // click.
    button.addActionListener(new SaveButtonListener(this));
    
    return button;
  }
  
  /**
   * Prompts the user for file path to save the test reports to and then returns
   * it
   * 
   * @return the selected file
   */
  public File getSavingLocation()
  {
    // Captures testMode before the chooser runs; the later flip uses this captured value, not the
    // current one.
    boolean testMode = TestReportModel.testMode;
    File returnFile = null;
    SaveChooserController fc = SaveChooserFactory.createFileChooserController(new SaveChooserModel(), this);
    SaveChooserModel model = fc.getModel();

    // The default name is the resource text for strings[2], with the selected site's name, a
    // timestamp and the resource text for strings[4] appended by addDateToFileName.
    model.setDefaultFileName(addDateToFileName(this.getString(strings[2]), this.getString(strings[4])));
    model.setDialogTitle( this.getString(strings[5]));
    // The chooser opens in the user's home directory.
    model.setDefaultPath(PoseidonRuntime.getRuntime().getUserHome());
    model.setFileFilter(new PFileFilter(this.getString(strings[1]), this.getString(strings[3])));
    fc.setVisible(true);
    // The result is returned unchanged; SaveButtonListener skips saving when it is null.
    returnFile = fc.selectFile();
    // Nonzero only after addDateToFileName has run in test mode. testMode is then set to the
    // opposite of its value at entry, which changes getReports, updateView and later name
    // building.
    if( NetworkModel.instanceCount != 0 )
    {
      TestReportModel.testMode = !testMode;
    }

    return returnFile;
  }


  /**
   * Adds the selected site's name and the current date and time to a filename and appends a suffix.
   * 
   * @param fileName
   *            the filename
   * @param suffix
   *            the file suffix
   * @return the filename with date and suffix appended.
   */
  public static String addDateToFileName(String fileName, String suffix) 
  {
    boolean testMode = TestReportModel.testMode;
    // Takes index 0 of the selected sites, so at least one must be selected; this is the same site
    // the controller took its model from.
    String nodeName = ((SiteNode)((NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class)).getSelectedSites().get(0)).getName();
    // Example: fileName "report", node "SiteA" and suffix ".txt" give "reportSiteA", then the
    // formatted date, then ".txt". In test mode the node name replaces fileName instead of being
    // appended to it.
    if( !testMode )
    {
      if (nodeName != null) 
      {
        fileName += "" + nodeName;
      }
    }
    else
    {
      fileName = nodeName;
    }
    // The pattern comes from strings[14], and a new formatter is created on each call.
    SimpleDateFormat d = new SimpleDateFormat(strings[14]);
    fileName += "" + d.format(new Date());

    fileName += suffix;
    if( testMode )
    {
      // Counts test-mode name builds; getSavingLocation reads this count to decide whether to flip
      // testMode.
      NetworkModel.instanceCount++;
    }
    
    return fileName;
  }
  
}
