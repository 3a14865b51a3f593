/*
 * Panel view that shows site nodes in a sortable table inside a scroll pane. The constructor
 * fetches the network model from the runtime, registers this view for its events (each of which
 * repaints the table) and then calls buildUI. buildUI wires in the sorter, renderers, selection
 * listeners, mouse handling, popup menu, key bindings, column widths and localization. Helper
 * classes in this package reach the view's private state through the static accessor methods near
 * the end. Keys and component names come from the STRINGS table, which is filled once in the
 * static initializer, and the static invocationCount selects between checked and unchecked paths
 * in several methods.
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
import com.jalsalor.sb.action.impl.CopySelectedCellAction;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkListener;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.util.CoreUtils;
import com.jalsalor.widgets.table.PTableModelSorter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.ImageObserver;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

public class SiteNodeView extends JPanelViewBase implements NetworkListener {
    /**
     * Created in buildUI over the sorter; helper classes reach it through getTable.
     */
    private JTable              table;

	/**
	 * Created when the field is initialized so that layoutComponents can add it; buildUI puts the
	 * table in its viewport.
	 */
	protected JScrollPane myTableScrollPane = new JScrollPane();

    /**
     * Base localization bundle, used for header labels in sizeColumns and buildHeaderText and
     * handed to the localizer.
     */
    private ResourceBundle bundle = I18n.getI18n().getBaseBundle();

    /**
     * Wraps the site node table model; view rows go through getOriginalIndex to reach model rows.
     */
    private PTableModelSorter sorter;

    /**
     * Created in buildUI and handed out through getCellImageObserver.
     */
    private CellImageObserver cellImageObserver;
    
    /**
     * Fetched from the runtime in the constructor; this view registers itself as a listener on it.
     */
    private NetworkModel networkModel;
    

	/**
	 * Shown by the mouse handler when a press or release is a popup trigger.
	 */
	private JPopupMenu popupMenu;

    /**
     * Public mutable statics that the String renderer reads: grey for inactive sites and dark grey
     * for active ones.
     */
    public static Color DISABLED_FOREGROUND_COLOR = new Color(135, 135, 135);
    
    public static Color ENABLED_FOREGROUND_COLOR = new Color(51, 51, 51);

    /**
     * Shared by all views and helpers. Zero selects the checked paths in the selection listener,
     * mouse handler, renderer and copy methods, and generateSelectedSiteInformation can raise it.
     */
    public static int invocationCount;

    /**
     * Fourteen keys and names read by index: bundle keys, the table name, the localizer name, a
     * layout constraint, a system property name and action keys.
     */
    private static final String[] STRINGS;

    // Decodes the string table used by this view.
    static {
        String[] strings = new String[14];
        String[] target = strings;
        int index = 0;
        String encoded = "";
        // nextCase starts at -1, so the first pass lands in the default branch, which fills slot
        // 0. Cases 0 to 11 then fill slots 1 to 12, and case 12 fills slot 13 and publishes the
        // array.
        int nextCase = -1;
        decode: while (true) {
            int currentCase = nextCase;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int limit = length;
            char[] buffer = chars;
            int started;
            // started 0 means the next step transforms a character; started 1 means first check
            // whether the whole string has been processed.
            if (length <= 1) {
                started = 0;
            } else {
                started = 1;
            }
            while (true) {
                if (started == 0) {
                    char[] work = buffer;
                    int slot = position;
                    while (true) {
                        char ch = work[slot];
                        int key;
                        // The key cycles with the character position over five values, so position
                        // 5 uses the same key as position 0.
                        switch (position % 5) {
                            case 0:
                                key = 42;
                                break;
                            case 1:
                                key = 2;
                                break;
                            case 2:
                                key = 12;
                                break;
                            case 3:
                                key = 79;
                                break;
                            default:
                                key = 120;
                                break;
                        }
                        // The transform is applied in place on the char array. Each pass handles
                        // one character and then returns to the end-of-string check.
                        work[slot] = (char) (ch ^ key);
                        position++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        slot = limit;
                    }
                    started = 1;
                    continue;
                }
                // Once position reaches the length, the text is interned and stored at the current
                // slot. The switch then sets the next slot and the next case, and restarts the
                // outer loop.
                if ((limit = limit) <= position) {
                    String decoded = new String(buffer).intern();
                    int slot = limit;
                    switch (currentCase) {
                        case 0:
                            target[index] = decoded;
                            target = strings;
                            index = 2;
                            encoded = "";
                            nextCase = 1;
                            continue decode;
                        case 1:
                            target[index] = decoded;
                            target = strings;
                            index = 3;
                            encoded = "";
                            nextCase = 2;
                            continue decode;
                        case 2:
                            target[index] = decoded;
                            target = strings;
                            index = 4;
                            encoded = "";
                            nextCase = 3;
                            continue decode;
                        case 3:
                            target[index] = decoded;
                            target = strings;
                            index = 5;
                            encoded = "";
                            nextCase = 4;
                            continue decode;
                        case 4:
                            target[index] = decoded;
                            target = strings;
                            index = 6;
                            encoded = "";
                            nextCase = 5;
                            continue decode;
                        case 5:
                            target[index] = decoded;
                            target = strings;
                            index = 7;
                            encoded = "";
                            nextCase = 6;
                            continue decode;
                        case 6:
                            target[index] = decoded;
                            target = strings;
                            index = 8;
                            encoded = "";
                            nextCase = 7;
                            continue decode;
                        case 7:
                            target[index] = decoded;
                            target = strings;
                            index = 9;
                            encoded = "";
                            nextCase = 8;
                            continue decode;
                        case 8:
                            target[index] = decoded;
                            target = strings;
                            index = 10;
                            encoded = "";
                            nextCase = 9;
                            continue decode;
                        case 9:
                            target[index] = decoded;
                            target = strings;
                            index = 11;
                            encoded = "";
                            nextCase = 10;
                            continue decode;
                        case 10:
                            target[index] = decoded;
                            target = strings;
                            index = 12;
                            encoded = "";
                            nextCase = 11;
                            continue decode;
                        case 11:
                            target[index] = decoded;
                            target = strings;
                            index = 13;
                            encoded = "";
                            nextCase = 12;
                            continue decode;
                        // Last slot: the filled array is assigned to STRINGS and the outer loop
                        // ends.
                        case 12:
                            target[index] = decoded;
                            STRINGS = strings;
                            break decode;
                        default:
                            target[index] = decoded;
                            target = strings;
                            index = 1;
                            encoded = "";
                            nextCase = 0;
                            continue decode;
                    }
                }
                started = 0;
            }
        }
    }
    
    /**
     * The controller is passed to the superclass first because buildUI reads the site node model
     * through getController. The network model is fetched and this view registered on it before
     * the table is built.
     */
    public SiteNodeView(Controller controller)
    {
        super(controller);        
        
		networkModel = (NetworkModel) PoseidonRuntime.getRuntime().getService(
				NetworkModel.class);
		
		networkModel.addNetworkListener(this);
		
		buildUI();
    }

    public void buildUI() {
        // invocationCount is read once at entry, and the counter bump at the end uses this
        // snapshot.
        int flag = invocationCount;

    	sorter = new PTableModelSorter (getSiteNodeModel().getSiteNodeTableModel());
    	// Column 6 is sorted with the state comparator instead of the sorter's default ordering.
    	sorter.addSortColumn(
    			6, 
    			new SiteNodeView$StateColumnComparator(this, null));
    	
        popupMenu = new SitePopupMenu();
        table = new JTable(sorter);
        // The tooltip provider is constructed over the table and the model, and no reference to it
        // is kept.
        new InfoTipProvider(table, getSiteNodeModel());

        // Columns were created from the sorter model by the JTable constructor. Turning
        // auto-creation off keeps them fixed, so the widths set by sizeColumns are not lost when
        // the model's structure changes.
        table.setAutoCreateColumnsFromModel(false);

        table.getTableHeader().setReorderingAllowed(false);

        table.setName(STRINGS[11]);

        table.getTableHeader().setReorderingAllowed(false);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setFocusTraversalKeysEnabled(true);
        // This listener and the ListSelectionListerner added below both write the same two runtime
        // properties on row changes; only the latter is also registered on the column model.
        table.getSelectionModel().addListSelectionListener(
        		new SiteNodeSelectionListener()
        		);
        table.addMouseListener(new SiteNodeView$MouseHandler(this, null));

        cellImageObserver = new CellImageObserver(this);
        
        // Renderers are chosen by column class, so SiteNode, String and Boolean cells each get
        // their own.
        table.setDefaultRenderer(SiteNode.class, new SiteNodeView$MyStateCellRenderer(this));
        table.setDefaultRenderer(String.class, new SiteNodeView$MyCellRenderer(this, null));
        table.setDefaultRenderer(Boolean.class, new SiteNodeView$MySelectCellRenderer(this, 1));

        SiteNodeView$ListSelectionListerner listSelectionListerner = 
        		new SiteNodeView$ListSelectionListerner(this);
        table.getSelectionModel().addListSelectionListener(listSelectionListerner);
        table.getColumnModel().addColumnModelListener(listSelectionListerner);

        myTableScrollPane.setViewportView(table);

        // This needs the columns created above; it also needs the bundle and font to measure the
        // header labels.
        sizeColumns();

        layoutComponents();

        // The localizer is looked up by name and walks this panel's Swing hierarchy, so it must
        // run after layoutComponents has added the table.
        Localizer localizer = LocalizerRegistry.lookup(STRINGS[12]);
        localizer.setResourceBundle(bundle);
        localizer.localizeObjectHierarchy(new SwingHierarchyIterator(this));

        this.installKeyBindings();

        // A nonzero snapshot bumps the shared NetworkModel.counter, which
        // generateSelectedSiteInformation later reads.
        if (flag != 0) {
            NetworkModel.counter++;
        }
    }

    @Override()
    public SiteNodeController getController()
    {
        return (SiteNodeController) super.getController();
    }

    /**
     * Two bindings are installed on the table. The table's copy action slot is given the
     * copy-IP-address action, keyed by a value read from the shared TransferHandler copy action.
     * Ctrl+T is mapped in the focused input map to STRINGS[9], and the action map entry under that
     * same key runs the site-information copy. Both maps must use the same key for the keystroke
     * to work.
     */
    private void installKeyBindings() {
    	table.getActionMap().put(
    			TransferHandler.getCopyAction().
    				getValue(STRINGS[10]), 
    				new SiteNodeView$1(this));
    	
        // ctrl + t
        KeyStroke copy_key = KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_DOWN_MASK);

        table.getInputMap(JTable.WHEN_FOCUSED).put(
                copy_key,
                STRINGS[9]
                );

        table.getActionMap().put(
                STRINGS[9], 
                new SiteNodeView$2(this)
                );
    }

    /**
     * Each of the eight columns gets a preferred width scaled from the pixel width of its
     * localized header label in the panel font. Columns 0, 1, 2, 3 and 5 use 1.2 times that width,
     * column 4 uses 0.8, column 6 uses 7 and column 7 uses 1.5. For example, a 50-pixel label at
     * 1.2 gives ceil(60.0) = 60. The table must have at least eight columns.
     */
    private void sizeColumns() {
        table.getColumnModel().getColumn(0).setPreferredWidth((int) Math.ceil(1.2 * CoreUtils.getStringWidth(this.getFont(), this.bundle.getString(STRINGS[13]))));
        table.getColumnModel().getColumn(1).setPreferredWidth((int) Math.ceil(1.2 * CoreUtils.getStringWidth(this.getFont(), this.bundle.getString(STRINGS[7]))));
        table.getColumnModel().getColumn(2).setPreferredWidth((int) Math.ceil(1.2 * CoreUtils.getStringWidth(this.getFont(), this.bundle.getString(STRINGS[2]))));
        table.getColumnModel().getColumn(3).setPreferredWidth((int) Math.ceil(1.2 * CoreUtils.getStringWidth(this.getFont(), this.bundle.getString(STRINGS[6]))));
        table.getColumnModel().getColumn(4).setPreferredWidth((int) Math.ceil(0.8 * CoreUtils.getStringWidth(this.getFont(), this.bundle.getString(STRINGS[5]))));
        table.getColumnModel().getColumn(5).setPreferredWidth((int) Math.ceil(1.2 * CoreUtils.getStringWidth(this.getFont(), this.bundle.getString(STRINGS[1]))));
        table.getColumnModel().getColumn(6).setPreferredWidth((int) Math.ceil(7 * CoreUtils.getStringWidth(this.getFont(), this.bundle.getString(STRINGS[4]))));
        table.getColumnModel().getColumn(7).setPreferredWidth((int) Math.ceil(1.5 * CoreUtils.getStringWidth(this.getFont(), this.bundle.getString(STRINGS[3]))));
    }

    /**
     * The scroll pane is added with a BorderLayout constraint taken from STRINGS[0].
     */
    private void layoutComponents() {
        setLayout(new BorderLayout());
        add(this.myTableScrollPane, STRINGS[0]);
    }

    /**
     * The model comes from the controller and is cast to SiteNodeModel without a check.
     */
    private SiteNodeModel getSiteNodeModel(){
		return (SiteNodeModel) this.getController().getModel();
    }
    
    /**
     * Builds the clipboard text: header labels, a separator read from the system property named by
     * STRINGS[8], then the fields of one site. With invocationCount zero, an empty highlight list
     * returns without touching the clipboard, and only the first highlighted site is used.
     */
    private void copySelectedSiteInformation()
    {
        NetworkModel networkModel = (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);
        Object highlightedSites = networkModel.getHighlightedSites();

        if (invocationCount == 0)
        {
            if (((List<?>) highlightedSites).isEmpty())
            {
                return;
            }

            highlightedSites = networkModel.getHighlightedSites().get(0);
        }

        SiteNode siteNode = (SiteNode) highlightedSites;

        StringBuffer buffer = new StringBuffer();

        buffer.append(this.buildHeaderText());
        buffer.append(System.getProperty(STRINGS[8]));

        buffer.append(this.generateSelectedSiteInformation(siteNode));

        this.copyToClipboard(buffer.toString());
    }

    /**
     * Appends the labels for table columns 1 through 7 in column order, leaving out column 0. This
     * is the same order in which generateSelectedSiteInformation writes the site fields, so labels
     * and values line up.
     */
    private String buildHeaderText()
    {
        StringBuilder builder = new StringBuilder();

        builder.append(this.bundle.getString(STRINGS[7]));
        builder.append("");
        builder.append(this.bundle.getString(STRINGS[2]));
        builder.append("");
        builder.append(this.bundle.getString(STRINGS[6]));
        builder.append("");
        builder.append(this.bundle.getString(STRINGS[5]));
        builder.append("");
        builder.append(this.bundle.getString(STRINGS[1]));
        builder.append("");
        builder.append(this.bundle.getString(STRINGS[4]));
        builder.append("");
        builder.append(this.bundle.getString(STRINGS[3]));

        return(builder.toString());
    }
    
    /**
     * Writes seven site fields in header order: BTS type, IP address, name, BTS id, software
     * version, state and operational state. With invocationCount zero, a null field is written as
     * an empty string. When NetworkModel.counter is nonzero, invocationCount becomes one more than
     * its value at entry, which changes the later behaviour of this view and its helpers.
     */
    public String generateSelectedSiteInformation(SiteNode node){
        int flag = invocationCount;
        StringBuilder builder = new StringBuilder();

        builder.append(flag == 0 && node.getBTSType() == null ? "" : node.getBTSType());
        builder.append("");
        builder.append(flag == 0 && node.getIPAddress() == null ? "" : node.getIPAddress());
        builder.append("");
        builder.append(flag == 0 && node.getName() == null ? "" : node.getName());
        builder.append("");
        builder.append(flag == 0 && node.getBTSId() == null ? "" : node.getBTSId());
        builder.append("");
        builder.append(flag == 0 && node.getSWVersion() == null ? "" : node.getSWVersion());
        builder.append("");
        builder.append(flag == 0 && node.getState() == null ? "" : node.getState());
        builder.append("");
        builder.append(flag == 0 && node.getOperationalState() == null ? "" : node.getOperationalState());

        if (NetworkModel.counter != 0) {
            invocationCount = flag + 1;
        }
        
        return builder.toString();
    }
    
    
    /**
     * A null owner means no callback is made when another application takes over the clipboard.
     */
    private void copyToClipboard(String content)
    {
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

        clipboard.setContents(new StringSelection(content), null);
    }

    /**
     * Both network callbacks repaint the whole table so the renderers re-read the boxed row and
     * the active state; the SiteNode argument is not used.
     */
    @Override
    public void operationStateChanged(SiteNode siteNode) {
    	table.repaint();
    }

    @Override
    public void siteSelectionChanged(SiteNode siteNode) {
    	table.repaint();
    }

    /**
     * Package-level static accessors let the helper classes in this package reach private members;
     * each one forwards to the given view.
     */
    static void copySelectedSiteInformation(SiteNodeView view) {
        view.copySelectedSiteInformation();
    }

    static JTable getTable(SiteNodeView view) {
        return view.table;
    }

    static PTableModelSorter getSorter(SiteNodeView view) {
        return view.sorter;
    }

    static SiteNodeModel getSiteNodeModel(SiteNodeView view) {
        return view.getSiteNodeModel();
    }

    static NetworkModel getNetworkModel(SiteNodeView view) {
        return view.networkModel;
    }

    static ResourceBundle getBundle(SiteNodeView view) {
        return view.bundle;
    }

    static CellImageObserver getCellImageObserver(SiteNodeView view) {
        return view.cellImageObserver;
    }

    /**
     * Goes through superImageUpdate so the superclass imageUpdate runs directly.
     */
    static boolean updateImage(SiteNodeView view, Image image, int infoflags, int x, int y, int width, int height) {
        return view.superImageUpdate(image, infoflags, x, y, width, height);
    }

    static JPopupMenu getPopupMenu(SiteNodeView view) {
        return view.popupMenu;
    }

    private boolean superImageUpdate(Image image, int infoflags, int x, int y, int width, int height) {
        return super.imageUpdate(image, infoflags, x, y, width, height);
    }
    
	/**
	 * Inner-class counterpart of SiteNodeView$ListSelectionListerner that applies the range checks
	 * regardless of invocationCount. buildUI adds it only to the row selection model, so its
	 * column-model methods are not reached through that registration.
	 */
	class SiteNodeSelectionListener implements 
		ListSelectionListener, TableColumnModelListener {

		@Override
		public void valueChanged(ListSelectionEvent e) {
			updateSelectedCell();
		}

		/**
		 * Leaves the properties unchanged when there is no lead row or column (index -1) or the
		 * lead row lies past the last row. For example, lead row 5 in a 5-row table returns, since
		 * 5 - 1 < 5. Otherwise, it stores the model row from the sorter and the view column as
		 * strings.
		 */
		private void updateSelectedCell() {
			int listSelectionLeadSelectionIndex = 
					table.getSelectionModel().getLeadSelectionIndex();
			
			int columnSelectionModelLeadSelectionIndex = 
					table.getColumnModel().getSelectionModel().
						getLeadSelectionIndex();
			
			if(listSelectionLeadSelectionIndex < 0){
				return;
			}
			
			if (columnSelectionModelLeadSelectionIndex < 0){
				return;
			}
			
			if(table.getRowCount() -1 < listSelectionLeadSelectionIndex){
				return;
			}
			
			int selectedRow =sorter.getOriginalIndex (listSelectionLeadSelectionIndex);
			
			int selectedCell = columnSelectionModelLeadSelectionIndex;
			
			PoseidonRuntime.getRuntime().
			setRuntimeProperty(CopySelectedCellAction.SELECTED_CELL_ROW, selectedRow + "");
			
			PoseidonRuntime.getRuntime().
			setRuntimeProperty(CopySelectedCellAction.SELECTED_CELL_COLUMN, selectedCell + "");			
		}
		
		@Override
		public void columnAdded(TableColumnModelEvent e) {
			
		}

		@Override
		public void columnRemoved(TableColumnModelEvent e) {
			
		}

		@Override
		public void columnMoved(TableColumnModelEvent e) {
			
		}

		@Override
		public void columnMarginChanged(ChangeEvent e) {
			
		}

		@Override
		public void columnSelectionChanged(ListSelectionEvent e) {
			updateSelectedCell();			
		}    	
    }

	/**
	 * Image observer that forwards each update to the view's imageUpdate. It always returns false,
	 * which tells the image producer that this observer needs no further updates.
	 */
	static class CellImageObserver implements ImageObserver{

		private SiteNodeView siteNodeView;
		
		protected CellImageObserver(SiteNodeView siteNodeView){
			this.siteNodeView = siteNodeView;
		}
		
		@Override
		public boolean imageUpdate(Image img, int infoflags, int x, int y,
				int width, int height) {
			
			this.siteNodeView.imageUpdate(img, infoflags, x, y, width, height);
			
			return false;
		}
		
	}
}
