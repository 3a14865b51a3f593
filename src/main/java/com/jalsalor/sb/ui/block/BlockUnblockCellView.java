/*
 * Shows a modal dialog with a table of cells, a choice of call priority and a bar of block,
 * unblock and block-unblock buttons, all backed by the controller's BlockUnblockCellModel. The
 * constructor caches that model, registers the view as its observer and then builds the layout,
 * after which modelUpdated enables the three action buttons only while some row is selected. Each
 * action button calls the model and then closes the dialog. MyCellRenderer draws the state column
 * from each BlockUnblockCellItem, and for state 62 it registers the cell with the view's single
 * CellImageObserver, which repaints those cell rectangles whenever their image reports a new
 * frame.
 */
package com.jalsalor.sb.ui.block;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.model.Model;
import com.nokia.em.poseidon.frameworks.model.ModelObserver;
import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.gui.common.taskview.PTaskViewButtonBar;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.ui.base.SBDialogViewBase;
import com.jalsalor.widgets.buttons.PButton;
import com.jalsalor.widgets.labels.PLabel;
import com.jalsalor.widgets.table.PTable;
import com.jalsalor.widgets.table.PTableCellRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.ImageObserver;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * Component that implements view for dialog and implements changing between
 * different components based on current state of the dialog.
 */
public class BlockUnblockCellView extends SBDialogViewBase implements ModelObserver {

    /**
     * The three priority radio buttons are kept as fields because createPriorityButtons creates
     * them and createLowerPanel adds them to the layout later.
     */
    private JRadioButton highPriorityButton;

    private JRadioButton mediumPriorityButton;

    private JRadioButton lowPriorityButton;

    /**
     * One observer per view, shared by every render of a state-62 cell, so all animated cells are
     * repainted from a single list.
     */
    private CellImageObserver cellImageObserver;

    /**
     * Cached from the controller in the constructor and used by modelUpdated and the action
     * buttons, while getCellModel asks the controller again on each call.
     */
    private BlockUnblockCellModel model;

    /**
     * The three action buttons start disabled and are always enabled or disabled together by
     * modelUpdated.
     */
    private PButton blockButton;

    private PButton unblockButton;

    private PButton blockUnblockButton;

    // resource names, stored encoded and decoded once when the class is loaded
    private static final String[] resourceKeys;

    static {
        // Elements are read by fixed index throughout the class and mix resource keys with
        // MigLayout constraint strings such as "wrap" and "growx", so inserting or reordering an
        // entry changes what every later index refers to.
        resourceKeys = new String[]{
                "BlockUnblock.BlockUnblockButton", "BlockUnblock.DropCalls", "BlockUnblock.HandoverCalls", "BlockUnblock.WaitForCallsToFinish",
                "BlockUnblock.UnblockButton", "BTS_BlockUnblockCells", "BlockUnblock.StateColumn_Text", "BlockUnblock.SelectColumn_Text",
                "BlockUnblock.CellColumn_Text", "BlockUnblock.BlockButton", "BlockUnblock", "wrap",
                "BlockUnblock.Title_Text", "growx", "BlockUnblock.CellTable", "fill, insets dialog",
                "BlockUnblock.PriorityTitle_Text", "grow, push, wrap", "wrap 0", "BlockUnblock.Cancel"
        };
    }

    public BlockUnblockCellView(Controller controller) throws HeadlessException {
        super(controller, resourceKeys[5]);

        model = (BlockUnblockCellModel) controller.getModel();
        // Registration happens before buildLayout, so modelUpdated can be reached as soon as the
        // model notifies observers.
        model.addModelObserver(this);

        buildLayout();
    }

    private void buildLayout() {
        setName(resourceKeys[10]);
        setPreferredSize(new Dimension(670, 300));
        setMinimumSize(new Dimension(500, 250));
        setTitle(getString(resourceKeys[12]));

        JPanel toplevelPanel = new JPanel(new MigLayout(resourceKeys[15]));

        // The table takes its data from the controller's model, the same source that getCellModel
        // returns.
        final PTable cellsTable = new PTable(getCellModel());
        cellsTable.setName(resourceKeys[14]);
        cellsTable.setColumnSelectionAllowed(false);
        cellsTable.getTableHeader().setReorderingAllowed(false);
        cellImageObserver = new CellImageObserver(this);
        // The renderer applies to every column whose class the table model reports as
        // BlockUnblockCellItem.
        cellsTable.setDefaultRenderer(BlockUnblockCellItem.class, new MyCellRenderer(this));

        configureColumnWidths(cellsTable);

        JScrollPane tableScrollPane = new JScrollPane();
        tableScrollPane.setViewportView(cellsTable);
        tableScrollPane.setPreferredSize(new Dimension(626, 220));

        // The priority buttons must exist before createLowerPanel runs, since that method adds the
        // fields to the panel.
        createPriorityButtons();

        // Cancel is the default button, so pressing Enter cancels instead of starting a block or
        // unblock.
        PButton cancelButton = createCancellButton(resourceKeys[19]);
        cancelButton.setDefaultButton(true);

        blockButton = createBlockButton();
        unblockButton = createUnblockButton();
        blockUnblockButton = createBlockUnblockButton();

        AbstractButton[] buttons = {blockUnblockButton, blockButton, unblockButton, cancelButton, createHelpButton()};

        // "grow, push, wrap" makes the table take all spare space, so resizing the dialog enlarges
        // only the table.
        toplevelPanel.add(tableScrollPane, resourceKeys[17]);
        createLowerPanel(toplevelPanel);
        toplevelPanel.add(new PTaskViewButtonBar(buttons), resourceKeys[13]);

        setContentPane(toplevelPanel);

        localise(this);
        setResizable(true);
        setModal(true);
    }

    /**
     * Adds the call priority choice below the cell table.
     */
    protected void createLowerPanel(JPanel toplevelPanel) {
        PLabel infoLabel = PLabel.createSystemText(myResourceBundle.getString(resourceKeys[16]));

        // In MigLayout "wrap 0" starts a new row after the component with no gap, so the label and
        // the first two buttons stack tightly and the last one ends its row with the default gap.
        toplevelPanel.add(infoLabel, resourceKeys[18]);
        toplevelPanel.add(highPriorityButton, resourceKeys[18]);
        toplevelPanel.add(mediumPriorityButton, resourceKeys[18]);
        toplevelPanel.add(lowPriorityButton, resourceKeys[11]);
    }

    private void createPriorityButtons() {
        // The ButtonGroup keeps exactly one priority selected at a time.
        final ButtonGroup pbutton = new ButtonGroup();
        highPriorityButton = new JRadioButton();
        highPriorityButton.setName(resourceKeys[1]);
        highPriorityButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                // Each button sends its fixed value to the model's setPriority when clicked;
                // setSelected on the medium button below does not fire this listener, so the
                // model's priority only changes on a user click.
                cellModelOf(BlockUnblockCellView.this).setPriority(63);
            }
        });
        pbutton.add(highPriorityButton);

        mediumPriorityButton = new JRadioButton();
        mediumPriorityButton.setSelected(true);
        mediumPriorityButton.setName(resourceKeys[2]);
        mediumPriorityButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                cellModelOf(BlockUnblockCellView.this).setPriority(50);
            }
        });
        pbutton.add(mediumPriorityButton);

        lowPriorityButton = new JRadioButton();
        lowPriorityButton.setName(resourceKeys[3]);
        lowPriorityButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                cellModelOf(BlockUnblockCellView.this).setPriority(49);
            }
        });
        pbutton.add(lowPriorityButton);
    }

    private PButton createBlockButton() {
        PButton button = new PButton();
        // Enabled later by modelUpdated once a row is selected.
        button.setEnabled(false);
        button.setName(resourceKeys[9]);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The model operation runs first and the dialog closes only after it returns, so
                // the model still has the selections when it acts.
                modelOf(BlockUnblockCellView.this).block();
                closeAfterBlock(BlockUnblockCellView.this);
            }
        });
        return button;
    }

    private PButton createUnblockButton() {
        PButton button = new PButton();
        button.setEnabled(false);
        button.setName(resourceKeys[4]);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                modelOf(BlockUnblockCellView.this).unblock();
                closeAfterUnblock(BlockUnblockCellView.this);
            }
        });
        return button;
    }

    private PButton createBlockUnblockButton() {
        PButton button = new PButton();
        button.setEnabled(false);
        button.setName(resourceKeys[0]);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                modelOf(BlockUnblockCellView.this).blockUnblock();
                closeAfterBlockUnblock(BlockUnblockCellView.this);
            }
        });
        return button;
    }

    private void configureColumnWidths(PTable table) {
        // Each preferred width is the header text's pixel width scaled by a factor and rounded up:
        // a header measuring 41 px gives ceil(20.5) = 21 for the select column, while 41 px on the
        // cell or state column gives 82.
        table.getColumnModel().getColumn(0).setPreferredWidth((int) Math.ceil(measureStringWidth(myResourceBundle.getString(resourceKeys[7])) * 0.5));
        table.getColumnModel().getColumn(1).setPreferredWidth((int) Math.ceil(measureStringWidth(myResourceBundle.getString(resourceKeys[8])) * 2.0));
        table.getColumnModel().getColumn(2).setPreferredWidth((int) Math.ceil(measureStringWidth(myResourceBundle.getString(resourceKeys[6])) * 2.0));
    }

    public void modelUpdated(Model model) {
        // Evaluated on every model update, so unselecting the last row disables all three action
        // buttons again.
        boolean anySelected = this.model.isAnyRowSelected();

        blockButton.setEnabled(anySelected);
        unblockButton.setEnabled(anySelected);
        blockUnblockButton.setEnabled(anySelected);
    }

    protected BlockUnblockCellModel getModel() {
        return model;
    }

    /**
     * Reads the model from the controller and casts it on each call, unlike getModel, which
     * returns the field cached in the constructor.
     */
    private BlockUnblockCellModel getCellModel() {
        return (BlockUnblockCellModel) getController().getModel();
    }

    private int measureStringWidth(String value) {
        // Widths are measured with the main application frame's font, taken from the UserInterface
        // service, not with the table's own font.
        JFrame frame = ((UserInterface) PoseidonRuntime.getRuntime().getService(UserInterface.class)).getFrame();
        return SwingUtilities.computeStringWidth(frame.getFontMetrics(frame.getFont()), value);
    }

    /**
     * These static accessors give the anonymous listeners and inner classes access to the view's
     * private members and methods.
     */
    static BlockUnblockCellModel cellModelOf(BlockUnblockCellView blockUnblockCellView) {
        return blockUnblockCellView.getCellModel();
    }

    static BlockUnblockCellModel modelOf(BlockUnblockCellView blockUnblockCellView) {
        return blockUnblockCellView.model;
    }

    /**
     * All three close helpers end in the same handleWindowClosing call.
     */
    static void closeAfterBlock(BlockUnblockCellView blockUnblockCellView) {
        blockUnblockCellView.handleWindowClosing();
    }

    static void closeAfterUnblock(BlockUnblockCellView blockUnblockCellView) {
        blockUnblockCellView.handleWindowClosing();
    }

    static void closeAfterBlockUnblock(BlockUnblockCellView blockUnblockCellView) {
        blockUnblockCellView.handleWindowClosing();
    }

    static CellImageObserver cellImageObserverOf(BlockUnblockCellView blockUnblockCellView) {
        return blockUnblockCellView.cellImageObserver;
    }

    /**
     * Decodes a resource name stored in XOR-encoded form.
     */
    private static String decode(String encoded) {
        // Each character is XORed with one of five masks chosen by its index mod 5, for example
        // index 7 gives 7 % 5 = 2 and mask 5; since XOR undoes itself, applying decode twice
        // returns the input.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 60;
                    break;
                case 1:
                    mask = 68;
                    break;
                case 2:
                    mask = 5;
                    break;
                case 3:
                    mask = 43;
                    break;
                default:
                    mask = 29;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        // The result is interned, so equal decoded strings share one instance.
        return new String(chars).intern();
    }

    /**
     * PTable cell renderer that implements cell appearance.
     */
    class MyCellRenderer extends PTableCellRenderer {

        final BlockUnblockCellView view;

        private MyCellRenderer(BlockUnblockCellView view) {
            this.view = view;
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            boolean flowControl = BlockUnblockCellModel.flowControl;
            // The base renderer sets its defaults first, and the text and icon set below replace
            // whatever it chose.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (!flowControl) {
                if (value != null) {
                    // Only column 2, the state column, shows content; every other column, and a
                    // null value, renders with no text and no icon.
                    switch (column) {
                        case 2: {
                            BlockUnblockCellItem cell = (BlockUnblockCellItem) value;
                            setText(cell.getBlockingStateText());
                            ImageIcon icon = cell.getBlockingStateIcon();
                            if (!flowControl) {
                                // cells in state 62 get their icon repainted as the image updates
                                if (62 == cell.getBlockingState()) {
                                    // A new record is built on every paint of a state-62 cell, and
                                    // the observer's contains check with equals on table, row and
                                    // column keeps each cell listed once.
                                    TableCellIconToRepaint cellIconToRepaint = new TableCellIconToRepaint(view, icon, table, row, column);
                                    cellImageObserverOf(view).addTableCellIconToRepaint(cellIconToRepaint);
                                    // Attaching the observer routes this icon's image updates to
                                    // CellImageObserver, which then repaints the registered cells.
                                    icon.setImageObserver(cellImageObserverOf(view));
                                    setIcon(icon);
                                    if (!flowControl) {
                                        return this;
                                    }
                                }

                                // For other states the icon comes straight from the item, which is
                                // null for state 57, so such cells show text only.
                                setIcon(icon);
                            }
                            if (!flowControl) {
                                return this;
                            }
                        }
                        break;
                        default: {
                            setText("");
                            setIcon(null);
                            return this;
                        }
                    }
                    setText("");
                    setIcon(null);
                    return this;
                } else {
                    setText("");
                    setIcon(null);
                }
            }
            if (NetworkModel.instanceCount != 0) {
                BlockUnblockCellModel.flowControl = !flowControl;
            }
            return this;
        }
    }

    /**
     * Repaints the table cells of the animated icons whose image changes.
     */
    class CellImageObserver implements ImageObserver {

        /**
         * Cells registered by the renderer, kept in order of first render and held once each
         * through equals.
         */
        private final List<TableCellIconToRepaint> cellsToRepaint = new ArrayList<TableCellIconToRepaint>();

        final BlockUnblockCellView view;

        CellImageObserver(BlockUnblockCellView view) {
            this.view = view;
        }

        public void addTableCellIconToRepaint(TableCellIconToRepaint cell) {
            if (!cellsToRepaint.contains(cell)) {
                cellsToRepaint.add(cell);
            }
        }

        public boolean imageUpdate(Image img, int flags, int x, int y, int width, int height) {
            // Delegating to the view's own imageUpdate keeps the standard ImageObserver return
            // value, true while more image data is still wanted.
            boolean value = view.imageUpdate(img, flags, x, y, width, height);
            // Only a new animation frame (FRAMEBITS) or a completed image (ALLBITS) triggers
            // repaints; getCellRect with false excludes the intercell spacing from the repainted
            // area.
            if ((flags & (ImageObserver.FRAMEBITS | ImageObserver.ALLBITS)) != 0) {
                for (TableCellIconToRepaint cell : cellsToRepaint) {
                    cell.getTable().repaint(cell.getTable().getCellRect(cell.getRow(), cell.getColumn(), false));
                }
            }
            return value;
        }
    }

    /**
     * Helper class used for keeping reference to cell image icons that needs to be repainted.
     */
    class TableCellIconToRepaint {

        /**
         * The icon is stored but plays no part in equals, so two records for the same cell count
         * as equal even with different icons.
         */
        private ImageIcon icon;
        private int row;
        private int column;
        private JTable table;

        final BlockUnblockCellView view;

        public TableCellIconToRepaint(BlockUnblockCellView view, ImageIcon icon, JTable table, int row, int column) {
            this.view = view;
            this.icon = icon;
            this.table = table;
            this.row = row;
            this.column = column;
        }

        public JTable getTable() {
            return table;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        public ImageIcon getImageIcon() {
            return icon;
        }

        public boolean equals(Object obj) {
            boolean flowControl = BlockUnblockCellModel.flowControl;
            if (!flowControl) {
                if (obj instanceof TableCellIconToRepaint) {
                    TableCellIconToRepaint tableIconToRepaint = (TableCellIconToRepaint) obj;
                    if (!flowControl) {
                        // Records match when they refer to the same table, row and column, for
                        // example two renders of row 3, column 2 in one table.
                        if (!tableIconToRepaint.getTable().equals(getTable())) {
                            return false;
                        }

                        if (!flowControl) {
                            if (tableIconToRepaint.getRow() != getRow()) {
                                return false;
                            }

                            if (!flowControl) {
                                if (tableIconToRepaint.getColumn() != getColumn()) {
                                    return false;
                                }
                            }
                        }
                    }
                    return true;
                }
                return super.equals(obj);
            }
            return obj instanceof TableCellIconToRepaint;
        }
    }
}
