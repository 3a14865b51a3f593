/*
 * Mirrors the active alarms of one BTS into the platform alarm service and the site node's alarm
 * list. executeOperation registers this object for alarm notifications and asks for the active
 * alarms. Each notification is queued on one shared thread, which raises, replaces or cancels
 * stored alarms. The status reply or a failed request ends the operation and may set the node
 * state to OK. beforeOperation resets the per-connection list and marks the node's alarms cleared
 * before a new fetch, so the alarms the BTS reports again are raised as new active ones.
 */
package com.jalsalor.sb.frameworks.operation;

import com.nokia.em.bts.rp.master.alarm.Alarm;
import com.nokia.em.bts.rp.master.alarm.AlarmControlListener;
import com.nokia.em.bts.rp.master.alarm.AlarmManager;
import com.nokia.em.bts.rp.master.alarm.AlarmManagerImpl;
import com.nokia.em.bts.rp.master.alarm.AlarmNotifListener;
import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.services.alarms.PAlarmService;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.alarm.AlarmModel;
import com.jalsalor.sb.frameworks.connection.Connection;
import com.jalsalor.sb.util.CoreUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

public class AlarmOperation extends OperationBase implements AlarmNotifListener, AlarmControlListener {

	private SiteNode myNode;
	private PAlarmService myAlarmService;
	/**
	 * Alarms raised since the last beforeOperation; raiseNewAlarm fills it on the executor thread
	 * and beforeOperation empties it.
	 */
	private List<AlarmModel> myCurrentConnectionAlarms;

	/**
	 * Dedicated single thread on which received alarm notifications are
	 * processed.
	 **/
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

	public AlarmOperation(SiteNode node) {
		myLogger = Logger.getLogger(getClass());
		myRB = I18n.getI18n().getBundle(getClass());
		myCurrentConnectionAlarms = new ArrayList<>();
		myNode = node;
		myAlarmService = (PAlarmService) PoseidonRuntime.getRuntime().getService(PAlarmService.class);
	}

	@Override
	public void beforeOperation() {
		super.beforeOperation();
		// The list is emptied first, so clearObsoleteAlarms finds none of the node's alarms in it.
		// Every alarm now on the node is therefore cleared in the service and marked inactive
		// before the new fetch.
		myCurrentConnectionAlarms.clear();
		clearObsoleteAlarms();
	}

	@Override
	public void executeOperation(SiteNode node, Connection conn) {
		AlarmManager alarmManager = new AlarmManagerImpl(conn.getBTSConnection());
		// The same object receives both the alarm notifications and the reply callbacks for the
		// request.
		alarmManager.addAlarmListener(CoreUtils.spinOver(this));
		myLogger.debug("Requesting alarms from " + myNode.getIPAddress());
		// Completion arrives later through alarmStatusReplyReceived or activeAlarmsRequestFailed,
		// and each of them ends with finishOperation.
		alarmManager.requestActiveAlarms(CoreUtils.spinOver(this));
	}

	@Override
	public void alarmNotifReceived(final Alarm alarm) {
		final Runnable alarmTask = new Runnable() {
			@Override
			public void run() {
				doAlarmNotifReceived(alarm);
			}
		};

		// The executor is static with a single thread, so notifications from all AlarmOperation
		// instances are handled one at a time in submission order. This serializes updates to the
		// node alarm lists and to the unsynchronized ArrayList in myCurrentConnectionAlarms.
		EXECUTOR.submit(alarmTask); // update alarm in another thread
	}

	@Override
	public void alarmStatusReplyReceived(int failReason) {
		// Only the log text depends on failReason: 34 is logged as success and any other value is
		// logged with its number. Both paths stop fetching the same way.
		if (failReason == 34) {
			myLogger.debug("Alarm fetching completed sucessfully through AlarmStatusReply.");
		} else {
			myLogger.debug("Alarm fetching completed with failReason = "+failReason+" through AlarmStatusReply.");
		}
		stopAlarmFetching();
	}

	@Override
	public void activeAlarmsRequested() {
	}

	@Override
	public void activeAlarmsRequestFailed(int intNackReason) {
		myLogger.debug("Get active alarms request failed, reason = " + intNackReason);

		boolean stateInfoNeeded = isStateInfoNeeded();
		boolean allCoopsDone = areAllCoOperationsExecuted();
		// Unlike stopAlarmFetching, a failed request also needs a site model on the node before
		// the state may be set to OK.
		boolean siteModel = myNode.getSiteModel() != null;
		boolean abort = isAbortRequested();

		if (stateInfoNeeded && allCoopsDone && siteModel && !abort) {
			myNode.setState(SiteNode.ProcessIconState.OK, myRB.getString("Site.Ok"));
		} else {
			myLogger.debug("SWVersionOperation for " + myNode.getIPAddress() + " will not update state. " +
					shorten(stateInfoNeeded) + shorten(allCoopsDone) + shorten(siteModel) + shorten(!abort));
		}

		finishOperation();
	}

	/**
	 * Sets the node to OK only when state info is wanted, all co-operations have run and no abort
	 * is pending; otherwise it logs the three flags. The operation is finished either way.
	 */
	private void stopAlarmFetching() {
		boolean stateInfoNeeded = isStateInfoNeeded();
		boolean allCoopsDone = areAllCoOperationsExecuted();
		boolean abort =isAbortRequested();

		if (stateInfoNeeded && allCoopsDone && !abort) {
			myNode.setState(SiteNode.ProcessIconState.OK, myRB.getString("Site.Ok"));
		} else {
			myLogger.debug("AlarmOperation for " + myNode.getIPAddress() + " will not update state. " +
					shorten(stateInfoNeeded) + shorten(allCoopsDone) + shorten(!abort));
		}

		finishOperation();
	}

	@Override
	public void finishOperation() {
		super.finishOperation();
		myLogger.debug("AlarmOperation done for " + myNode.getIPAddress());
	}

	@Override
	public List<AlarmModel> getResult() {
		return null;
	}

	/**
	 * For an active notification, stored alarms that match it are removed from the service and the
	 * node, and then the new alarm is raised, which refreshes its time; with no match the alarm is
	 * simply raised. For an inactive notification, the matching active stored alarm is cleared
	 * with the notification's time.
	 */
	private void doAlarmNotifReceived(Alarm alarm){
		AlarmModel newAlarm = new AlarmModel(alarm);
		myLogger.debug(newAlarm + " received");
		newAlarm.setBTSId(myNode.getBTSId());
		if (newAlarm.isActive()) {
			List<AlarmModel> storedAlarms = getSameOrLowerSeverityActiveAlarms(newAlarm);
			if (storedAlarms.isEmpty()) {
				myLogger.info("Raise a new alarm");
				raiseNewAlarm(newAlarm);
				// Returning here keeps the alarm from being raised a second time at the end of the
				// branch.
				return;
			}
			for (AlarmModel storedAlarm : storedAlarms) {
				myLogger.info("Updating exsiting alarm with latest time");
				removeOldAlarm(storedAlarm);
			}
			raiseNewAlarm(newAlarm);
		} else {
			myLogger.info("Cancel exsiting alarm");
			// Matching here uses equalsIgnoreTime and equal severity without the BTS ID check used
			// for active alarms; the first active match in node order is the one cancelled.
			AlarmModel existAlarm = getActiveAlarm(newAlarm);
			if (existAlarm != null) {
				cancelOldAlarm(existAlarm, newAlarm.getTime());
			} else {
				myLogger.warn("Cancel a not existing alarm? ignored");
			}
		}
	}

	/**
	 * Removal drops the alarm without a clear time, unlike cancelOldAlarm, which stamps the cancel
	 * time before clearing.
	 */
	private void removeOldAlarm(AlarmModel storedAlarm) {
		myAlarmService.removeAlarm(storedAlarm);
		myNode.removeAlarm(storedAlarm);
	}

	private void cancelOldAlarm(AlarmModel storedAlarm, Calendar canceledTime) {
		storedAlarm.setClearTime(canceledTime);
		myAlarmService.clearAlarm(storedAlarm);
		myNode.removeAlarm(storedAlarm);
	}

	private void raiseNewAlarm(AlarmModel alarmModel) {
		myAlarmService.raiseAlarm(alarmModel);
		myNode.addAlarm(alarmModel);
		myCurrentConnectionAlarms.add(alarmModel);
	}

	private List<AlarmModel> getSameOrLowerSeverityActiveAlarms(AlarmModel alarm) {
		List<AlarmModel> stroredAlarms = new ArrayList<AlarmModel>();
		List<AlarmModel> alarms = myNode.getAlarms();
		for (AlarmModel storedAlarm : alarms) {
			if (isSameOrLowerSeverity(alarm, storedAlarm)) {
				stroredAlarms.add(storedAlarm);
			}
		}
		return stroredAlarms;
	}

	/**
	 * The severity test keeps stored alarms whose severity value is at least the new alarm's. For
	 * example, stored 3 against new 2 matches, while stored 1 against new 2 does not.
	 */
	private boolean isSameOrLowerSeverity(AlarmModel alarm, AlarmModel storedAlarm) {
		// An inactive stored alarm still matches when its time equals the new alarm's time.
		return (storedAlarm.isActive() || storedAlarm.getTime().equals(alarm.getTime())) &&
                storedAlarm.getSeverity() >= alarm.getSeverity() &&
                storedAlarm.equalsIgnoreTime(alarm) &&
                storedAlarm.equalsBTSID(alarm);
	}

	private AlarmModel getActiveAlarm(AlarmModel alarm) {
		List<AlarmModel> alarms = myNode.getAlarms();
		for (AlarmModel storedAlarm : alarms) {
			if (storedAlarm.isActive() && storedAlarm.getSeverity() == alarm.getSeverity() && storedAlarm.equalsIgnoreTime(alarm)) {
				return storedAlarm;
			}
			}
		return null;
	}

	private void clearObsoleteAlarms() {
		// Iterates over a copy of the node's list. Matched alarms stay on the node but are set
		// inactive, with a null clear time, after the service clears them.
		for (AlarmModel alarm : new ArrayList<>(myNode.getAlarms())) {
			if (!myCurrentConnectionAlarms.contains(alarm)) {
				myAlarmService.clearAlarm(alarm);
				alarm.setClearTime(null);
				alarm.setStateActive(false);
			}
		}
	}
}
