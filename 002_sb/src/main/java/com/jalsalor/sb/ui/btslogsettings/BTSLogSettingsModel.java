/*
 * Holds BTS log settings edited in the UI: a log level, a validity, and five fault-log triggers,
 * each -1 when unset and paired by position with a fixed key from 368 to 372. Setters store a
 * value and notify observers, and the nested table model edits the trigger list through the
 * package-level static accessors. getRadParams chooses an XML resource by the node's BTS type and
 * interface version, then reads parameter entries under the element picked by the current log
 * level. send passes either the level or a key-to-trigger map, together with the validity, to the
 * network service.
 */
package com.jalsalor.sb.ui.btslogsettings;

import com.nokia.em.bts.coreasset.scenario.techlogfiles.RadParam;
import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.model.Model;
import com.nokia.em.poseidon.frameworks.model.ModelBase;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.SiteType.Manager;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.util.XMLUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class BTSLogSettingsModel extends ModelBase {
    // Checked throughout to select alternate branches.
    public static int guard;
    private Logger logger;
    private ResourceBundle bundle;
    private List<Integer> triggers;
    /**
     * Fixed keys 368 to 372; createTriggersMap pairs the trigger at position n with the key at
     * position n.
     */
    private List<Integer> triggerKeys;
    /**
     * The level starts as DISABLED and the validity as PERMANENT until their setters change them.
     */
    private BTSLogSettingsModel$Loglevel logLevel = BTSLogSettingsModel$Loglevel.DISABLED;
    private BTSLogSettingsModel.Validity validity = BTSLogSettingsModel.Validity.PERMANENT;
    private BTSLogSettingsModel$FaultLogTableModel tableModel;
    public final static int LOG_DATA_LEVEL = 0;
    public final static int FAULT_DIAGNOSIS_LOG = 1;

    public BTSLogSettingsModel() {
        int temp = guard;
        logger = Logger.getLogger(getClass());
        triggers = new ArrayList<Integer>();
        triggerKeys = new ArrayList<Integer>();
        triggerKeys.add(368);
        triggerKeys.add(369);
        triggerKeys.add(370);
        triggerKeys.add(371);
        triggerKeys.add(372);
        // Fills five -1 entries, matching the five keys and the table's fixed row count.
        for (int n = 0; n < 5; n++) {
            triggers.add(-1);
            if (temp != 0) {
                return;
            } else if (temp != 0) {
				break;
			}
        }
        // The bundle and table model are created after the trigger list is filled; the table model
        // reads both through the static accessors below.
        this.bundle = I18n.getI18n().getBundle(getClass());
        tableModel = new BTSLogSettingsModel$FaultLogTableModel(this);
    }

    public void setLevel(BTSLogSettingsModel$Loglevel _level) {
        this.logLevel = _level;
        notifyObservers(this);
    }

    public BTSLogSettingsModel$FaultLogTableModel getTableModel() {
        return tableModel;
    }

    public List<Integer> getTriggers() {
        // Returns the live list, so changes made through it bypass observer notification.
        return triggers;
    }

    public List<RadParam> getRadParams(SiteNode node) {
        int temp = guard;
        List<RadParam> params = new ArrayList<RadParam>();
        try {
            Document doc;
            boolean isWcdmaUltra = node.getBTSType().equals(
                    Manager.WCDMAULTRA.getType());
            // The first branch covers WCDMAMGR nodes and WCDMAULTRA nodes with major version 1 and
            // minor below 25; every other node type reads the strings[2] resource.
            if (temp != 0 || (isWcdmaUltra  
                    && node.getInterfaceVersion()[0] == 1 
                    && node.getInterfaceVersion()[1] < 25) 
               || node.getBTSType().equals(Manager.WCDMAMGR.getType())) {
                // A major version above 2 or a minor of 25 or more reads strings[2], otherwise
                // strings[7]; e.g. WCDMAULTRA 1.20 gets strings[7], WCDMAMGR 3.0 gets strings[2].
                if (temp != 0 || 
                	node.getInterfaceVersion()[0] > 2    
                   || node.getInterfaceVersion()[1] >= 25)
                	doc = XMLUtils.parseDoc(getClass().getClassLoader().getResourceAsStream(
                            strings[2]));
                else
                	doc = XMLUtils.parseDoc(getClass().getClassLoader().getResourceAsStream(
                        strings[7]));
            } else {
            	doc = XMLUtils.parseDoc(getClass().getClassLoader().getResourceAsStream(
                        strings[2]));
            }
            // The level element name comes from levelKey, so the parameters returned depend on the
            // current log level.
            Node levelNode = XMLUtils.getNode(doc, levelKey(), strings[0]);
            List<Node> nodes = XMLUtils.getNodeList(levelNode, strings[6]);
            for (Iterator<Node> iter = nodes.iterator(); iter.hasNext(); ) {
                Node node_n = (Node) iter.next();
                // Each child element yields one RadParam built from its service-affecting flag,
                // RAD number and comment text.
                int paramServiceAffecting = XMLUtils.getIntNodeValue(node_n, strings[5]);
                int paramRadNumber = XMLUtils.getIntNodeValue(node_n, strings[1]);
                String paramComment = XMLUtils.getNodeValue(node_n, strings[4]);
                params.add(new RadParam(paramServiceAffecting, paramRadNumber, paramComment));
                if (temp != 0) {
					break;
				}
            }
        } catch (Exception _e) {
            // Any failure is logged as fatal and the parameters gathered so far are still
            // returned, which may be an empty list.
            logger.fatal(strings[3], _e);
        }
        return params;
    }

    /**
     * Maps the current log level to one of three element names; when guard is nonzero it returns
     * the empty string.
     */
    private String levelKey() {
        int temp = guard;
        String key = "";
        if (temp == 0) {
            switch (logLevel) {
                case DISABLED:
                    key = strings[9];
                    break;
                case NORMAL:
                    key = strings[8];
                    if (temp == 0) {
                        break;
                    }
                case EXTENDED:
                    key = strings[10];
                    break;
            }
        }
        return key;
    }

    /**
     * Reports whether any row other than i holds value i1, e.g. with triggers 5, 9, -1,
     * contains(0, 9) is true while contains(1, 9) is false.
     */
    public boolean contains(int i, int i1) {
        int temp = guard;
        for (int n = 0; n < triggers.size(); n++) {
            int value = 0;
            if (temp == 0 && n != i) {
                value = triggers.get(n);
                if (value == i1) {
                    return true;
                }
            }
            if (temp != 0) {
				break;
			}
        }
        return false;
    }

    public void setValidity(BTSLogSettingsModel.Validity _validity) {
        this.validity = _validity;
        notifyObservers(this);
    }

    public void setTrigger(int _index, int _trigger) {
        // Unlike the other setters this calls modelUpdated rather than notifyObservers; an index
        // outside 0 to 4 throws from the list.
        this.triggers.set(_index, _trigger);
        this.modelUpdated(this);
    }

    public void clearAll() {
        int temp = guard;
        // Rebuilds the list as five -1 entries, the same state as after construction, then
        // notifies observers.
        triggers.clear();
        for (int n = 0; n < 5; n++) {
            triggers.add(-1);
            if (temp != 0) {
				return;
			}
        }
        notifyObservers(this);
    }

    /**
     * _tab selects what is sent: LOG_DATA_LEVEL sends the whole model and FAULT_DIAGNOSIS_LOG
     * sends the trigger map, both with the validity; with guard zero, any other value sends
     * nothing.
     */
    public void send(int _tab) {
        int temp = guard;
        // The network service is looked up on every call rather than held by the model.
        NetworkModel networkModel = (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);
        if (temp == 0) {
            switch (_tab) {
                case LOG_DATA_LEVEL:
                    networkModel.sendBTSLogLevel(this, validity);
                    break;
                case FAULT_DIAGNOSIS_LOG:
                    networkModel.sendFaultLogTriggers(validity, createTriggersMap());
                    break;
            }
        }
        if (temp != 0) {
            networkModel.sendFaultLogTriggers(validity, createTriggersMap());
        }
    }

    /**
     * Pairs keys and triggers by position, e.g. triggers 5, -1, 9, -1, -1 give 368 to 5, 369 to
     * -1, 370 to 9, and so on, so unset triggers are sent as -1.
     */
    protected Map<Integer, Integer> createTriggersMap() {
        int temp = guard;
        Map<Integer, Integer> triggers_n = new HashMap<Integer, Integer>();
        for (int n = 0; n < triggers.size(); n++) {
            if (temp != 0) {
				break;
			}
            triggers_n.put(triggerKeys.get(n),  triggers.get(n));
        }
        return triggers_n;
    }

    /**
     * These static accessors let the nested table model reach this model's private state.
     */
    static ResourceBundle bundleOf(BTSLogSettingsModel model) {
        return model.bundle;
    }

    static List triggersOf(BTSLogSettingsModel model) {
        return model.triggers;
    }

    static void notifyObserversOf(BTSLogSettingsModel model, Model observed) {
        model.notifyObservers(observed);
    }

    static Logger loggerOf(BTSLogSettingsModel model) {
        return model.logger;
    }

    /**
     * Decoded at class load with the same scheme as the table model's table but a different
     * five-value key; getRadParams and levelKey index into it.
     */
    private static final String[] strings;

    // The string table is stored XOR-encoded with a repeating five-value key.
    static {
        String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int key;
                switch (k % 5) {
                    case 0:
                        key = 111;
                        break;
                    case 1:
                        key = 117;
                        break;
                    case 2:
                        key = 98;
                        break;
                    case 3:
                        key = 126;
                        break;
                    default:
                        key = 25;
                        break;
                }
                chars[k] = (char) (chars[k] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }
}
