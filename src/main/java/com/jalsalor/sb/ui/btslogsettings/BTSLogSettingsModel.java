/*
 * Holds the BTS log settings (a log level, a validity and five fault-log trigger slots) and sends
 * them through the NetworkModel service. The trigger slots are one list that the inner table model
 * reads and writes directly, so the table and this model always show the same values. In that list
 * -1 marks an empty slot, and the table shows it as an empty string. getRadParams picks one of two
 * XML resources by site version and reads the RadParam entries for the current level. send passes
 * the validity, plus a slot-to-ID map for fault logs, and then marks sending as started.
 */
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

public class BTSLogSettingsModel extends ModelBase {

	public static enum Loglevel {
		DISABLED, NORMAL, EXTENDED
	};

	public static enum Validity {
		PERMANENT, UNTIL_SITE_RESET
	};

	/**
	 * getRadParams picks between these two classpath resources by site version.
	 */
	private static final String LOG_DATA_LEVEL_FILENAME = "LogDataLevel.xml";
	private static final String LOG_DATA_LEVEL_FILENAME_2 = "LogDataLevel2.xml";

	// Log level XML tags:
	private static final String TAG_ROOT = "Loggin";
	/**
	 * getLevelTag maps myLevel to one of these names, which getRadParams looks up together with
	 * TAG_ROOT.
	 */
	private static final String TAG_DISABLED = "Disabled";
	private static final String TAG_NORMAL = "Normal";
	private static final String TAG_EXTENDED = "Extended";

	// Node tags within the node levels (disabled, normal, extended).
	private static final String TAG_INDEX = "_paramIndexNumber";
	/**
	 * Child elements of each RadParam node: index and value are read as longs, the software string
	 * as text.
	 */
	private static final String TAG_VALUE = "_paramValue";
	private static final String TAG_BTSSWSC = "_btsSWSC";
	private static final String TAG_RADPARAM = "RadParam";

	private Logger myLogger;
	private Loglevel myLevel = Loglevel.NORMAL;
	private Validity myValidity = Validity.PERMANENT;
	/**
	 * Five slots; slot i pairs with myTriggersIDs entry i, and -1 means empty.
	 */
	private List<Integer> myTriggers;
	private ResourceBundle myBundle;
	private FaultLogTableModel myTableModel;

	/**
	 * Codes accepted by send; any other value sends nothing but still sets mySendingOngoing.
	 */
	public static final int LOG_DATA_LEVEL = 0;
	public static final int FAULT_DIAGNOSIS_LOG = 1;

	private List<Integer> myTriggersIDs;

	/**
	 * Becomes true on the first send call; this class never sets it back to false.
	 */
	private boolean mySendingOngoing;

	public BTSLogSettingsModel() {
		myLogger = Logger.getLogger(this.getClass());
		myTriggers = new ArrayList<Integer>();
		myTriggersIDs = new ArrayList<Integer>();
		// Slot 0 maps to 368, slot 1 to 369, and so on to slot 4 mapping to 372.
		myTriggersIDs.add(368);
		myTriggersIDs.add(369);
		myTriggersIDs.add(370);
		myTriggersIDs.add(371);
		myTriggersIDs.add(372);
		// init all together 5 triggers.
		for (int i = 0; i < 5; i++) {
			myTriggers.add(-1);
		}
		myBundle = I18n.getI18n().getBundle(getClass());
		myTableModel = new FaultLogTableModel();
	}

	public void setLevel(Loglevel aLevel) {
		myLevel = aLevel;
		notifyObservers(this);
	}

	public FaultLogTableModel getTableModel() {
		return myTableModel;
	}

	/**
	 * Returns the list itself, so changes made by callers go straight into the model.
	 */
	public List<Integer> getTriggers() {
		return myTriggers;
	}

	/**
	 * Returns the RadParam elements of the current log level, read from the log data level XML resource
	 * matching the site version. Errors are logged and yield the elements read so far.
	 * 
	 * @param aSite
	 * @return
	 */
	public List<RadParam> getRadParams(SiteNode aSite) {
		List<RadParam> result = new ArrayList<RadParam>();
		Document doc;
		try {
			SiteVersion sv = aSite.getSiteVersion();
			// Example: a WCDMA site with major 2 and minor 24 reads LogDataLevel.xml, while minor
			// 25 reads LogDataLevel2.xml.
			if ((sv.isWCDMA_Ultra() && sv.getMajorInterface() == 1 && sv.getMinorInterface() < 25)
					|| (sv.isWCDMA() && sv.getMajorInterface() <= 2 && sv.getMinorInterface() < 25)) {
				doc = XMLUtils.parseDoc(getClass().getClassLoader().getResourceAsStream(LOG_DATA_LEVEL_FILENAME));
			} else {
				doc = XMLUtils.parseDoc(getClass().getClassLoader().getResourceAsStream(LOG_DATA_LEVEL_FILENAME_2));
			}
			// If parsing or lookup throws, the catch below logs it and returns the params added so
			// far.
			Node root = XMLUtils.getNode(doc, getLevelTag(), TAG_ROOT);
			List<Node> rParams = XMLUtils.getNodeList(root, TAG_RADPARAM);
			for (Node radParam : rParams) {
				long index = XMLUtils.getLongNodeValue(radParam, TAG_INDEX);
				long value = XMLUtils.getLongNodeValue(radParam, TAG_VALUE);
				String sw = XMLUtils.getNodeValue(radParam, TAG_BTSSWSC);
				RadParam param = new RadParam(index, value, sw);
				result.add(param);
			}
		} catch (Exception e) {
			myLogger.fatal("Can not get rad params", e);
		}
		return result;
	}

	private String getLevelTag() {
		String result = "";
		switch (myLevel) {
			case DISABLED:
				result = TAG_DISABLED;
				break;
			case NORMAL:
				result = TAG_NORMAL;
				break;
			case EXTENDED:
				result = TAG_EXTENDED;
				break;
		}
		return result;
	}

	/**
	 * Comparing Integer with int unboxes, so values are compared. Example: triggers [5,-1,5,-1,-1]
	 * with contains(0,5) returns true through slot 2.
	 */
	public boolean contains(int rowIndex, int aTriggerID) {
		for (int i = 0; i < myTriggers.size(); i++) {
			if (i != rowIndex) {
				if (myTriggers.get(i) == aTriggerID) {
					return true;
				}
			}
		}
		return false;
	}

	public void setValidity(Validity aValidity) {
		myValidity = aValidity;
		notifyObservers(this);
	}

	/**
	 * rowIndex must be 0 to 4, or List.set throws.
	 */
	public void setTrigger(int rowIndex, int aTriggerID) {
		myTriggers.set(rowIndex, aTriggerID);
		modelUpdated(this);
	}

	/**
	 * Only the trigger slots are reset; level and validity keep their values.
	 */
	public void clearAll() {
		myTriggers.clear();
		// init all together 5 triggers.
		for (int i = 0; i < 5; i++) {
			myTriggers.add(-1);
		}
		notifyObservers(this);
	}

	/**
	 * Any type other than the two codes skips sending but still sets the flag below.
	 */
	public void send(int type) {
		NetworkModel nm = (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);
		switch (type) {
			case LOG_DATA_LEVEL:
				nm.sendBTSLogLevel(this, myValidity);
				break;
			case FAULT_DIAGNOSIS_LOG:
				nm.sendFaultLogTriggers(myValidity, createTriggersMap());
				break;
		}
		mySendingOngoing = true;
	}

	/**
	 * Example: triggers [7,-1,-1,-1,-1] give {368=7, 369=-1, 370=-1, 371=-1, 372=-1}, so empty
	 * slots are sent as -1.
	 */
	protected Map<Long, Long> createTriggersMap() {
		Map<Long, Long> map = new HashMap<Long, Long>();
		for (int i = 0; i < myTriggers.size(); i++) {
			map.put((long) (int) myTriggersIDs.get(i), (long) (int) myTriggers.get(i));
		}
		return map;
	}

	/**
	 * Validity is not considered; only a non-NORMAL level or a non-empty slot counts.
	 */
	protected boolean isModified() {
		boolean result = false;
		if (myLevel != Loglevel.NORMAL) {
			result = true;
		} else {
			result = isTriggerTableModified();
		}
		return result;
	}

	protected boolean isTriggerTableModified() {
		for (Integer i : myTriggers) {
			if (i != -1) {
				return true;
			}
		}
		return false;
	}

	public boolean isSending() {
		return mySendingOngoing;
	}

	protected class FaultLogTableModel extends DefaultTableModel implements PValidatableTableModel {

		private static final int MAX_TRIG_COUNT = 5;

		@Override
		public String getColumnName(int index) {
			return myBundle.getString("BTSLog.FaultDignosis.TriggerNumber");
		}

		@Override
		public int getColumnCount() {
			return 1;
		}

		@Override
		public int getRowCount() {
			return MAX_TRIG_COUNT;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return true;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return Integer.class;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Unboxing here means a slot must never be null.
			int v = myTriggers.get(rowIndex);
			return v == -1 ? "" : v;
		}

		@Override
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			if (value != null) {
				// An empty string clears the slot without firing a table event or notifying
				// observers.
				if ("".equals(value)) {
					myTriggers.set(rowIndex, -1);
				} else {
					try {
						// Prefixing with "" accepts both Integer and String input; unparseable
						// text leaves the slot unchanged and is only logged at debug level.
						myTriggers.set(rowIndex, Integer.parseInt("" + value));
						// Every row is refreshed, because isValid for each row depends on the
						// other rows.
						fireTableRowsUpdated(0, getRowCount());
						notifyObservers(BTSLogSettingsModel.this);
					} catch (NumberFormatException nfe) {
						myLogger.debug("Invalid trigger value.");
					}
				}
			}
		}

		public boolean isMandatory(int rowIndex, int colIndex) {
			return false;
		}

		public boolean isMissing(int rowIndex, int colIndex) {
			// An empty slot is reported as missing but never as mandatory.
			return getTriggers().get(rowIndex) == -1;
		}

		/**
		 * A non-empty slot is invalid when another slot holds the same value. Example:
		 * [5,-1,5,-1,-1] makes rows 0 and 2 invalid, while empty row 1 stays valid.
		 */
		public boolean isValid(int rowIndex, int colIndex) {
			boolean result = true;
			for (int i = 0; i < getTriggers().size(); i++) {
				if (getTriggers().get(rowIndex) == -1) {
					continue;
				}
				if (i == rowIndex) {
					continue;
				}
				if (getTriggers().get(i).equals(getTriggers().get(rowIndex))) {
					result = false;
					break;
				}
			}
			return result;
		}
	}
}
