/*
 * Shows a modal dialog with two tabs: one sets the log data level and its validity, the other
 * edits a table of fault-diagnosis trigger numbers with its own validity choice. Radio buttons and
 * cell edits write straight into the shared BTSLogSettingsModel, and the view observes that model
 * to switch the send button on or off. Switching tabs pushes the validity chosen on the newly
 * shown tab into the model, so the model always holds the validity of the visible tab. Send passes
 * the selected tab index to the model and closes the dialog. Close asks for confirmation when
 * something changed and no send is running.
 */
package com.jalsalor.sb.ui.btslogsettings;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.model.Model;
import com.nokia.em.poseidon.frameworks.model.ModelObserver;
import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.gui.common.PStaticDialogs;
import com.nokia.em.poseidon.gui.common.taskview.PTaskViewButtonBar;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.jalsalor.sb.ui.base.SBDialogViewBase;
import com.jalsalor.widgets.ClientProperties;
import com.jalsalor.widgets.PPanel;
import com.jalsalor.widgets.PTabbedPane;
import com.jalsalor.widgets.balloon.Balloon;
import com.jalsalor.widgets.buttons.PButton;
import com.jalsalor.widgets.commandbar.CommandBar;
import com.jalsalor.widgets.icons.CommonIcons;
import com.jalsalor.widgets.labels.PLabel;
import com.jalsalor.widgets.table.PTable;
import com.jalsalor.widgets.table.TableModelValidator;
import com.jalsalor.widgets.text.PTextField;
import com.jalsalor.widgets.text.TextFieldFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableColumn;
import javax.swing.text.Document;

import net.miginfocom.swing.MigLayout;

public class BTSLogSettingsView extends SBDialogViewBase implements ModelObserver, DocumentListener
{
    /**
     * Bundle looked up for this class; it supplies the texts and mnemonics of this dialog's own
     * keys, alongside the inherited myResourceBundle.
     */
    private ResourceBundle myBundle;
    /**
     * Model taken from the parent controller; every widget listener writes into it, and
     * modelUpdated reads it back through the table.
     */
    private BTSLogSettingsModel myModel;
    private PTabbedPane myMainPane;
    private PPanel myLogLevelPanel;
    private PPanel myFaultPanel;
    private PButton mySendButton;
    private PTable myTable;

    /**
     * The two validity pairs belong to different button groups, so each tab keeps its own choice;
     * the tab change listener and isValidityModified read them.
     */
    private JRadioButton myFaultLogPermanent;
    private JRadioButton myFaultLogUtilSiteReset;
    private JRadioButton myBTSLogPermanent;
    private JRadioButton myBTSLogUtilSiteReset;

    /**
     * Integer editor shared by every trigger cell; this view listens to its document so each
     * keystroke reaches the model while the cell is still being edited.
     */
    protected PTextField myTrigField;
    /**
     * Holds at most one balloon at a time; showBalloonMessage closes the old one before storing a
     * new one.
     */
    protected Balloon myBalloonMessage = null;
    /**
     * Written only by the two actions of the discard question; closeButton_actionPerformed reads
     * it right after the question returns and otherwise keeps its last value.
     */
    private boolean isCloseSelected;
    private CommandBar myCommandBar;
    
    public BTSLogSettingsView(Controller the_parent_controller)
    {
        super(the_parent_controller, "BTS_BTSFaultDiagnosisLog");
        myBundle = I18n.getI18n().getBundle(this.getClass());
        myModel = (BTSLogSettingsModel)the_parent_controller.getModel();

        // The UI must exist before the view registers as observer, because modelUpdated reads
        // myMainPane, myTable and mySendButton.
        buildUI();

        myModel.addObserver(this);
    }

    private void buildUI()
    {
        setName("BTSLog");

        setPreferredSize(new Dimension(350, 350));
        setTitle(getString("BTSLog.Title_Text"));

        JPanel contentPanel           = new JPanel(new MigLayout());
        myMainPane                    = new PTabbedPane();
        
        // Tab order fixes the indices used elsewhere: index 0 is the log level tab and index 1 the
        // fault tab, and the same index is passed to the model on send.
        myMainPane.add(getString( "BTSLog.LogDataLevel_Text" ), createLogDataLevelPanel() );
        myMainPane.setMnemonicAt( 0, myBundle.getMnemonic( "BTSLog.LogDataLevel_Mnemonic" ) );
        
        myMainPane.add(getString( "BTSLog.FaultDignosis_Text" ), createFaultPanel() );
        myMainPane.setMnemonicAt( 1, myBundle.getMnemonic( "BTSLog.FaultDignosis_Mnemonic" ) );
        
        myMainPane.addChangeListener( new ChangeListener()
                                      {
                                          @Override
                                          public void stateChanged( final ChangeEvent e )
                                          {
                                              // The work runs in a later event-queue turn, so
                                              // getSelectedIndex already reports the new tab. It
                                              // stores that tab's validity in the model, for
                                              // example UNTIL_SITE_RESET when "until site reset"
                                              // is selected on the fault tab. It also closes any
                                              // balloon left from the table.
                                              Runnable runnable = new Runnable()
                                              {
                                                  @Override
                                                  public void run()
                                                  {
                                                      BTSLogSettingsModel.Validity val = null;
                                                      
                                                      if ( myMainPane.getSelectedIndex() == 1 )
                                                      {
                                                          val = myFaultLogUtilSiteReset.isSelected() ? BTSLogSettingsModel.Validity.UNTIL_SITE_RESET : BTSLogSettingsModel.Validity.PERMANENT;
                                                      }
                                                      else
                                                      {
                                                          val = myBTSLogUtilSiteReset.isSelected() ? BTSLogSettingsModel.Validity.UNTIL_SITE_RESET : BTSLogSettingsModel.Validity.PERMANENT;
                                                      }
                                                      
                                                      myModel.setValidity(val);
                                                      hideBalloonMessage();
                                                      repaint();
                                                  }
                                              } ;
                                              SwingUtilities.invokeLater(runnable);
                                          }
                                      } );
        
        
        PButton closeButton = new PButton();
        closeButton.setName("BTSLog.Close");
        closeButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent ae) {
                closeButton_actionPerformed();
            }
        });
        closeButton.setDefaultButton(true);
        
        // Send is built here, and createSendButton assigns mySendButton as a side effect, which
        // modelUpdated relies on.
        AbstractButton buttons[] = { createSendButton(), closeButton, createHelpButton() };
        PTaskViewButtonBar buttonPanel = new PTaskViewButtonBar(buttons);

        contentPanel.add(myMainPane);
        contentPanel.add(buttonPanel, "dock south,span");

        setContentPane(contentPanel);

        // localise runs after all named buttons exist, since closeButton and the send button get
        // their texts only through their names.
        localise(this);

        setResizable(false);
        setModal(true);

        // The tabbed pane gets the same 350 by 350 preferred size as the dialog before pack
        // computes the final size.
        myMainPane.setPreferredSize( new Dimension( 350, 350 ) );
        pack();

    }

    /**
     * On the fault tab, send is enabled only when the table validator finds no invalid and no
     * missing cells. A valid table also closes any warning balloon. On the log level tab, send is
     * always enabled, whatever the table holds.
     */
    public void modelUpdated(Model the_model)
    {
        if ( myMainPane.getSelectedIndex() == 1 )
        {
            TableModelValidator tmv = new TableModelValidator( myTable );
            
            if ( tmv.hasInvalidCells() || tmv.hasMissingCells() )
            {
                mySendButton.setEnabled( false );
            }
            else
            {
                hideBalloonMessage();
                mySendButton.setEnabled( true );
            }
        }
        else
        {
            mySendButton.setEnabled( true );
        }
        
        repaint();
    }

    /**
     * Builds the log level tab: three level radios in one group and two validity radios in
     * another, with Normal and Permanent selected at start.
     */
    private PPanel createLogDataLevelPanel()
    {
        PLabel btsLogLevelLabel = new PLabel(getString("BTSLog.LogDataLevel.Level_Text"));
        btsLogLevelLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
        PLabel btsLogValidityLabel = new PLabel(getString("BTSLog.LogDataLevel.Validity_Text"));
        btsLogValidityLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);

        ButtonGroup btsLogLevelGroup = new ButtonGroup();
        ButtonGroup btsLogValidityGroup = new ButtonGroup();
        // Minimum maps to Loglevel.DISABLED and Full to Loglevel.EXTENDED; each radio sets the
        // model level only when the user clicks it.
        JRadioButton minimum = createLevelButton("BTSLog.LogDataLevel.Minimum", BTSLogSettingsModel.Loglevel.DISABLED, btsLogLevelGroup);
        JRadioButton normal = createLevelButton("BTSLog.LogDataLevel.Normal", BTSLogSettingsModel.Loglevel.NORMAL, btsLogLevelGroup );
        // setSelected does not fire action events, so this default choice is shown but not written
        // into the model here.
        normal.setSelected( true );
        JRadioButton full = createLevelButton("BTSLog.LogDataLevel.Full", BTSLogSettingsModel.Loglevel.EXTENDED, btsLogLevelGroup );
        myBTSLogPermanent = createValidityButton("BTSLog.LogDataLevel.Permanent", btsLogValidityGroup, BTSLogSettingsModel.Validity.PERMANENT );
        myBTSLogPermanent.setSelected( true );
        myBTSLogUtilSiteReset = createValidityButton("BTSLog.LogDataLevel.UntilSiteReset", btsLogValidityGroup, BTSLogSettingsModel.Validity.UNTIL_SITE_RESET );

        myLogLevelPanel = new PPanel(new MigLayout());
        
        myLogLevelPanel.add(btsLogLevelLabel);
        // The label fills the first column. The "skip" on the following radios leaves that column
        // empty so all choices line up in the second column, and "wrap 0" starts a new row with no
        // gap.
        myLogLevelPanel.add(minimum, "wrap 0");
        myLogLevelPanel.add(normal, "skip,wrap 0");
        myLogLevelPanel.add(full, "skip,wrap");
        myLogLevelPanel.add(btsLogValidityLabel);
        myLogLevelPanel.add(myBTSLogPermanent, "wrap 0");
        myLogLevelPanel.add(myBTSLogUtilSiteReset, "skip,span");

        return myLogLevelPanel;
    }

    /**
     * Builds both resource keys from one prefix, for example "BTSLog.LogDataLevel.Full" gives
     * "BTSLog.LogDataLevel.Full_Text" and "BTSLog.LogDataLevel.Full_Mnemonic". A click then stores
     * theLevel in the model.
     */
    private JRadioButton createLevelButton( final String aLabel, final BTSLogSettingsModel.Loglevel theLevel, ButtonGroup theGroup )
    {
        JRadioButton button = new JRadioButton( getString( aLabel + "_Text" ) );
        
        button.setMnemonic( myBundle.getMnemonic( aLabel + "_Mnemonic" ) );
        button.addActionListener( new ActionListener()
                                  {
                                      public void actionPerformed( final ActionEvent e )
                                      {
                                          myModel.setLevel( theLevel );
                                      }
                                  } );
        theGroup.add(button);
        
        return button;
    }
    
    /**
     * Same key scheme as createLevelButton; a click stores theValidity in the model. Both tabs use
     * this method with the same keys, so the two tabs show identical texts.
     */
    private JRadioButton createValidityButton( final String aLabel, ButtonGroup theGroup, final BTSLogSettingsModel.Validity theValidity )
    {
        JRadioButton button = new JRadioButton( getString( aLabel + "_Text" ) );
        
        button.setMnemonic( myBundle.getMnemonic( aLabel + "_Mnemonic" ) );
        theGroup.add(button);
        
        button.addActionListener( new ActionListener()
        {
            public void actionPerformed( final ActionEvent e )
            {
                myModel.setValidity( theValidity );
            }
        } );
        
        return button;
    }
    
    /**
     * Send forwards the selected tab index so the model knows which tab's settings to send. It
     * then closes the dialog through handleWindowClosing, not through the close button path, so no
     * discard question appears.
     */
    private PButton createSendButton()
    {
        mySendButton = new PButton();
        mySendButton.setEnabled( true );
        mySendButton.setName( "BTSLog.SendButton" );

        mySendButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                myModel.send( myMainPane.getSelectedIndex() );
                handleWindowClosing();
            }
        });

        return mySendButton;
    }
    
    /**
     * The bar holds a single Clear all action and starts disabled. Clearing disables it again, and
     * only stopCellEditing in the trigger table turns it back on.
     */
    private void createCommandBar()
    {
        myCommandBar = new CommandBar();
        
     // create Clear all trigpoints command action
        Action clearAllAction = new AbstractAction()
        {
            public void actionPerformed( final ActionEvent e )
            {
                myModel.clearAll();
                myCommandBar.setEnabled( false );
            }
        };

        clearAllAction.putValue( Action.NAME, myBundle.getString( "BTSLog.ClearAll_Text" ) );
        clearAllAction.putValue( Action.SMALL_ICON, CommonIcons.getCancelIcon() );
        clearAllAction.putValue( Action.MNEMONIC_KEY, myBundle.getMnemonic( "BTSLog.ClearAll_Mnemonic" ) );
        myCommandBar.add( clearAllAction, BorderLayout.WEST );
        myCommandBar.setEnabled( false );
    }

    /**
     * createCommandBar and createTable must run before the layout below, which adds myCommandBar,
     * myTable and its header.
     */
    private PPanel createFaultPanel()
    {
        myFaultPanel = new PPanel(new MigLayout());
        
        PLabel faultLabel = PLabel.createTitle( myBundle.getString( "BTSLog.FaultDignosis.TriggerTitle" ) );
        createCommandBar();
        createTable();

        PLabel validityLabel = new PLabel(getString("BTSLog.LogDataLevel.Validity_Text"));
        validityLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
        
        ButtonGroup faultLogLevelGroup = new ButtonGroup();
        myFaultLogPermanent = createValidityButton("BTSLog.LogDataLevel.Permanent", faultLogLevelGroup, BTSLogSettingsModel.Validity.PERMANENT );
        myFaultLogPermanent.setSelected( true );
        myFaultLogUtilSiteReset = createValidityButton("BTSLog.LogDataLevel.UntilSiteReset", faultLogLevelGroup, BTSLogSettingsModel.Validity.UNTIL_SITE_RESET );
        
        myFaultPanel.add( faultLabel, "wrap" );
        myFaultPanel.add( myCommandBar, "wrap 0" );
        // The header is added as its own component because the table is not placed in a scroll
        // pane.
        myFaultPanel.add( myTable.getTableHeader() );
        myFaultPanel.add( validityLabel, "wrap 0" );
        // The table spans five rows in the first column. The two validity radios and the three
        // empty labels fill those rows in the second column.
        myFaultPanel.add( myTable, "span y 5" );
        myFaultPanel.add( myFaultLogPermanent, "wrap 0" );
        myFaultPanel.add( myFaultLogUtilSiteReset, "wrap" );
        myFaultPanel.add( new PLabel(), "wrap" );
        myFaultPanel.add( new PLabel(), "wrap" );
        myFaultPanel.add( new PLabel(), "wrap" );

        return myFaultPanel;
    }

    /**
     * Builds the trigger table with single-row selection and fixed column order, and gives Integer
     * cells an editor based on myTrigField, which accepts values from 0 to 99999.
     */
    private void createTable()
    {
        myTable = new PTable( myModel.getTableModel() );
        myTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        myTable.setSurrendersFocusOnKeystroke( true );
        myTable.getTableHeader().setReorderingAllowed( false );
 
        myTrigField = TextFieldFactory.createIntegerTextField( 0, 99999 );

        TableColumn col = myTable.getColumnModel().getColumn( 0 );
        // The first column gets 10 percent more room than its header text, rounded up: a text 100
        // pixels wide gives a preferred width of 110.
        col.setPreferredWidth( (int)Math.ceil( 1.1 * getStringWidth( myResourceBundle.getString( "BTSLog.FaultDignosis.TriggerNumber" ) ) ) );
        
        //Set the document listener to update the table model, when editing the table cells
        myTrigField.addDocumentListener( this );
              
        DefaultCellEditor cellEditor = new DefaultCellEditor( myTrigField )
        {
            @Override
            public boolean stopCellEditing()
            {
                int row = myTable.getEditingRow();
                
                if ( row < 0 )
                {
                    return true;
                }
                
                try
                {
                    int value = Integer.parseInt( (String)getCellEditorValue() );
                    myCommandBar.setEnabled( myModel.isTriggerTableModified() || ( ( value != -1 ) ? true : false ) );

                    if ( myModel.contains( row, value ) )
                    {
                        showBalloonMessage( myTable, row, 0, myBundle.getString( "BTSLog.Text.Error_Head_Text" ), myBundle.getString( "BTSLog.Text.Error_Text" ), 0, 0 );
                    }
                }
                catch ( Exception ex )
                {
                    //ignore
                }
                
                return super.stopCellEditing();
            }
        };
        
        myTable.setDefaultEditor( Integer.class, cellEditor );
    }
    
    /**
     * Measures text with the font metrics of the application's main frame, taken from the
     * runtime's UserInterface service, not with the dialog's own font.
     */
    private int getStringWidth( final String the_text )
    {
        int width = 0;
        JFrame frame = ( (UserInterface)PoseidonRuntime.getRuntime().getService( UserInterface.class ) ).getFrame();
        FontMetrics metrics = frame.getFontMetrics( frame.getFont() );

        width = SwingUtilities.computeStringWidth( metrics, the_text );

        return width;
    }
    
    /**
     * Counts as modified when "until site reset" is selected on either tab, because Permanent is
     * the starting selection of both groups.
     */
    private boolean isValidityModified()
    {
        if ( myFaultLogUtilSiteReset.isSelected() == true )
        {
            return true;
        }

        if ( myBTSLogUtilSiteReset.isSelected() == true )
        {
            return true;
        }
        
        return false;
    }
    
    @Override
    protected void closeButton_actionPerformed()
    {
        
        if ( ( myModel.isModified() || isValidityModified() ) && !myModel.isSending() )
        {
            Action closeAction = new AbstractAction( myResourceBundle.getString( "CloseAndDiscardButton_Text" ) )
                                 {
                                     public void actionPerformed( final ActionEvent e )
                                     {
                                         isCloseSelected = true;
                                     }
                                 };
            closeAction.putValue( Action.MNEMONIC_KEY, myResourceBundle.getMnemonic( "CloseAndDiscardButton_Mnemonic" ) );
            // Neither action is marked as the default, so no button of the question is
            // preselected.
            closeAction.putValue( Action.DEFAULT, Boolean.FALSE );

            Action cancelAction = new AbstractAction( myResourceBundle.getString( "CancelAction_Text" ) )
                                  {
                                      public void actionPerformed( final ActionEvent e )
                                      {
                                          isCloseSelected = false;
                                      }
                                  };

            cancelAction.putValue( Action.DEFAULT, Boolean.FALSE );

            Action[] actions = new Action[]
                                          { closeAction, cancelAction };

            // The dialog title is put into the question's title and message pattern as argument
            // {0}.
            String title = MessageFormat.format( myBundle.getString( "CloseAndDiscardTitle_Text" ), new Object[]{ getTitle() } );
            String headLine = myBundle.getString( "CloseAndDiscardHeader_Text" );
            String message = MessageFormat.format( myBundle.getString( "CloseAndDiscardMessage_Text" ), new Object[]{ getTitle() } );

            PStaticDialogs.showQuestionMessage( this, title, headLine, message, null, actions );

            if ( !isCloseSelected )
            {
                return;
            }
        }
        
        super.closeButton_actionPerformed();
    }
    
    /**
     * Replaces any open balloon with a new one on the given cell. When a cell is still being
     * edited, focus goes back to the trigger field so typing can go on.
     */
    protected Balloon showBalloonMessage( final JTable targetComp, final int row, final int col, final String headerText, final String bodyText, final int messageType, final int calloutPosition )
    {
        hideBalloonMessage();
        

        myBalloonMessage = new Balloon( targetComp, row, col, this, bodyText, headerText, messageType, calloutPosition );
        myBalloonMessage.showBalloon();
        if ( myTable.isEditing() )
        {
            myTrigField.requestFocusInWindow();
        }

        return myBalloonMessage;
    }
    
    /**
     * Safe to call when no balloon is open; clearing the field lets the next show start fresh.
     */
    protected void hideBalloonMessage()
    {
        if ( null != myBalloonMessage )
        {
            myBalloonMessage.close();
            myBalloonMessage = null;
        }
    }
    
    /**
     * Runs on every change of the editor's text, but only while the table is editing. Blank text
     * is stored as trigger -1, and otherwise the trimmed number is stored, for example "  42 "
     * gives 42. The value goes to the selected row, and failures to read or parse the text are
     * ignored.
     */
    protected void tableDocumentChanged( final DocumentEvent event )
    {
        if ( myTable.isEditing() )
        {
            Document doc = event.getDocument();

            try
            {
                String value = doc.getText( doc.getStartPosition().getOffset(), doc.getEndPosition().getOffset() );
                
                if ( value != null )
                {
                    int trigger = -1;

                    if ( value.trim().length() > 0 )
                    {
                        trigger = Integer.parseInt( value.trim() );
                    }

                    int row = myTable.getSelectedRow();
                    myModel.setTrigger( row, trigger );
                }
            }
            catch ( Exception ex )
            {
                // ignore
            }
        }
    }

    /**
     * All three document callbacks share one handler, so typing, deleting and attribute changes
     * update the model the same way.
     */
    @Override
    public void changedUpdate( final DocumentEvent event )
    {
        tableDocumentChanged( event );
    }

    @Override
    public void insertUpdate( final DocumentEvent event )
    {
        tableDocumentChanged( event );
    }

    @Override
    public void removeUpdate( final DocumentEvent event )
    {
        tableDocumentChanged( event );
    }
    
}
