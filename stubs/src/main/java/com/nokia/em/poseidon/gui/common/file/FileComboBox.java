/*
 * Replacement of the Poseidon framework's file combo box: a combo of file or folder paths whose last item,
 * "Browse...", opens a file chooser (FILE_SELECTION) or a folder browser (FOLDER_SELECTION). The chosen File
 * becomes the selected item and is kept, under the settings key given to the constructor, in the list of recent
 * entries (PSettings "FileComboBox"). A box with nothing in it holds the empty text; a mandatory one is shown in red.
 */
package com.nokia.em.poseidon.gui.common.file;

import com.nokia.em.poseidon.util.PSettings;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class FileComboBox extends JComboBox<Object> {

    public static enum SELECTION_TYPE {
        FILE_SELECTION, FOLDER_SELECTION
    }

    private static final String BROWSE = "Browse...";
    private static final int RECENT_COUNT = 5;

    private final String mySettingsKey;
    private final DefaultComboBoxModel<Object> myItems = new DefaultComboBoxModel<Object>() {
        @Override
        public void setSelectedItem(Object item) {
            super.setSelectedItem(item == null ? "" : item);
        }
    };
    private final JFileChooser myFileChooser = new JFileChooser();
    private final FolderBrowser myFolderBrowser = new FolderBrowser();
    private SELECTION_TYPE mySelectionType = SELECTION_TYPE.FILE_SELECTION;
    private boolean myMandatoryEntry;
    private Object myLastSelection;

    public FileComboBox(String settingsKey) {
        mySettingsKey = settingsKey;
        String recent = PSettings.getInstance("FileComboBox").get(settingsKey, "");
        for (String path : recent.split(File.pathSeparator)) {
            if (path.length() > 0) {
                myItems.addElement(new File(path));
            }
        }
        myItems.addElement(BROWSE);
        myItems.setSelectedItem(null);
        setModel(myItems);
        addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    selected(e.getItem());
                }
            }
        });
    }

    public JFileChooser getFileChooser() {
        return myFileChooser;
    }

    public JDialog getFolderBrowser() {
        return myFolderBrowser;
    }

    public void setSelectionType(SELECTION_TYPE selectionType) {
        mySelectionType = selectionType;
    }

    public void setMandatoryEntry(boolean mandatoryEntry) {
        myMandatoryEntry = mandatoryEntry;
        showMandatory();
    }

    private void selected(Object item) {
        if (BROWSE.equals(item)) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    browse();
                }
            });
        }
        else {
            myLastSelection = item;
        }
        showMandatory();
    }

    private void browse() {
        File chosen;
        File current = myLastSelection == null ? null : new File(myLastSelection.toString());
        if (mySelectionType == SELECTION_TYPE.FOLDER_SELECTION) {
            chosen = myFolderBrowser.choose(this, current);
        }
        else {
            if (current != null) {
                myFileChooser.setSelectedFile(current);
            }
            chosen = myFileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION
                    ? myFileChooser.getSelectedFile() : null;
        }
        if (chosen == null) {
            myItems.setSelectedItem(myLastSelection);
            return;
        }
        myItems.removeElement(chosen);
        myItems.insertElementAt(chosen, 0);
        while (myItems.getSize() > RECENT_COUNT + 1) {
            myItems.removeElementAt(RECENT_COUNT);
        }
        myItems.setSelectedItem(chosen);
        StringBuilder recent = new StringBuilder();
        for (int i = 0; i < myItems.getSize() - 1; i++) {
            recent.append(i > 0 ? File.pathSeparator : "").append(myItems.getElementAt(i));
        }
        PSettings.getInstance("FileComboBox").set(mySettingsKey, recent.toString());
        PSettings.getInstance("FileComboBox").save();
    }

    public void setEditable(boolean editable) {
        super.setEditable(editable);
        showMandatory();
    }

    private void showMandatory() {
        Object item = getSelectedItem();
        boolean missing = myMandatoryEntry && (item == null || item.toString().trim().length() == 0);
        Color red = new Color(255, 200, 200);
        setBackground(missing ? red : UIManager.getColor("ComboBox.background"));
        getEditor().getEditorComponent().setBackground(missing ? red : UIManager.getColor("TextField.background"));
    }

    /**
     * A modal dialog holding a folder chooser.
     */
    private static class FolderBrowser extends JDialog {

        private final JFileChooser myChooser = new JFileChooser();
        private File myChosen;

        FolderBrowser() {
            setModal(true);
            myChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            myChooser.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand())) {
                        myChosen = myChooser.getSelectedFile() != null
                                ? myChooser.getSelectedFile() : myChooser.getCurrentDirectory();
                    }
                    setVisible(false);
                }
            });
            add(myChooser);
            pack();
        }

        File choose(Component parent, File current) {
            if (current != null) {
                myChooser.setCurrentDirectory(current);
            }
            myChosen = null;
            setLocationRelativeTo(parent);
            setVisible(true);
            return myChosen;
        }
    }
}
