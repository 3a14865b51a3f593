package com.jalsalor.widgets.folderbrowser;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

import com.jalsalor.widgets.util.WidgetResources;

/**
 * A modal dialog for choosing a directory. setVisible(true) returns when the dialog is closed; then isOKClicked
 * tells whether a directory was chosen and getSelectedDirectory which. The extended actions are a button making a
 * new folder in the shown directory.
 */
public class FolderBrowser extends JDialog {

    private static final long serialVersionUID = 1L;

    private final JFileChooser myChooser = new JFileChooser();
    private final JButton myNewFolderButton = new JButton(WidgetResources.getString("FolderBrowser.NewFolder_Text"));
    private boolean myOKClicked;

    public FolderBrowser(Frame owner) {
        this(owner, WidgetResources.getString("FolderBrowser.Title"));
    }

    public FolderBrowser(Frame owner, String title) {
        super(owner, title, true);
        setName("FolderBrowser");
        myChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        myChooser.setApproveButtonText(WidgetResources.getString("FolderBrowser.OK_Text"));
        myChooser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                myOKClicked = JFileChooser.APPROVE_SELECTION.equals(event.getActionCommand());
                dispose();
            }
        });
        myNewFolderButton.setName("FolderBrowser.NewFolder");
        myNewFolderButton.setVisible(false);
        myNewFolderButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                createNewFolder();
            }
        });
        JPanel actions = new JPanel(new FlowLayout(FlowLayout.LEFT));
        actions.add(myNewFolderButton);
        getContentPane().add(myChooser, BorderLayout.CENTER);
        getContentPane().add(actions, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * Shows or hides the extended actions (the new folder button).
     */
    public void setVisibleExtendedActions(boolean visible) {
        myNewFolderButton.setVisible(visible);
    }

    /**
     * Opens the dialog in the directory.
     */
    public void setSelectedDirectory(File directory) {
        myChooser.setCurrentDirectory(directory);
    }

    public boolean isOKClicked() {
        return myOKClicked;
    }

    /**
     * @return the chosen directory: the selected one, or else the shown one
     */
    public File getSelectedDirectory() {
        File selected = myChooser.getSelectedFile();
        return selected != null ? selected : myChooser.getCurrentDirectory();
    }

    private void createNewFolder() {
        try {
            File folder = myChooser.getFileSystemView().createNewFolder(myChooser.getCurrentDirectory());
            myChooser.rescanCurrentDirectory();
            myChooser.setSelectedFile(folder);
        }
        catch (IOException e) {
            Logger.getLogger(getClass()).error("Cannot create a folder in " + myChooser.getCurrentDirectory(), e);
        }
    }
}
