package com.jalsalor.sb.ui.btslogsettings;

import com.nokia.em.bts.coreasset.scenario.techlogfiles.RadParam;
import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.model.ModelBase;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.connection.SiteVersion;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.util.XMLUtils;
import com.jalsalor.widgets.table.PValidatableTableModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/** Model of BTS log settings. */
public class BTSLogSettingsModel extends ModelBase {

    private static final String LOG_DATA_LEVEL_FILENAME = "LogDataLevel.xml";
    private static final String LOG_DATA_LEVEL_FILENAME_2 = "LogDataLevel2.xml";

    private static final String TAG_ROOT = "Loggin";
    private static final String TAG_DISABLED = "Disabled";
    private static final String TAG_NORMAL = "Normal";
    private static final String TAG_EXTENDED = "Extended";

    private static final String TAG_INDEX = "_paramIndexNumber";
    private static final String TAG_VALUE = "_paramValue";
    private static final String TAG_BTSSWSC = "_btsSWSC";
    private static final String TAG_RADPARAM = "RadParam";

    private Logger myLogger;
    private Loglevel myLevel = Loglevel.NORMAL;
    private Validity myValidity = Validity.PERMANENT;
    private List<Integer> myTriggers;
    private ResourceBundle myBundle;
    private FaultLogTableModel myTableModel;

    public static final int LOG_DATA_LEVEL = 0;
    public static final int FAULT_DIAGNOSIS_LOG = 1;

    private List<Integer> myTriggersIDs;

    private boolean mySendingOngoing;

    /** Log level. */
    public enum Loglevel {
        DISABLED, NORMAL, EXTENDED
    }

    /** Validity of log settings. */
    public enum Validity {
        PERMANENT, UNTIL_SITE_RESET
    }

    /** Constructs model. */
    public BTSLogSettingsModel() {
        myLogger = Logger.getLogger(getClass());
        myTriggers = new ArrayList<Integer>();
        myTriggersIDs = new ArrayList<Integer>();

        myTriggersIDs.add(368);
        myTriggersIDs.add(369);
        myTriggersIDs.add(370);
        myTriggersIDs.add(371);
        myTriggersIDs.add(372);

        for (int i = 0; i < 5; i++) {
            myTriggers.add(-1);
        }
        myBundle = I18n.getI18n().getBundle(getClass());
        myTableModel = new FaultLogTableModel();
    }

    /** Sets log level.
     * @param aLevel Log level.
     */
    public void setLevel(Loglevel aLevel) {
        myLevel = aLevel;
        notifyObservers(this);
    }

    /** Table model containing alarm list settings in fault log tab. */
    protected class FaultLogTableModel extends DefaultTableModel implements PValidatableTableModel {

        private static final int MAX_TRIG_COUNT = 5;

        
        public String getColumnName(int aColumn) {
            return myBundle.getString("BTSLog.FaultDignosis.TriggerNumber");
        }

        
        public int getColumnCount() {
            return 1;
        }

        
        public int getRowCount() {
            return MAX_TRIG_COUNT;
        }

        
        public boolean isCellEditable(int aRow, int aColumn) {
            return true;
        }

        
        public Class<?> getColumnClass(int aColumnIndex) {
            return Integer.class;
        }

        
        public Object getValueAt(int aRowIndex, int aColumnIndex) {
            int myTrigger = myTriggers.get(aRowIndex);
            return (myTrigger == -1) ? "" : myTrigger;
        }

        
        public void setValueAt(Object aValue, int aRowIndex, int aColumnIndex) {
            if (aValue != null) {
                if ("".equals(aValue)) {
                    myTriggers.set(aRowIndex, -1);
                    return;
                }
                try {
                    myTriggers.set(aRowIndex, Integer.parseInt("" + aValue));
                    fireTableRowsUpdated(0, getRowCount());
                    notifyObservers(BTSLogSettingsModel.this);
                }
                catch (NumberFormatException e) {
                    myLogger.debug("Invalid trigger value.");
                }
            }
        }

        
        public boolean isMandatory(int aRow, int aColumn) {
            return false;
        }

        
        public boolean isMissing(int aRow, int aColumn) {
            return getTriggers().get(aRow) == -1;
        }

        
        public boolean isValid(int aRow, int aColumn) {
            for (int i = 0; i < getTriggers().size(); i++) {
                if (getTriggers().get(aRow) != -1) {
                    if (i != aRow) {
                        if (getTriggers().get(i).intValue() == getTriggers().get(aRow).intValue()) {
                            return false;
                        }
                    }
                }
            }
            return true;
        }
    };

    /** Returns table model containing items in fault log tab of BTS Log Settings dialog.
     * @return Table model containing items in fault log tab.
     */
    public FaultLogTableModel getTableModel() {
        return myTableModel;
    }

    /** Returns currently selected trigger set. Triggers are integer numbers.
     * @return Currently selected trigger set.
     */
    public List<Integer> getTriggers() {
        return myTriggers;
    }

    /** Returns list of rad params for currently selected log level.
     * @param aSiteNode Site node.
     * @return List of rad params for currently selected log level.
     */
    public List<RadParam> getRadParams(SiteNode aSiteNode) {
        List<RadParam> myParams = new ArrayList<RadParam>();
        try {
            SiteVersion mySiteVersion = aSiteNode.getSiteVersion();
            Document myDoc;
            if ((mySiteVersion.isWCDMA_Ultra() && mySiteVersion.getMajorInterface() == 1
                    && mySiteVersion.getMinorInterface() < 25) || (mySiteVersion.isWCDMA()
                    && mySiteVersion.getMajorInterface() <= 2 && mySiteVersion.getMinorInterface() < 25)) {
                myDoc = XMLUtils.parseDoc(getClass().getClassLoader().getResourceAsStream(LOG_DATA_LEVEL_FILENAME));
            }
            else {
                myDoc = XMLUtils.parseDoc(getClass().getClassLoader().getResourceAsStream(LOG_DATA_LEVEL_FILENAME_2));
            }

            Node myLevelNode = XMLUtils.getNode(myDoc, getLevelTag(), TAG_ROOT);

            List<Node> myNodes = XMLUtils.getNodeList(myLevelNode, TAG_RADPARAM);

            for (Node myNode : myNodes) {
                long myKey = XMLUtils.getLongNodeValue(myNode, TAG_INDEX);
                long myValue = XMLUtils.getLongNodeValue(myNode, TAG_VALUE);
                String myBtsSWSC = XMLUtils.getNodeValue(myNode, TAG_BTSSWSC);
                myParams.add(new RadParam(myKey, myValue, myBtsSWSC));
            }
        }
        catch (Exception e) {
            myLogger.fatal("Can not get rad params", e);
        }
        return myParams;
    }

    /** Returns currently selected log level tag.
     * @return Currently selected log level tag.
     */
    private String getLevelTag() {
        String myAddTag = "";
        switch (myLevel) {
        case DISABLED:
            myAddTag = TAG_DISABLED;
            break;
        case NORMAL:
            myAddTag = TAG_NORMAL;
            break;
        case EXTENDED:
            myAddTag = TAG_EXTENDED;
            break;
        default:
        }
        return myAddTag;
    }

    /** Checks whether list contains given value.
     * @param aRow Table row.
     * @param aValue Value to be checked.
     * @return <code>true</code> if list contains <code>aValue</code> or <code>false</code> otherwise.
     */
    public boolean contains(int aRow, int aValue) {
        for (int row = 0; row < myTriggers.size(); row++) {
            if (row != aRow) {
                if (myTriggers.get(row) == aValue) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Sets log validity.
     * @param aValidity Log validity.
     */
    public void setValidity(Validity aValidity) {
        myValidity = aValidity;
        notifyObservers(this);
    }

    /** Sets trigger value in given table row.
     * @param aRowIndex Table row index.
     * @param aValue Trigger value.
     */
    public void setTrigger(int aRowIndex, int aValue) {
        myTriggers.set(aRowIndex, aValue);
        modelUpdated(this);
    }

    /** Clears triggers. */
    public void clearAll() {
        myTriggers.clear();
        for (int i = 0; i < 5; i++) {
            myTriggers.add(-1);
        }
        notifyObservers(this);
    }

    /** Sends settings to server.
     * @param aSelected Type of log settings.
     */
    public void send(int aSelected) {
        NetworkModel myNetwork = (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);
        switch (aSelected) {
        case LOG_DATA_LEVEL:
            myNetwork.sendBTSLogLevel(this, myValidity);
            break;
        case FAULT_DIAGNOSIS_LOG:
            myNetwork.sendFaultLogTriggers(myValidity, createTriggersMap());
            break;
        default:
        }
        mySendingOngoing = true;
    }

    /** Returns map of trigger ID<=>value.
     * @return Map of trigger ID<=>value.
     */
    protected Map<Integer, Integer> createTriggersMap() {
        Map<Integer, Integer> myMap = new HashMap<Integer, Integer>();
        for (int i = 0; i < myTriggers.size(); i++) {
            myMap.put(myTriggersIDs.get(i), myTriggers.get(i));
        }
        return myMap;
    }

    /** Checks whether model has been modified compared to received data.
     * @return <code>true</code> if model has been modified compared to received data or <code>false</code> otherwise.
     */
    protected boolean isModified() {
        if (myLevel != Loglevel.NORMAL) {
            return true;
        }
        return isTriggerTableModified();
    }

    /** Checks whether any trigger has been set.
     * @return <code>true</code> if any trigger has been set or <code>false</code> otherwise.
     */
    protected boolean isTriggerTableModified() {
        for (Integer trig : myTriggers) {
            if (trig != -1) {
                return true;
            }
        }
        return false;
    }

    /** Check BTS log model sending status.
     * @return <code>true</code> if send currently ongoing or <code>false</code> otherwise.
     */
    public boolean isSending() {
        return mySendingOngoing;
    }
}
