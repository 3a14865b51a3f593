package com.jalsalor.sb.frameworks.hw;

import com.nokia.em.bts.coreasset.configuration.BTSConfigObject;
import com.nokia.em.bts.coreasset.configuration.Cell;
import com.nokia.em.bts.coreasset.configuration.ChangeStateListener;
import com.nokia.em.bts.coreasset.configuration.ObjectChangeListener;
import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.model.ModelBase;
import com.jalsalor.sb.action.rules.OneRadioInterfaceUsedRule;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.connection.SiteVersion;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.util.CoreUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import org.apache.log4j.Logger;

public class CellModelImpl extends ModelBase implements CellModel,
		ChangeStateListener, ObjectChangeListener {
	private Logger myLogger = Logger.getLogger(getClass());
	private ResourceBundle myRB = I18n.getI18n().getBundle(getClass());
	private Cell myCell;
	private String myId;
	private String myName;
	private Map<String, String> myAttributes;
	private BlockListener myBlockListener;
	private boolean myBlockCase;

	public static final int ADMINISTRATIVE_STATE_UNLOCKED = 0;
	public static final int ADMINISTRATIVE_STATE_LOCKED = 1;
	private static final int ADMINISTRATIVE_STATE_SHUTDOWN = 2;
	private static final String ULTRA_WCDMA = I18n.getI18n()
			.getBundle(OneRadioInterfaceUsedRule.class).getString("WCDMA.ULTRA");
	private static final String FLEXI_WCDMA = I18n.getI18n()
			.getBundle(OneRadioInterfaceUsedRule.class).getString("WCDMA.BTS");
	private static final String STATE_LOCKED = "locked";
	private static final String STATE_SHUTTING_DOWN = "shutting down";

	/**
	 * Creates a new instance of CellModelImpl
	 *
	 * @param cell
	 * The cell
	 */
	public CellModelImpl(Cell cell) {
		myCell = cell;
		myCell.addObjectChangeListener(CoreUtils.spinOver(this));

		// Id from the cell id, name from the localized prefix and the id
		myId = "" + myCell.getCellId();
		myName = myRB.getString("Local.Cell") + " " + myId;
		myAttributes = new LinkedHashMap<String, String>();


		myLogger.debug("Created cell " + getName());
	}

	/**
	 * Creates attribute content
	 */
	protected void createContent() {
		// Global cell id
		myAttributes.put(myRB.getString("Global.Cell.Id"), String.valueOf(myCell.getGlobalCellId()));

		// For WCDMA only
		List<SiteNode> sites = ((NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class)).getHighlightedSites();
		if(!(sites.isEmpty())){
			if(sites.get(0).getBTSType().equals(FLEXI_WCDMA) || sites.get(0).getBTSType().equals(ULTRA_WCDMA))
				myAttributes.put(myRB.getString("Local.Cell.State"), getStateText());
		}

		// Create operational state
		myAttributes.put(myRB.getString("Operational.State"), getOperationalStateText());


		//Administrative states
		if (!sites.isEmpty()) {
			SiteVersion version = sites.get(0).getSiteVersion();
			if (version.isLTEMGR() || version.isFLexiZoneMicroMGR()) {
				myAttributes.put(myRB.getString("Administrative_State"), getAdministrativeStateText());
			}
		}

		// Create availability state
		myAttributes.put(myRB.getString("Availability.State"), getAvailabilityText());

		// Create working state
		myAttributes.put(myRB.getString("Working.State"), getWorkingStateText());

		// Create blocking state
		myAttributes.put(myRB.getString("Blocking.State"), getBlockingStateText());
	}

	@Override
	public Map<String, String> getAttributes() {
		// Create content
		createContent();

		return myAttributes;
	}

	/**
	 * Cell physical state
	 *
	 * @return string
	 */
	private String getStateText() {
		String cellState = "DeviceStatus.Unknown";
		int blockingState = myCell.getBlockingState();
		int availability = myCell.getAvailability();
		int workingState = myCell.getState();

		if (workingState == 52) {
			if (blockingState == 57) {
				if (availability == 46 )
					cellState = "DeviceStatus.Operational";
				else if (availability == 47)
					cellState = "DeviceStatus.FunctNotOperationalModule.State";
			} else if (blockingState == 62) {
				if (availability == 47)
					cellState = "DeviceStatus.FunctNotOperWaitBlockModule.State";
				else if ( availability== 46)
					cellState = "DeviceStatus.Operational.WaitBlockModule.State";
			} else if (blockingState == 55) {
				if (availability == 47)
					cellState = "DeviceStatus.Blocked";
			}
		} else if (workingState == 54) {
			if (blockingState == 55) {
				if (availability == 47)
					cellState = "DeviceStatus.Blocked";
			} else if (blockingState == 62) {
				if (availability == 47)
					cellState = "DeviceStatus.FaultyModuleWaitBlock";
			} else if (blockingState == 57) {
				if (availability == 47)
					cellState = "DeviceStatus.Faulty";
			}
		}
		return myRB.getString(cellState);
	}

	/**
	 * Returns administrative state
	 *
	 * @return text
	 */
	public String getAdministrativeStateText() {
		String value = "";

		switch (getAdministrativeState()) {
		case ADMINISTRATIVE_STATE_UNLOCKED:
			value = myRB.getString("Administrative_State_Unlocked_Text");
			break;
		case ADMINISTRATIVE_STATE_LOCKED:
			value = myRB.getString("Administrative_State_Locked_Text");
			break;
		case ADMINISTRATIVE_STATE_SHUTDOWN:
			value = myRB.getString("Administrative_State_Shutdown_Text");
			break;
		default:
			// Don't assign anything
			break;
		}

		return value;
	}

	/**
	 * Returns administrative state as number
	 *
	 * @return int
	 */
	public int getAdministrativeState() {
		String tmp = myCell.getCustomAttributeValue("_administrativeState");

		if (tmp == null) {
			// Unlocked
			return 0;
		}

		// Keep the states we care about
		if (STATE_LOCKED.equals(tmp)) {
			// Locked
			return 1;
		}

		if (STATE_SHUTTING_DOWN.equals(tmp)) {
			// Shutting down
			return 2;
		}

		// Everything else unlocked
		return ADMINISTRATIVE_STATE_UNLOCKED;
	}

	/**
	 * Returns icon for administrative state
	 */
	public Icon getAdministrativeStateIcon() {
		if (getAdministrativeState() == ADMINISTRATIVE_STATE_LOCKED) {
			return myRB.getImageIcon("LockedCell");
		}
		return null;
	}

	/**
	 * Returns an Icon that reflects the cell physical state or null for some
	 * blocked and deferred-block states
	 */
	public Icon getCellStateIcon() {
		String iconId = "UnknownState";
		int blockingState = myCell.getBlockingState();
		int availability = myCell.getAvailability();
		int workingState = myCell.getState();


		if (workingState == 52) {
			if (blockingState == 57) {
				if (availability == 46)
					iconId = "CellOperational_Icon";
				else if (availability == 47)
					iconId = "CellFunctional_Not_Operational_Icon";
			} else if (blockingState == 62) {
				if (availability == 47)
					return null;
				else if (availability == 46)
					return null;
			} else if (blockingState == 55) {
				if (availability == 47)
					return null;
			}
		} else if (workingState == 54) {
			if (blockingState == 55) {
				if (availability == 47)
					return null;
			} else if (blockingState == 62) {
				if (availability == 47)
					iconId = "RejectedState";
			} else if (blockingState == 57) {
				if (availability == 47)
					iconId = "RejectedState";
			}
		}
		return myRB.getImageIcon(iconId);
	}

	/**
	 * Returns icon for blocking state
	 *
	 * @return Icon
	 */
	public Icon getBlockingStateIcon() {
		switch (getBlockingState()) {
		case 55:
			return myRB.getImageIcon("Blocked_Icon");
		case 57:
			return null;
		case 62:
			return myRB.getUniqueImageIcon("DeferredBlock_Icon");
		default:
			break;
		}
		return myRB.getImageIcon("UnknownState");
	}

	/**
	 * Returns the id
	 *
	 * @return The id
	 */
	public String getId() {
		return myId;
	}

	/**
	 * Returns the name
	 *
	 * @return The name
	 */
	public String getName() {
		return myName;
	}

	/**
	 * Return text for operational state
	 *
	 * @return The operational state as text
	 */
	private String getOperationalStateText() {
		String value = "";
		switch (myCell.getOperationalState()) {
		case 27:
			value = (myRB.getString("DeviceStatus.Enabled"));
			break;
		case 28:
			value = (myRB.getString("DeviceStatus.Disabled"));
			break;
		default:
			value = (myRB.getString("DeviceStatus.Unknown"));
			break;
		}

		return value;
	}

	/**
	 * Return text for availability
	 *
	 * @return The availability as text
	 */
	private String getAvailabilityText() {
		String value = "";

		switch (myCell.getAvailability()) {
		case 46:
			value = (myRB.getString("DeviceStatus.Active"));
			break;
		case 47:
			value = (myRB.getString("DeviceStatus.Inactive"));
			break;
		default:
			value = (myRB.getString("DeviceStatus.Unknown"));
			break;
		}

		return value;
	}

	/**
	 * Return text for working state
	 *
	 * @return The working state as text
	 */
	public String getWorkingStateText() {
		String value = "";

		switch (myCell.getState()) {
		case 52:
			value = (myRB.getString("DeviceStatus.Working"));
			break;
		case 53:
			value = (myRB.getString("DeviceStatus.Degraded"));
			break;
		case 54:
			value = (myRB.getString("DeviceStatus.Faulty"));
			break;
		case 58:
			value = (myRB.getString("DeviceStatus.Resetting"));
			break;
		default:
			value = (myRB.getString("DeviceStatus.Unknown"));
			break;
		}

		return value;
	}

	/**
	 * Return text for blocking state
	 *
	 * @return The blocking state as text
	 */
	public String getBlockingStateText() {
		String value = "";

		switch (myCell.getBlockingState()) {
		case 55:
			value = (myRB.getString("DeviceStatus.Blocked"));
			break;
		case 57:
			value = (myRB.getString("DeviceStatus.Unblocked"));
			break;
		case 62:
			value = (myRB.getString("DeviceStatus.DeferredBlock"));
			break;
		default:
			value = (myRB.getString("DeviceStatus.Unknown"));
			break;
		}

		return value;
	}

	/**
	 * Returns blocking state as integer
	 *
	 * @return int
	 */
	public int getBlockingState() {
		if (myCell == null) {
			return -1;
		}

		return myCell.getBlockingState();
	}

	/**
	 * Blocks selected cell
	 */
	public void block(BlockListener listener, int priority) {
		myBlockCase = true;
		myBlockListener = listener;
		myCell.block(this, priority);
	}

	/**
	 * Unblocks selected cell
	 */
	public void unblock(BlockListener listener, int priority) {
		myBlockCase = false;
		myBlockListener = listener;
		myCell.unblock(this, priority);
	}

	/**
	 * Destroys this model. Call this to cleanly remove this object
	 */
	public void destroy() {
		if (myCell != null) {
			myCell.removeObjectChangeListener(CoreUtils.spinOver(this));
		}
	}

	/**
	 * Returns true if cell state is faulty
	 */
	public boolean isCellStateFaulty() {
		return 54 == myCell.getState();
	}

	/**
	 * Returns true if cell state is unknown
	 */
	public boolean isCellStateUnknown() {
		return -1 == myCell.getState();
	}

	/**
	 * Returns true if cell is blocked
	 */
	public boolean isCellStateBlocked() {
		return 55 == myCell.getBlockingState();
	}

	/**
	 * Returns true if cell is deferred
	 */
	public boolean isCellStateDeferred() {
		return 62 == myCell.getBlockingState();
	}

	/**
	 * Returns true if blocking state is unknown
	 */
	public boolean isCellBlockingStateUnknown() {
		return -1 == myCell.getBlockingState();
	}

	public void stateChangeCompleted() {
		if (myBlockCase) {
			myBlockListener.blockCompleted(this);
		} else {
			myBlockListener.unblockCompleted(this);
		}
	}

	public void stateChangeFailed(int intNackReason) {
		if (myBlockCase) {
			myBlockListener.blockFailed(this);
		} else {
			myBlockListener.unblockFailed(this);
		}
	}

	public void stateChangeRequestAccepted() {
		// nothing to be done here if request accepted
	}

	public void stateChangeRequestDenied(int intResult) {
		if (myBlockCase) {
			myBlockListener.blockFailed(this);
		}

		else {
			myBlockListener.unblockFailed(this);
		}
	}

	public void objectChanged(BTSConfigObject btsConfigObject) {
		// notify observers
		notifyObservers(this);
	}

	public void objectRemoveFailed(int nackReason) {
	}

	public void childAdded(int intObjectId, int intObjectType) {
	}

	public void childRemoved(int intObjectId, int intObjectType) {
	}

	public void objectRemoveRequested() {
	}

	public void objectRemoved() {
	}
}
