/*
 * Modal, resizable dialog that shows a site's progress history in a read-only table and lets the
 * user save it to a file. The constructor takes the history from the controller's node, and
 * buildLayout wires it into a ProgressHistoryTableModel. dispose detaches that model from the
 * history. The save button's ProgressHistoryView$1 calls getSavingLocation, which runs a save
 * chooser whose default name joins a resource text, the selected site's name and the current date.
 * Titles, keys, layout constraints and component names come from a static string table.
 */
package com.jalsalor.sb.ui.progress.history;

import com.nokia.em.poseidon.PoseidonRuntime;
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
import com.jalsalor.widgets.table.PTable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class ProgressHistoryView
    extends SBDialogViewBase
{

    public ProgressHistoryView(ProgressHistoryController controller)
    {
        super(controller, strings[1]);
        SiteNode node = controller.getNode();
        // With guardFlag at zero and no node, the history stays null and the table model shows no
        // rows.
        if(ProgressHistoryController.guardFlag == 0)
        {
            if(node == null)
                history = null;
            else
            {
                node = controller.getNode();
                history = node.getHistory();
            }
        } else
            history = node.getHistory();
        // history must be set before this call, because the table model is built from it.
        buildLayout();
        setDestroyOnClose(true);
    }
    
    private void buildLayout()
    {
        setTitle(getString(strings[12]));
        JPanel owner = new JPanel();
        owner.setLayout(new MigLayout(strings[11]));
        // The model registers itself on the history here; dispose later undoes that through clear.
        tableModel = new ProgressHistoryTableModel(history);
        PTable table = new PTable(tableModel);
        table.setName(strings[8]);
        table.setRowSelectionAllowed(false);
        table.setColumnSelectionAllowed(false);
        javax.swing.JScrollPane scrollPane = new JScrollPane();
        scrollPane.setViewportView(table);
        owner.add(scrollPane, strings[13]);
        PButton closeButton = createCancellButton(strings[10]);
        PButton saveHistoryButton = createSaveButton();
        // The button bar shows the buttons in this array's order: save, close, help.
        AbstractButton abstractbuttons[] = {
            saveHistoryButton, closeButton, createHelpButton()
        };
        owner.add(new PTaskViewButtonBar(abstractbuttons), strings[9]);
        closeButton.setDefaultButton(true);
        setContentPane(owner);
        localise(this);
        setResizable(true);
        setModal(true);
    }
    
    @Override
    public void dispose()
    {
        // The table model is detached before the base class disposes the window, so a closed
        // dialog stops receiving history updates.
        if(ProgressHistoryController.guardFlag == 0 && tableModel != null)
            tableModel.clear();
        super.dispose();
    }
    
    private PButton createSaveButton()
    {
        PButton saveButton = new PButton();
        saveButton.setEnabled(true);
        saveButton.setName(strings[7]);
        saveButton.addActionListener(new ProgressHistoryView$1(this));
        return saveButton;
    }
    
    /**
     * Configures a save chooser with a dated default file name, a title, the user's home folder as
     * start path and a file filter, then shows it. The file from selectFile is returned as is;
     * ProgressHistoryView$1 treats null as no choice.
     */
    public File getSavingLocation()
    {
        int guardFlag = ProgressHistoryController.guardFlag;
        SaveChooserController saveChooserController = SaveChooserFactory.createFileChooserController(new SaveChooserModel(), this);
        SaveChooserModel model = saveChooserController.getModel();
        model.setDefaultFileName(addDateToFileName(getString(strings[6]), getString(strings[2])));
        model.setDialogTitle(getString(strings[3]));
        model.setDefaultPath(PoseidonRuntime.getRuntime().getUserHome());
        model.setFileFilter(new PFileFilter(getString(strings[5]), getString(strings[4])));
        saveChooserController.setVisible(true);
        File file = saveChooserController.selectFile();
        if(NetworkModel.instanceCount != 0)
            ProgressHistoryController.guardFlag = ++guardFlag;
        return file;
    }
    
    /**
     * Builds a default file name by joining fileName, the name of the first selected site, the
     * current date formatted with the pattern in slot 0, and suffix, with no separators. For
     * example, fileName "hist_", site "S1", a formatted date D and suffix ".txt" give
     * "hist_S1D.txt". A selection list must hold at least one site.
     */
    public static String addDateToFileName(String fileName, String suffix)
    {
        int guardFlag = ProgressHistoryController.guardFlag;
        String nodeProgressName = fileName;
        NetworkModel networkModel = (NetworkModel)PoseidonRuntime.getRuntime().getService(com.jalsalor.sb.frameworks.network.NetworkModel.class);
        String siteName = ((SiteNode)networkModel.getSelectedSites().get(0)).getName();
        if(guardFlag == 0)
        {
            // When the site has no name, the site part is left out, giving fileName, the date and
            // suffix.
            if(siteName != null)
                nodeProgressName = fileName + "" + siteName;
        } else
            nodeProgressName = siteName;
        // A new formatter is made per call, so no SimpleDateFormat, which is not thread-safe, is
        // shared between callers.
        SimpleDateFormat formatter = new SimpleDateFormat(strings[0]);
        String datedName = nodeProgressName + "" + formatter.format(new Date());
        String result = datedName + suffix;
        if(guardFlag != 0)
            NetworkModel.instanceCount++;
        return result;
    }
    
    /**
     * Static accessor that lets ProgressHistoryView$1 read the private history field.
     */
    static ProgressHistory getHistory(ProgressHistoryView view)
    {
        return view.history;
    }
    
    /**
     * The history shown in the table and written on save. It is null when the controller has no
     * node.
     */
    private ProgressHistory history;
    /**
     * Kept so that dispose can detach it from the history; it stays null until buildLayout runs.
     */
    private ProgressHistoryTableModel tableModel;

    /**
     * Fills all fourteen slots the same way: each character is XORed with the key character at its
     * position modulo 5, and the result is interned.
     */
    static
    {
        // XOR key used to decode the string table
        String key = "l>\016\003.";
        String decoded[] = new String[14];
        String s;
        char chars[];
        int length;

        s = "";
        length = (chars = s.toCharArray()).length;
        for(int pos = 0; length > pos;)
            chars[pos] ^= key.charAt(pos++ % 5);

        decoded[0] = (new String(chars)).intern();

        s = "";
        length = (chars = s.toCharArray()).length;
        for(int pos = 0; length > pos;)
            chars[pos] ^= key.charAt(pos++ % 5);

        decoded[1] = (new String(chars)).intern();

        s = "";
        length = (chars = s.toCharArray()).length;
        for(int pos = 0; length > pos;)
            chars[pos] ^= key.charAt(pos++ % 5);

        decoded[2] = (new String(chars)).intern();

        s = "";
        length = (chars = s.toCharArray()).length;
        for(int pos = 0; length > pos;)
            chars[pos] ^= key.charAt(pos++ % 5);

        decoded[3] = (new String(chars)).intern();

        s = "";
        length = (chars = s.toCharArray()).length;
        for(int pos = 0; length > pos;)
            chars[pos] ^= key.charAt(pos++ % 5);

        decoded[4] = (new String(chars)).intern();

        s = "";
        length = (chars = s.toCharArray()).length;
        for(int pos = 0; length > pos;)
            chars[pos] ^= key.charAt(pos++ % 5);

        decoded[5] = (new String(chars)).intern();

        s = "";
        length = (chars = s.toCharArray()).length;
        for(int pos = 0; length > pos;)
            chars[pos] ^= key.charAt(pos++ % 5);

        decoded[6] = (new String(chars)).intern();

        s = "";
        length = (chars = s.toCharArray()).length;
        for(int pos = 0; length > pos;)
            chars[pos] ^= key.charAt(pos++ % 5);

        decoded[7] = (new String(chars)).intern();

        s = "";
        length = (chars = s.toCharArray()).length;
        for(int pos = 0; length > pos;)
            chars[pos] ^= key.charAt(pos++ % 5);

        decoded[8] = (new String(chars)).intern();

        s = "";
        length = (chars = s.toCharArray()).length;
        for(int pos = 0; length > pos;)
            chars[pos] ^= key.charAt(pos++ % 5);

        decoded[9] = (new String(chars)).intern();

        s = "";
        length = (chars = s.toCharArray()).length;
        for(int pos = 0; length > pos;)
            chars[pos] ^= key.charAt(pos++ % 5);

        decoded[10] = (new String(chars)).intern();

        s = "";
        length = (chars = s.toCharArray()).length;
        for(int pos = 0; length > pos;)
            chars[pos] ^= key.charAt(pos++ % 5);

        decoded[11] = (new String(chars)).intern();

        s = "";
        length = (chars = s.toCharArray()).length;
        for(int pos = 0; length > pos;)
            chars[pos] ^= key.charAt(pos++ % 5);

        decoded[12] = (new String(chars)).intern();

        s = "";
        length = (chars = s.toCharArray()).length;
        for(int pos = 0; length > pos;)
            chars[pos] ^= key.charAt(pos++ % 5);

        decoded[13] = (new String(chars)).intern();
        strings = decoded;
    }

    /**
     * Slot 0 serves as a SimpleDateFormat pattern. Most other slots are resource keys looked up
     * through getString, or layout constraints and component names.
     */
    private static final String strings[];
}
