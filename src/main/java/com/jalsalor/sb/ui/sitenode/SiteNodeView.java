/*
 * Shows the site nodes of a SiteNodeModel in a sortable, filterable table and keeps that table in
 * step with the shared NetworkModel. The table shows a PTableModelSorter wrapping the model, so
 * every view row index is turned back into a model index with getOriginalIndex before it reaches a
 * model, a runtime property or a renderer check. Row selection flows out to both models, the lead
 * cell is published as runtime properties, and network events flow back in as repaints. Custom
 * renderers frame the boxed row in red, grey out inactive sites and draw state icons, and one
 * shared image observer repaints the cells whose icons animate.
 */
package com.jalsalor.sb.ui.sitenode;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.i18n.localizer.Localizer;
import com.nokia.em.poseidon.frameworks.i18n.localizer.LocalizerRegistry;
import com.nokia.em.poseidon.frameworks.i18n.localizer.swing.SwingHierarchyIterator;
import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.frameworks.mvc.swing.JPanelViewBase;
import com.nokia.em.poseidon.gui.common.edittable.renderers.PToggleCellRenderer;
import com.nokia.em.poseidon.services.ui.action.ActionRegistry;
import com.jalsalor.laf.NetLookAndFeel;
import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.action.impl.CopySelectedCellAction;
import com.jalsalor.sb.action.impl.CopySelectedIpAddressAction;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkListener;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.util.CoreUtils;
import com.jalsalor.widgets.IconBorder;
import com.jalsalor.widgets.buttons.MenuButton;
import com.jalsalor.widgets.commandbar.CommandBar;
import com.jalsalor.widgets.icons.CommonIcons;
import com.jalsalor.widgets.table.CheckBoxHeaderRenderer;
import com.jalsalor.widgets.table.PTable;
import com.jalsalor.widgets.table.PTableCellRenderer;
import com.jalsalor.widgets.table.PTableModelSorter;
import com.jalsalor.widgets.table.StringConverter;
import com.jalsalor.widgets.util.PListFocusTraversalPolicy;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.ImageObserver;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

public class SiteNodeView extends JPanelViewBase implements NetworkListener {

    /**
     * Sorting, filtering and rendering go through this table; its selection indices are view
     * indices of the sorted model.
     */
    private PTable mySiteNodeTable;

    protected JScrollPane myTableScrollPane;

    /**
     * Base bundle read for the column header texts, icons and menu labels, and handed to the Swing
     * localizer at the end of buildUI.
     */
    private ResourceBundle myResourceBundle = I18n.getI18n().getBaseBundle();
    /**
     * Sorting wrapper between the table and the site node model; its getOriginalIndex maps a view
     * row to a model row, e.g. view row 0 may be model row 4 after a sort.
     */
    private PTableModelSorter mySortedTableModel;
    /**
     * One observer shared by every animated state icon; it repaints all registered cells whenever
     * a new frame arrives.
     */
    private CellImageObserver myCellImageObserver;
    /**
     * Service looked up once in the constructor; it receives the lead selected site and sends the
     * state and selection events that trigger repaints.
     */
    private NetworkModel myNetworkModel;
    private JPopupMenu myPopupMenu;

    /**
     * Foreground for rows whose site the model reports as not active, used by both row renderers.
     */
    public static Color DISABLED_FOREGROUND_COLOR = new Color(135, 135, 135);
    /**
     * Foreground for active rows that are not selected; selected active rows in text cells take
     * the look-and-feel highlight color instead.
     */
    public static Color ENABLED_FOREGROUND_COLOR = new Color(51, 51, 51);

    /**
     * Constructor.
     * 
     * @param controller
     *            The controller of this view.
     */
    public SiteNodeView(final Controller controller) {
        // The base class stores the controller here, and buildUI depends on it because getModel
        // reaches the site node model through the controller.
        super(controller);
        myTableScrollPane = new JScrollPane();
        myNetworkModel = (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);
        // Registers before the table exists, so a network event fired inside buildUI would reach a
        // null table in the repaint handlers.
        myNetworkModel.addNetworkListener(this);
        buildUI();
    }

    /**
     * Creates the graphical user interface.
     */
    public void buildUI() {
        // Everything below is built on this sorting wrapper, not on the raw model.
        mySortedTableModel = new PTableModelSorter(getModel().getSiteNodeTableModel());

        // add sort column comparators
        mySortedTableModel.addSortColumn(6, new StateColumnComparator());
        // Columns 6, 8 and 9 hold SiteNode objects, so they need comparators that sort by the
        // node's state values instead of by the objects.
        mySortedTableModel.addSortColumn(8, new WorkingStateColumnComparator());
        mySortedTableModel.addSortColumn(9, new BlockingStateColumnComparator());
        myPopupMenu = new SitePopupMenu();
        mySiteNodeTable = new SiteNodeTable(mySortedTableModel);
        // Inline filtering starts on, which matches the menu check box that
        // createShowInlineFilterMenuItem creates already selected; column 0 is excluded from
        // filtering.
        mySiteNodeTable.setSimpleFilteringEnabled(true);
        mySiteNodeTable.setFilteringEnabled(0, false);
        mySiteNodeTable.setStandalone(false);
        StringConverter converter = new ImageStringConverter();
        // Gives the sorter the text of each cell; see ImageStringConverter for the SiteNode
        // columns.
        mySortedTableModel.setStringConverter(converter);
        new InfoTipProvider(mySiteNodeTable, getModel());
        // The columns are configured by hand in createTableColumns, so the column model must not
        // be rebuilt from the table model later.
        mySiteNodeTable.setAutoCreateColumnsFromModel(false);
        mySiteNodeTable.getTableHeader().setReorderingAllowed(false);
        mySiteNodeTable.setName("SiteNodeTable");
        mySiteNodeTable.getTableHeader().setReorderingAllowed(false);
        mySiteNodeTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        mySiteNodeTable.setFocusTraversalKeysEnabled(true);
        // Two listeners share this selection model: this one forwards the selection to the models,
        // and the one added below publishes the lead cell.
        mySiteNodeTable.getSelectionModel().addListSelectionListener(new SiteNodeSelectionListener());
        mySiteNodeTable.addMouseListener(new MouseHandler());
        mySiteNodeTable.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(final KeyEvent keyEvent)
            {
                // Ctrl+C runs the registered copy-IP action only while that action reports itself
                // enabled.
                if (keyEvent.isControlDown() && keyEvent.getKeyCode() == KeyEvent.VK_C)
                {
                    SBAction copyIpAddress = (SBAction) ActionRegistry.getInstance()
                                    .get(CopySelectedIpAddressAction.class);
                    if (copyIpAddress.isEnabled())
                    {
                        copyIpAddress.getExecutable().execute();
                    }
                }
            }
        });
        myCellImageObserver = new CellImageObserver();
        // Renderers are chosen by column class: SiteNode cells get the state renderer, String
        // cells the plain row renderer and Boolean cells the toggle renderer.
        mySiteNodeTable.setDefaultRenderer(SiteNode.class, new MyStateCellRenderer());
        mySiteNodeTable.setDefaultRenderer(String.class, new MyCellRenderer());
        mySiteNodeTable.setDefaultRenderer(Boolean.class, new MySelectCellRenderer(1));
        ListSelectionListerner lsl = new ListSelectionListerner();
        mySiteNodeTable.getSelectionModel().addListSelectionListener(lsl);
        // The same listener also watches the column model, so moving only across columns also
        // updates the published selected cell.
        mySiteNodeTable.getColumnModel().addColumnModelListener(lsl);
        myTableScrollPane.setViewportView(mySiteNodeTable);
        // Runs after the table is in the scroll pane and auto-creation is off, so the widths set
        // there are kept.
        createTableColumns();
        layoutUI();
        Localizer myLocalizer = LocalizerRegistry.lookup("swing");
        myLocalizer.setResourceBundle(myResourceBundle);
        // Runs after layoutUI so the command bar and its menu button are already in the panel's
        // hierarchy when it is walked.
        myLocalizer.localizeObjectHierarchy(new SwingHierarchyIterator(this));
        addTableActionListeners();
    }

    /**
     * Returns the controller of this view.
     * 
     * @return Reference to the controller.
     */
    @Override
    public SiteNodeController getController() {
        return (SiteNodeController) super.getController();
    }

    private void addTableActionListeners() {
        // Replaces the table's copy action under the Swing copy-action name, so any key bound to
        // copy runs the executable of the registered CopySelectedIpAddressAction directly.
        mySiteNodeTable.getActionMap().put(TransferHandler.getCopyAction().getValue(Action.NAME),
                        new AbstractAction()
                        {
                            public void actionPerformed(ActionEvent e)
                            {
                                SBAction<SBExecutable> action = (SBAction) ActionRegistry
                                                .getInstance()
                                                .get(CopySelectedIpAddressAction.class);
                                action.getExecutable().execute();
                            }
                        });

        // Ctrl+T copies the highlighted site's data to the clipboard
        KeyStroke space = KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_DOWN_MASK);
        // The binding only works while the table itself has focus.
        mySiteNodeTable.getInputMap(WHEN_FOCUSED).put(space, "forTestAutomation");
        mySiteNodeTable.getActionMap().put("forTestAutomation", new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                    generateSiteContentForTestAutomationToClipBoard();
            }
        });
    }

    /**
     * Creates table columns.
     */
    private void createTableColumns() {
        // site selection column
        TableColumn column = mySiteNodeTable.getColumnModel().getColumn(0);
        // The check-box column has a fixed width and a header renderer that draws a check box.
        column.setPreferredWidth(33);
        column.setHeaderRenderer(new CheckBoxHeaderRenderer(mySiteNodeTable));

        // node type column
        column = mySiteNodeTable.getColumnModel().getColumn(1);
        // Each text column's preferred width is its header text width in the panel font times a
        // factor, rounded up; e.g. a header 40 pixels wide with factor 1.9 gives ceil(76.0) = 76.
        column.setPreferredWidth((int) Math.ceil(1.9
                        * CoreUtils.getStringWidth(getFont(), myResourceBundle
                                        .getString("NodeTable.BTSTypeColumnName_Text"))));

        // site IP column
        column = mySiteNodeTable.getColumnModel().getColumn(2);
        column.setPreferredWidth((int) Math
                        .ceil(1.5
                                        * CoreUtils.getStringWidth(getFont(), myResourceBundle
                                                        .getString("NodeTable.IPColumnName_Text"))));

        // site name column
        column = mySiteNodeTable.getColumnModel().getColumn(3);
        column.setPreferredWidth((int) Math.ceil(1.8
                        * CoreUtils.getStringWidth(getFont(), myResourceBundle
                                        .getString("NodeTable.SiteNameColumnName_Text"))));

        // site id column
        column = mySiteNodeTable.getColumnModel().getColumn(4);
        column.setPreferredWidth((int) Math.ceil(1.6
                        * CoreUtils.getStringWidth(getFont(), myResourceBundle
                                        .getString("NodeTable.BTSIdColumnName_Text"))));

        // site SW-version column
        column = mySiteNodeTable.getColumnModel().getColumn(5);
        column.setPreferredWidth((int) Math.ceil(1.7
                        * CoreUtils.getStringWidth(getFont(), myResourceBundle
                                        .getString("NodeTable.SwVersionColumnName_Text"))));

        // site progress column
        column = mySiteNodeTable.getColumnModel().getColumn(6);
        column.setPreferredWidth((int) Math.ceil(3.5
                        * CoreUtils.getStringWidth(getFont(), myResourceBundle
                                        .getString("NodeTable.ProgressColumnName_Text"))));

        // site state column
        column = mySiteNodeTable.getColumnModel().getColumn(7);
        column.setPreferredWidth((int) Math.ceil(1.2
                        * CoreUtils.getStringWidth(getFont(), myResourceBundle
                                        .getString("NodeTable.SiteOperationlStateColumnName_Text"))));

        // Columns 7, 8 and 9 are all sized from the width of the operational-state header text,
        // with factors 1.2, 1.0 and 1.2.
        column = mySiteNodeTable.getColumnModel().getColumn(8);
        column.setPreferredWidth((int) Math
                        .ceil(1.0
                                        * CoreUtils.getStringWidth(getFont(), myResourceBundle
                                                        .getString("NodeTable.SiteOperationlStateColumnName_Text"))));

        column = mySiteNodeTable.getColumnModel().getColumn(9);
        column.setPreferredWidth((int) Math.ceil(1.2
                        * CoreUtils.getStringWidth(getFont(), myResourceBundle
                                        .getString("NodeTable.SiteOperationlStateColumnName_Text"))));
    }

    /**
     * Lays out the user interface.
     */
    private void layoutUI() {
        setLayout(new BorderLayout());
        CommandBar myCommandBar = createCommandBar();
        add(myCommandBar, BorderLayout.NORTH);
        add(myTableScrollPane, BorderLayout.CENTER);
    }

    private CommandBar createCommandBar() {
        CommandBar myCommandBar = new CommandBar();
        // The settings menu button sits at the east side of the command bar.
        myCommandBar.add(createNaviSettingsButton(), BorderLayout.EAST);
        PListFocusTraversalPolicy focusPolicy = new PListFocusTraversalPolicy();
        // The bar's first child is made focusable and becomes the only entry in the panel's
        // list-based focus traversal policy.
        Component component = myCommandBar.getComponent(0);
        component.setFocusable(true);
        focusPolicy.add(component);
        setFocusTraversalPolicy(focusPolicy);
        return myCommandBar;
    }

    /**
     * Returns the used model.
     * 
     * @return Reference to the used model.
     */
    private SiteNodeModel getModel() {
        // Valid only once the base constructor has set the controller.
        return (SiteNodeModel) getController().getModel();
    }

    private void generateSiteContentForTestAutomationToClipBoard() {
        NetworkModel network = (NetworkModel) PoseidonRuntime.getRuntime().getService(
                        NetworkModel.class);
        // Nothing is copied when no site is highlighted; only the first highlighted site is copied
        // when several are.
        if (!network.getHighlightedSites().isEmpty()) {
            SiteNode selected = (SiteNode) network.getHighlightedSites().get(0);
            StringBuffer content = new StringBuffer();
            content.append(generateHeader());
            // The result is two lines, header then values, separated by the platform line
            // separator, both comma-separated in the same nine-field order.
            content.append(System.getProperty("line.separator"));
            content.append(generateSelectedSiteInformation(selected));
            setClipboardContents(content.toString());
        }
    }
    
    private String generateHeader() {
        // Nine header texts joined by commas with no trailing comma; the order must match
        // generateSelectedSiteInformation field for field.
        StringBuilder rowContent = new StringBuilder();

        rowContent.append(myResourceBundle.getString("NodeTable.BTSTypeColumnName_Text"));
        rowContent.append(",");
        rowContent.append(myResourceBundle.getString("NodeTable.IPColumnName_Text"));
        rowContent.append(",");
        rowContent.append(myResourceBundle.getString("NodeTable.SiteNameColumnName_Text"));
        rowContent.append(",");
        rowContent.append(myResourceBundle.getString("NodeTable.BTSIdColumnName_Text"));
        rowContent.append(",");
        rowContent.append(myResourceBundle.getString("NodeTable.SwVersionColumnName_Text"));
        rowContent.append(",");
        rowContent.append(myResourceBundle.getString("NodeTable.ProgressColumnName_Text"));
        rowContent.append(",");
        rowContent.append(myResourceBundle.getString("NodeTable.SiteOperationlStateColumnName_Text"));
        rowContent.append(",");
        rowContent.append(myResourceBundle.getString("NodeTable.WorkingStateColumnName_Text"));
        rowContent.append(",");
        rowContent.append(myResourceBundle.getString("NodeTable.BlockingStateColumnName_Text"));      
        
        return rowContent.toString();
    }

    public String generateSelectedSiteInformation(SiteNode site)
    {
        StringBuilder rowContent = new StringBuilder();

        // Each null text field becomes an empty string, so the row keeps nine fields; e.g. a site
        // with no name gives "type,ip,,id,..." with two commas in a row.
        rowContent.append((site.getBTSType() == null) ? "" : site.getBTSType()).append(",");
        rowContent.append((site.getIPAddress() == null) ? "" : site.getIPAddress()).append(",");
        rowContent.append((site.getName() == null) ? "" : site.getName()).append(",");
        rowContent.append((site.getBTSId() == null) ? "" : site.getBTSId()).append(",");
        rowContent.append((site.getSWVersion() == null) ? "" : site.getSWVersion()).append(",");
        rowContent.append((site.getState() == null) ? "" : site.getState()).append(",");
        rowContent.append((site.getOperationalState() == null) ? "" : site.getOperationalState()).append(",");
        // Working and blocking state are appended without a null check, so a null becomes the text
        // "null".
        rowContent.append(site.getWorkingState()).append(",");
        rowContent.append(site.getBlockingState());      
        
        return rowContent.toString();
    }
    
    private void setClipboardContents(String text) {
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // Passing null as owner means no lost-ownership notice is sent when another application
        // takes the clipboard.
        clipboard.setContents(new StringSelection(text), null);
    }    
    
    /**
     * State changes can alter text, icons and the active or boxed look of any row, so the whole
     * table is repainted.
     */
    public void operationStateChanged(SiteNode node) {
        mySiteNodeTable.repaint();
    }

    public void siteSelectionChanged(SiteNode node) {
        mySiteNodeTable.repaint();
    }

    /**
     * Renders the SiteNode columns: 6 shows state text with a process icon, 8 the working state
     * and 9 the blocking state, each with its icon; any other column or a null value is drawn
     * blank.
     */
    private class MyStateCellRenderer extends MyCellRenderer {

        /**
         * One border instance reused for every cell; its icon is switched to stop or info on each
         * call before it is wrapped around the cell border.
         */
        private IconBorder myIconBorder;
        private Icon myInfo;
        private Icon myStop;

        public MyStateCellRenderer() {
            super();
            myInfo = myResourceBundle.getImageIcon("RAML.Edit.Info_16_Icon");
            myStop = myResourceBundle.getImageIcon("Warning_Icon");
            myIconBorder = new IconBorder(myInfo);
            myIconBorder.setIconHorizontalAlignment(SwingConstants.RIGHT);
        }

        @Override
        public Component getTableCellRendererComponent(JTable jtable, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {

            // The row renderer runs first, so the red frame and the active or inactive foreground
            // are already set before the state text and icons are added.
            super.getTableCellRendererComponent(jtable, value, isSelected, hasFocus, row, column);

            if (value != null) {
                switch (column) {
                    case 6 :
                        SiteNode item = (SiteNode) value;
                        setText(item.getState());
                        SiteNode.ProcessIconState iconStateType = item.getProcessIconState();
                        // A null process state is treated as NONE, which draws no icon.
                        iconStateType = (iconStateType == null ? SiteNode.ProcessIconState.NONE : iconStateType);
                        if (SiteNode.ProcessIconState.OK.equals(iconStateType)) {
                            setIcon(CommonIcons.getProgressSuccessIcon());
                        } else if (SiteNode.ProcessIconState.FAILED.equals(iconStateType)) {
                            setIcon(CommonIcons.getProgressFailedIcon());
                        } else if (SiteNode.ProcessIconState.RUNNING.equals(iconStateType)) {
                            ImageIcon icon = CommonIcons.getProgressOngoingIcon();
                            // The running icon animates, so its cell is registered with the shared
                            // observer to be repainted on each new frame.
                            addCellImageObserver(jtable, row, column, icon);
                            setIcon(icon);
                        } else {
                            setIcon(null);
                        }

                        // Sites carrying info get an extra icon at the right edge of the cell,
                        // stacked inside the existing border: a warning icon when the site was
                        // aborted, otherwise the info icon.
                        if (item.getInfo() != null) {
                            Border previousBorder = getBorder();
                            if (item.isAborted()) {
                                myIconBorder.setIcon(myStop);
                            } else {
                                myIconBorder.setIcon(myInfo);
                            }
                            CompoundBorder border = BorderFactory.createCompoundBorder(previousBorder,
                                    myIconBorder);
                            setBorder(border);
                        }

                        break;

                    case 8 :
                        item = (SiteNode) value;
                        String state = item.getWorkingState();
                        setText(state);
                        setIcon(item.getWorkingStateIcon());
                        break;

                    case 9 :
                        item = (SiteNode) value;
                        state = item.getBlockingState();
                        setText(state);
                        // The blocking icon may animate too, so a non-null one is registered with
                        // the observer the same way as the running icon.
                        ImageIcon icon = (ImageIcon) item.getBlockingStateIcon();
                        if (icon != null) {
                            addCellImageObserver(jtable, row, column, icon);
                        }
                        setIcon(icon);
                        break;

                    default :
                        setText("");
                        setIcon(null);
                        break;
                }
            } else {
                setText("");
                setIcon(null);
            }
            return this;
        }

        private void addCellImageObserver(JTable jtable, int row, int column, ImageIcon icon) {

            // The registration is keyed by table, view row and column; registering a cell that is
            // already in the list adds nothing.
            myCellImageObserver.addTableCellIconToRepaint(new TableCellIconToRepaint(icon, jtable, row, column));
            // An icon that already has an observer keeps it, so a shared icon instance gets this
            // observer only once.
            if (icon.getImageObserver() == null) {
                icon.setImageObserver(myCellImageObserver);
            }
        }
    }

    private class ImageStringConverter extends StringConverter {

        /**
         * Columns 8 and 9 hold SiteNode objects whose text is the working or blocking state; every
         * other column, column 6 included, uses toString, and null gives an empty string.
         */
        public String toString(Object object, int row, int column, TableModel model) {
            if (column == 8) {
                return (object != null ? ((SiteNode) object).getWorkingState() : "");
            } else if (column == 9) {
                return (object != null ? ((SiteNode) object).getBlockingState() : "");
            }
            return (object != null ? object.toString() : "");
        }
    }

    /**
     * Identifies one cell to repaint when an animated icon advances; the row is a view row, so
     * after a re-sort the repaint hits whatever row now sits at that position.
     */
    private class TableCellIconToRepaint {

        private ImageIcon myImageIcon;
        private JTable myTable;
        private int myRow;
        private int myColumn;

        public TableCellIconToRepaint(ImageIcon imageIcon, JTable table, int row, int column) {
            myImageIcon = imageIcon;
            myTable = table;
            myRow = row;
            myColumn = column;
        }

        public JTable getTable() {
            return myTable;
        }

        public int getRow() {
            return myRow;
        }

        public int getColumn() {
            return myColumn;
        }

        public ImageIcon getImageIcon() {
            return myImageIcon;
        }

        /**
         * Two entries are equal when table, row and column match; the icon is ignored, so a cell
         * keeps only its first registration.
         */
        public boolean equals(Object object) {
            if (object instanceof TableCellIconToRepaint) {
                TableCellIconToRepaint comparedInstance = (TableCellIconToRepaint) object;
                return comparedInstance.getTable().equals(getTable())
                        && comparedInstance.getRow() == getRow()
                        && comparedInstance.getColumn() == getColumn();
            }
            return super.equals(object);
        }
    }

    /**
     * Collects the cells showing animated icons and repaints them as frames of the images arrive.
     */
    private class CellImageObserver implements ImageObserver {

        private List<TableCellIconToRepaint> myTableCellIconsToRepaints;

        CellImageObserver() {
            myTableCellIconsToRepaints = new ArrayList<TableCellIconToRepaint>();
        }

        /**
         * A linear search using the cell-based equals, which keeps the list free of duplicate
         * cells.
         */
        private boolean contains(TableCellIconToRepaint tableCellIconToRepaint) {
            for (TableCellIconToRepaint sometableCellIconToRepaint : myTableCellIconsToRepaints) {
                if (sometableCellIconToRepaint.equals(tableCellIconToRepaint)) {
                    return true;
                }
            }
            return false;
        }

        public final void addTableCellIconToRepaint(TableCellIconToRepaint tableCellIconToRepaint) {
            if (!contains(tableCellIconToRepaint)) {
                myTableCellIconsToRepaints.add(tableCellIconToRepaint);
            }
        }

        @Override
        public final boolean imageUpdate(Image img, int flags, int x, int y, int w, int h) {
            // The panel's own image handling runs first and its result is returned, which tells
            // the image producer whether more updates are wanted.
            boolean value = SiteNodeView.super.imageUpdate(img, flags, x, y, w, h);
            // Only a new animation frame or a fully loaded image triggers repaints, and then every
            // registered cell is repainted, not only those showing the updated image.
            if ((flags & (ImageObserver.FRAMEBITS | ImageObserver.ALLBITS)) != 0) {
                for (TableCellIconToRepaint someTableCellIconToRepaint : myTableCellIconsToRepaints) {
                    Rectangle rect = someTableCellIconToRepaint.getTable()
                            .getCellRect(someTableCellIconToRepaint.getRow(),
                                    someTableCellIconToRepaint.getColumn(), false);
                    someTableCellIconToRepaint.getTable().repaint(rect);
                }
            }
            return value;
        }
    }

    private class MouseHandler extends MouseAdapter {

        public void mousePressed(MouseEvent event) {
            // A right press first moves the selection to the clicked cell, with Ctrl and Shift
            // passed through, so the popup acts on that row.
            if (SwingUtilities.isRightMouseButton(event)) {
                int row = mySiteNodeTable.rowAtPoint(event.getPoint());
                int column = mySiteNodeTable.columnAtPoint(event.getPoint());
                mySiteNodeTable.changeSelection(row, column, event.isControlDown(),
                        event.isShiftDown());
            }
            // The popup is checked on both press and release because platforms differ on which of
            // the two is the popup trigger.
            checkPopup(event);
        }

        public void mouseReleased(MouseEvent e) {
            checkPopup(e);
        }

        private void checkPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
                myPopupMenu.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }

    /**
     * Base renderer for text cells: draws the red frame on the boxed row and picks the foreground
     * from the site's active state.
     */
    private class MyCellRenderer extends PTableCellRenderer {

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // the boxed row is framed with a red border; compare in model row indices
            int actualRow = mySortedTableModel.getOriginalIndex(row);
            // The frame is drawn as top and bottom edges on every cell of the boxed row, with the
            // right edge added on column 7; the left edge comes from the toggle renderer on column
            // 0.
            if (getModel().getBoxedRowIndex() == actualRow) {
                MatteBorder border;
                switch (column) {
                    case 7 :
                        border = BorderFactory.createMatteBorder(1, 0, 1, 1, Color.RED);
                        break;
                    default :
                        border = BorderFactory.createMatteBorder(1, 0, 1, 0, Color.RED);
                        break;
                }
                // The red edge goes outside the cell's existing border so the normal padding is
                // kept.
                setBorder(BorderFactory.createCompoundBorder(border, getBorder()));
            }

            if (!getModel().isActiveSite(actualRow)) {
                setForeground(DISABLED_FOREGROUND_COLOR);
            } else {
                // Inactive sites stay grey even when selected; only active selected rows use the
                // highlight text color.
                setForeground((isSelected) ? NetLookAndFeel.getHighlightedTextColor()
                        : ENABLED_FOREGROUND_COLOR);
            }
            return this;
        }
    }

    /**
     * Renders the Boolean check-box cells with the same boxed-row and active-site rules as the
     * text renderer, applied to the toggle button returned by the base class.
     */
    private class MySelectCellRenderer extends PToggleCellRenderer {

        public MySelectCellRenderer(int type) {
            super(type);
        }

        @Override
        public Component getTableCellRendererComponent(JTable jTable, Object object, boolean isSelected,
                boolean hasFocus, int row, int column) {
            myRenderingDelegate = (JToggleButton) super.getTableCellRendererComponent(jTable,
                    object, isSelected, hasFocus, row, column);
            // the boxed row is framed with a red border; compare in model row indices
            int actualRow = mySortedTableModel.getOriginalIndex(row);
            if (getModel().getBoxedRowIndex() == actualRow) {
                Border border;
                switch (column) {

                    case 0 :
                        // Column 0 is the first column, so it draws the left edge of the red
                        // frame.
                        border = BorderFactory.createMatteBorder(1, 1, 1, 0, Color.RED);
                        break;
                    default :
                        border = BorderFactory.createMatteBorder(1, 0, 1, 0, Color.RED);
                        break;
                }
                // The red edge is stacked on the panel's own border rather than on the toggle
                // button's border.
                myRenderingDelegate.setBorder(BorderFactory.createCompoundBorder(border,
                        SiteNodeView.this.getBorder()));
            }

            if (!getModel().isActiveSite(actualRow)) {
                myRenderingDelegate.setForeground(DISABLED_FOREGROUND_COLOR);
            } else {
                // Unlike text cells, selected active rows here stay in the normal foreground
                // color.
                myRenderingDelegate.setForeground(ENABLED_FOREGROUND_COLOR);
            }
            return myRenderingDelegate;
        }
    }

    private MenuButton createNaviSettingsButton() {
        MenuButton naviSettingsButton = new MenuButton(CommonIcons.getNaviSettingsIcon());
        // The menu button opens a popup with the two inline-filter items.
        naviSettingsButton.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 18));
        naviSettingsButton.add(initializePopupMenuForMenuButton());
        naviSettingsButton.setFocusable(false);
        return naviSettingsButton;

    }

    private JPopupMenu initializePopupMenuForMenuButton() {
        JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.add(createShowInlineFilterMenuItem());
        popupMenu.add(createClearInlineFilterMenuItem());
        return popupMenu;
    }

    private JCheckBoxMenuItem createShowInlineFilterMenuItem() {
        JCheckBoxMenuItem showInlineFilterItem = new JCheckBoxMenuItem(
                myResourceBundle.getString("PAlarmView.ShowInlineFilter_Text"));
        showInlineFilterItem.setSelected(true);
        showInlineFilterItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Toggles the inline filter row to match the check box, then repaints the table.
                mySiteNodeTable.setSimpleFilteringEnabled(showInlineFilterItem.isSelected());
                mySiteNodeTable.repaint();
            }
        });
        return showInlineFilterItem;
    }

    private JMenuItem createClearInlineFilterMenuItem() {
        JMenuItem clearInlineFilterMenu = new JMenuItem(
                myResourceBundle.getString("PAlarmView.ClearInlineFilter_Text"));
        clearInlineFilterMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mySiteNodeTable.clearInlineFilter();
            }
        });
        return clearInlineFilterMenu;
    }

    /*
     * Custom comparator for sorting the State column.
     */
    private class StateColumnComparator implements Comparator<SiteNode> {

        @Override
        public int compare(SiteNode siteNode1, SiteNode siteNode2) {
            // Sorts by process state first and falls back to the state text when the process
            // states tie; getState must be non-null for both nodes since it is dereferenced.
            int iconState = 0;

            SiteNode.ProcessIconState state1 = siteNode1.getProcessIconState();
            // A null process state counts as NONE, the same rule the state renderer uses.
            state1 = (null == state1 ? SiteNode.ProcessIconState.NONE : state1);
            SiteNode.ProcessIconState state2 = siteNode2.getProcessIconState();
            state2 = (null == state2 ? SiteNode.ProcessIconState.NONE : state2);

            // When both are NONE the process comparison is skipped, so such rows sort only by
            // state text; e.g. OK against NONE is decided by the process states' order, while two
            // RUNNING rows fall back to their text.
            if (!(SiteNode.ProcessIconState.NONE.equals(state1) && SiteNode.ProcessIconState.NONE
                    .equals(state2))) {

                iconState = (state1.compareTo(state2));
            }
            return (0 == iconState ? siteNode1.getState().compareTo(siteNode2.getState()) : iconState);
        }
    }

    /*
     * Custom comparator for sorting the Working State column.
     */
    private class WorkingStateColumnComparator implements Comparator<SiteNode> {

        @Override
        public int compare(SiteNode siteNode1, SiteNode siteNode2) {
            // Plain string order of the working states; both values must be non-null.
            return siteNode1.getWorkingState().compareTo(siteNode2.getWorkingState());
        }
    }

    /*
     * Custom comparator for sorting the Blocking State column.
     */
    private class BlockingStateColumnComparator implements Comparator<SiteNode> {

        @Override
        public int compare(SiteNode siteNode1, SiteNode siteNode2) {
            // Plain string order of the blocking states; both values must be non-null.
            return siteNode1.getBlockingState().compareTo(siteNode2.getBlockingState());
        }
    }

    /**
     * Forwards the table selection to the models once the user stops adjusting it: the lead row
     * becomes the network model's selected site, and every selected row, converted to model
     * indices, goes to the site node model.
     */
    private class SiteNodeSelectionListener implements ListSelectionListener {

        @Override
        public void valueChanged(ListSelectionEvent ee) {

            try {
                // Events fired while a mouse drag is still changing the selection are ignored, so
                // the models are updated only once per gesture.
                if (!ee.getValueIsAdjusting()) {

                    myNetworkModel.setSelectedSiteNode(getModel().getSiteSetting(
                            mySortedTableModel.getOriginalIndex(mySiteNodeTable.getSelectionModel()
                                    .getLeadSelectionIndex())));
                    int[] rows = mySiteNodeTable.getSelectedRows();
                    List<Integer> highlightedRows = new ArrayList<Integer>();
                    // View rows are mapped one by one, e.g. selected view rows 0 and 2 may become
                    // model rows 3 and 1.
                    for (Integer row : rows)
                        highlightedRows.add(mySortedTableModel.getOriginalIndex(row));
                    getModel().setSelectedSiteNode(highlightedRows);
                }
            } catch (Exception ex) {
                // Any exception while mapping or updating is logged at debug level and dropped, so
                // a failed selection update never reaches the table's event dispatch.
                Logger.getLogger(getClass()).debug(
                        "Problems while highlighting, propably not a big error");
            }

        }

    }

    /**
     * Publishes the lead selected cell as two runtime properties read by CopySelectedCellAction,
     * refreshed on each row or column selection change; the column model events other than
     * selection changes are ignored.
     */
    protected class ListSelectionListerner implements ListSelectionListener,
            TableColumnModelListener {

        public void valueChanged(ListSelectionEvent e) {
            setSelectedCell();
        }

        public void columnSelectionChanged(ListSelectionEvent e) {
            setSelectedCell();
        }

        public void columnAdded(TableColumnModelEvent e) {
        }

        public void columnMarginChanged(ChangeEvent e) {
        }

        public void columnMoved(TableColumnModelEvent e) {
        }

        public void columnRemoved(TableColumnModelEvent e) {
        }

        private void setSelectedCell() {

            int row = mySiteNodeTable.getSelectionModel().getLeadSelectionIndex();
            int col = mySiteNodeTable.getColumnModel().getSelectionModel().getLeadSelectionIndex();
            // Both indices must be set and the row must still fall inside the shown rows;
            // otherwise the previous properties are left as they were.
            if (row > -1 && col > -1 && mySiteNodeTable.getRowCount() - 1 >= row) {
                // Only the row is mapped to a model index, e.g. view row 2 may be stored as "5";
                // the column is stored as its view index, and header reordering is turned off in
                // buildUI.
                row = mySortedTableModel.getOriginalIndex(row);
                PoseidonRuntime.getRuntime().setRuntimeProperty(
                        CopySelectedCellAction.SELECTED_CELL_ROW, "" + row);
                PoseidonRuntime.getRuntime().setRuntimeProperty(
                        CopySelectedCellAction.SELECTED_CELL_COLUMN, "" + col);
            }
        }
    }

}
