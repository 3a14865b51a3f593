/*
 * Stand-in for BTS Site Manager's SCF file chooser: its accessory panel shows the SCF information set for the
 * selected file (each entry's validity, file and values), and the approve button is enabled only while at least one
 * entry can be used. The chooser fires "SelectedFileChangedProperty" (as every JFileChooser) when the selection
 * changes; subclasses listen to it and set the information.
 */
package com.nokia.em.sitemgr.gui.commission.pages;

import com.nokia.em.poseidon.gui.common.file.FileChooserBase;
import com.nokia.em.sitemgr.services.commission.CommissionUtils;
import com.nokia.em.sitemgr.services.commission.ScfEntry;
import com.nokia.em.sitemgr.services.commission.ScfInformation;
import com.nokia.em.sitemgr.services.commission.ScfValidity;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.io.File;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class IntroductionFileChooser extends FileChooserBase {

    protected JButton myApproveButton;

    private final JTextArea myInfoText = new JTextArea();
    private ScfInformation myInfo;

    public IntroductionFileChooser(String currentDirectory) {
        super(currentDirectory);
        myApproveButton = findButton(this, getUI().getApproveButtonText(this));
        if (myApproveButton == null) {
            // a look and feel without a findable approve button: the state is still kept
            myApproveButton = new JButton();
        }
        myInfoText.setEditable(false);
        myInfoText.setLineWrap(true);
        myInfoText.setWrapStyleWord(true);
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder("SCF information"));
        panel.add(new JScrollPane(myInfoText), BorderLayout.CENTER);
        panel.setPreferredSize(new Dimension(280, 260));
        setAccessory(panel);
    }

    public ScfInformation getSelectedFileSCFInfo() {
        return myInfo;
    }

    /**
     * Shows the information (null: none) and enables the approve button when an entry can be used.
     */
    public void setFileInfo(ScfInformation info) {
        myInfo = info;
        StringBuilder text = new StringBuilder();
        if (info != null) {
            for (ScfEntry entry : info.getEntries()) {
                File file = entry.getFile() != null ? entry.getFile() : entry.getOriginalFile();
                text.append(entry.getLabel()).append(": ").append(describe(entry.getValidity())).append('\n');
                if (file != null) {
                    text.append(file.getName()).append('\n');
                }
                for (Map.Entry<?, ?> value : entry.getValues().entrySet()) {
                    text.append(value.getKey()).append(": ").append(value.getValue()).append('\n');
                }
                text.append('\n');
            }
        }
        myInfoText.setText(text.toString());
        myInfoText.setCaretPosition(0);
        setApproveButtonEnabled(CommissionUtils.canAtLeastOneBeUsed(info));
    }

    public void setApproveButtonEnabled(boolean enabled) {
        myApproveButton.setEnabled(enabled);
    }

    private static String describe(ScfValidity validity) {
        switch (validity) {
        case VALID:
            return "can be commissioned";
        case INVALID:
            return "not for this site";
        default:
            return "not a valid SCF";
        }
    }

    private static JButton findButton(Container container, String text) {
        for (Component c : container.getComponents()) {
            if (c instanceof JButton && text != null && text.equals(((JButton) c).getText())) {
                return (JButton) c;
            }
            if (c instanceof Container) {
                JButton button = findButton((Container) c, text);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }
}
