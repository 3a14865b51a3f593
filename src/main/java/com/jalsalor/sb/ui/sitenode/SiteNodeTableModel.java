/*
 * Adapts SiteNodeModel to a Swing table: one row per child site node and ten fixed columns whose
 * headers come from this class's resource bundle. The column constants are the indexes shared by
 * getColumnName, getColumnClass, getValueAt and InfoTipProvider. The state, working and blocking
 * columns hand over the whole SiteNode as the cell value. Only the select column is editable, and
 * edits are written to the site nodes. It observes SiteNodeModel and, on each update, fires either
 * a full data change or an update of every row.
 */
package com.jalsalor.sb.ui.sitenode;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.model.Model;
import com.nokia.em.poseidon.frameworks.model.ModelObserver;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.util.CoreUtils;

import java.util.LinkedList;
import java.util.List;

import javax.swing.table.DefaultTableModel;

/**
 * The site node table model.
 *
 */
public class SiteNodeTableModel
extends DefaultTableModel
implements ModelObserver
{
    private SiteNodeModel myModel;
    private List<String> myColumnNames;
    /**
     * The bundle is resolved when the field initializers run, which is before the constructor body
     * reads it.
     */
    private ResourceBundle myResourceBundle = I18n.getI18n().getBundle( this.getClass() );
    /**
     * Looked up again from the runtime on every setValueAt call.
     */
    private NetworkModel network;
    //columns
    public static final int COLUMN_SELECT = 0;
    public static final int COLUMN_BTS_TYPE = 1;
    public static final int COLUMN_IP_ADDRESS = 2;
    public static final int COLUMN_SITE_NAME = 3;
    public static final int COLUMN_BTS_ID = 4;
    public static final int COLUMN_SW_VERSION = 5;
    public static final int COLUMN_STATE = 6;
    public static final int COLUMN_OPERATIONAL_STATE = 7;
    public static final int COLUMN_WORKING_STATE = 8;
    public static final int COLUMN_BLOCKING_STATE = 9;
    /**
     * A BTS id equal to this text, ignoring case, is shown as an empty cell.
     */
    private static final String NEGATIVE_ONE = "-1";
    
    public SiteNodeTableModel(SiteNodeModel model )
    {
        myColumnNames = new LinkedList<String>();
        myColumnNames.add( myResourceBundle.getString("NodeTable.SelectColumnName_Text") );
        myColumnNames.add( myResourceBundle.getString("NodeTable.BTSTypeColumnName_Text") );
        myColumnNames.add( myResourceBundle.getString("NodeTable.IPColumnName_Text") );
        myColumnNames.add( myResourceBundle.getString("NodeTable.SiteNameColumnName_Text") );
        myColumnNames.add( myResourceBundle.getString("NodeTable.BTSIdColumnName_Text") );
        myColumnNames.add( myResourceBundle.getString("NodeTable.SwVersionColumnName_Text") );
        myColumnNames.add( myResourceBundle.getString("NodeTable.ProgressColumnName_Text") );
        myColumnNames.add( myResourceBundle.getString("NodeTable.SiteOperationlStateColumnName_Text") );
        myColumnNames.add( myResourceBundle.getString("NodeTable.WorkingStateColumnName_Text") );
        myColumnNames.add( myResourceBundle.getString("NodeTable.BlockingStateColumnName_Text") );
        myModel = model;
        // The table model is registered as the object returned by CoreUtils.spinOver, not
        // directly, so updates reach it through that wrapper.
        myModel.addObserver( CoreUtils.spinOver( this ) );
    }
            
    /* (non-Javadoc)
    * @see javax.swing.table.TableModel#getColumnName(int)
    */
    @Override
    public String getColumnName(int column )
    {
        return myColumnNames.get( column );
    }

    /* (non-Javadoc)
    * @see javax.swing.table.TableModel#getColumnCount()
    */
    @Override
    public int getColumnCount()
    {
        // myColumnNames and myModel are assigned only in the constructor body, after the
        // superclass constructor has run, so the null checks here and in getRowCount cover any
        // earlier call.
        if( myColumnNames == null  ){
            return 0;
        }
        return myColumnNames.size();
    }

    /* (non-Javadoc)
    * @see javax.swing.table.TableModel#getRowCount()
    */
    @Override
    public int getRowCount()
    {
        // site count
        if( myModel == null ){
            return 0;
        }
        return myModel.getSiteCount();
    }

    /* (non-Javadoc)
    * @see javax.swing.table.DefaultTableModel#isCellEditable(int, int)
    */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
    	switch (columnIndex) {
    		case COLUMN_SELECT: 
    			return true;
    		default: 
    			return false;
    	}
    }

    /* (non-Javadoc)
    * @see javax.swing.table.DefaultTableModel#getColumnClass(int)
    */
    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
    	// Boolean makes JTable use its check box renderer and editor for the select column. The
    	// three state columns are typed SiteNode to match what getValueAt returns for them.
    	switch (columnIndex) {
    		case COLUMN_SELECT: return Boolean.class; 
    		case COLUMN_BTS_TYPE: 
    		case COLUMN_IP_ADDRESS: 
    		case COLUMN_SITE_NAME: 
    		case COLUMN_BTS_ID: 
    		case COLUMN_SW_VERSION: 
    		case COLUMN_OPERATIONAL_STATE: return String.class;
    		case COLUMN_STATE:
    		case COLUMN_WORKING_STATE:
    		case COLUMN_BLOCKING_STATE: return SiteNode.class;
    		default: return SiteNode.class;
    	}
    }

    /* (non-Javadoc)
    * @see javax.swing.table.DefaultTableModel#getValueAt(int, int)
    */
    @Override
    public Object getValueAt(int row, int column)
    {
        // get object at row
        SiteNode siteSettings = myModel.getSiteSetting( row );
        // Rows outside the model's range give null for every column.
        if( siteSettings == null ){
            return null;
        }
    	switch (column) {
                case COLUMN_SELECT: return siteSettings.isSelected();
                case COLUMN_BTS_TYPE: return siteSettings.getBTSType();
                case COLUMN_IP_ADDRESS: return siteSettings.getIPAddress();
                case COLUMN_SITE_NAME: return siteSettings.getName();
                case COLUMN_BTS_ID:
                    // Example: an id of null or "-1" shows as "", while "17" shows as "17".
                    if(siteSettings.getBTSId() != null && !NEGATIVE_ONE.equalsIgnoreCase(siteSettings.getBTSId()))
                        return siteSettings.getBTSId();
                    else 
                        return "";
                case COLUMN_SW_VERSION: return siteSettings.getSWVersion();
                case COLUMN_STATE: 
                case COLUMN_WORKING_STATE:
                case COLUMN_BLOCKING_STATE:
                    return siteSettings;
                case COLUMN_OPERATIONAL_STATE: return siteSettings.getOperationalState();
                // Any index past the ten defined columns reads as an empty string.
                default: return "";
        }
    }
    
    /* (non-Javadoc)
    * @see javax.swing.table.DefaultTableModel#setValueAt(java.lang.Object, int, int)
    */
    @Override
    public void setValueAt(Object value, int row, int column) {
        // When the edited row belongs to a highlight of more than one site, the new check state is
        // copied to every highlighted site and then to the edited one. With one or no highlighted
        // sites, only the edited row changes. Example: three sites highlighted, and ticking one of
        // them ticks all three.
        SiteNode siteSettings = myModel.getSiteSetting( row );
        network = (NetworkModel)PoseidonRuntime.getRuntime().getService( NetworkModel.class );
    	switch (column) {
    		case COLUMN_SELECT:
                if( network.getHighlightedSites().size() > 1 && 
                        network.getHighlightedSites().contains( siteSettings ) ){
                    for( SiteNode site : network.getHighlightedSites() ){
                        site.setSelected( (Boolean) value );
                    }
                }
                // The value is cast to Boolean, so the select column must only receive Boolean
                // values.
                siteSettings.setSelected( (Boolean) value );
    		break;
                default:
                break;
    	}
    }

    @Override
    public void modelUpdated( Model model)
    {
        // A SiteNodeModel update whose sync added or removed children fires a full data change,
        // because row count and order may differ. Every other update refreshes all existing rows
        // without changing the structure; with five rows that is rows 0 to 4.
        if( model instanceof SiteNodeModel && ((SiteNodeModel)model).isModelChanged() ){
            // total data table may be changed.
            fireTableDataChanged();
        }else if( model instanceof SiteNode ){
            this.fireTableRowsUpdated( 0, this.getRowCount()-1);
        }else{
            this.fireTableRowsUpdated( 0, this.getRowCount()-1);
        }
    }
}
