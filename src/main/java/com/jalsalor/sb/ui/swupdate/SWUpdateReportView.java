/*
 * Builds a modal, resizable dialog that shows the software update report read-only in a scrolling,
 * word-wrapping text area. The button bar holds Close and Help, with Save as a function button.
 * The report text is loaded once, at construction, through the controller's getDataBufferFromFile.
 * Save passes the same report file to the controller's saveReport, and Close hides the dialog
 * before handleWindowClosing runs.
 */
package com.jalsalor.sb.ui.swupdate;

import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.gui.common.taskview.PTaskViewButtonBar;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.ui.base.SBDialogViewBase;
import com.jalsalor.widgets.buttons.PButton;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

public class SWUpdateReportView extends SBDialogViewBase {
    private JTextArea myTextArea;
    private PButton myCloseButton;
    private PButton mySaveButton;
    private File myReportFile;
    /**
     * The constructor casts the given controller to this type, so any other controller fails with
     * ClassCastException.
     */
    SWUpdateReportController mySWUpdateReportController;
    /**
     * Logs under NetworkModel's category rather than this class's.
     */
    private static final Logger myLogger = Logger.getLogger(NetworkModel.class);
    private static final int GAP_SMALL = 6;

    /**
     * Method SWUpdateReportView
     * @param controller The Controller.
     * @param reportFile reportFile
     * @throws HeadlessException exception
     */
    public SWUpdateReportView(Controller controller, String reportFile) throws HeadlessException {
        super(controller, "BTS_SoftwareUpdateReport");
        myReportFile = new File(reportFile);
        // The cast must come before buildUI, because initReportArea and the Save listener both use
        // this field.
        mySWUpdateReportController = (SWUpdateReportController) controller;
        buildUI();
    }

    /**
     * Method buildUI
     */
    private void buildUI() {
        setTitle(getString("SWReport.Title_Text"));
        setResizable(true);

        JPanel contentPanel = new JPanel(new MigLayout("insets 12"));

        //Create report part.
        initReportArea();
        JScrollPane scrollPane = new JScrollPane(myTextArea);
        // The report starts at 600 by 400 and grows with the dialog.
        contentPanel.add(scrollPane, "w 600, h 400, grow, push");

        //Create close button.
        myCloseButton = new PButton();
        myCloseButton.setName("SWReport.Close");
        myCloseButton.setEnabled(true);
        myCloseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The dialog is hidden before the base class handles closing.
                setVisible(false);
                handleWindowClosing();
            }
        });

        mySaveButton = new PButton();
        mySaveButton.setName("SWReport.Save");
        mySaveButton.setEnabled(true);
        mySaveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Saves the report file on disk rather than the text shown in the area.
                mySWUpdateReportController.saveReport(myReportFile);
            }
        });

        try {
            // Create close button and help button

            final AbstractButton buttons[] = {
                myCloseButton,
                createHelpButton()
            };

            //Create button bar and function components
            PTaskViewButtonBar buttonBar = new PTaskViewButtonBar(buttons);
            buttonBar.addFunctionButton(mySaveButton);
            contentPanel.add(buttonBar, "dock south");
        } catch (Exception e) {
            // If the button bar cannot be built, the failure is logged and the dialog is still
            // shown without buttons.
            myLogger.error("Button bar creation failed." + e.getMessage());
        }
        // Pressing Enter in the dialog triggers Close.
        getRootPane().setDefaultButton(myCloseButton);

        setContentPane(contentPanel);
        localise(this);
        setModal(true);
        setSize(new Dimension(600, 400));
        // The minimum size is fixed at 600 by 400 before pack(), so the user cannot shrink the
        // dialog below that.
        setMinimumSize(getSize());
        pack();
    }

    /**
     * Method initReportArea
     */
    private void initReportArea() {

        myTextArea = new JTextArea();
        myTextArea.setEditable(false);

        myTextArea.setLineWrap(true);
        myTextArea.setWrapStyleWord(true);
        myTextArea.setBackground(getBackground());
        myTextArea.setBorder(new javax.swing.border.EmptyBorder(6, 6, 6, 6));
        // The report is read once, here. An unreadable file leaves the area empty, or shows
        // whatever part was read before the failure.
        String data = mySWUpdateReportController.getDataBufferFromFile(myReportFile);
        myTextArea.setText(data);
        // The caret is placed at the end so that the scroll pane opens on the last lines of the
        // report.
        myTextArea.setCaretPosition(myTextArea.getText().length());
    }
}
