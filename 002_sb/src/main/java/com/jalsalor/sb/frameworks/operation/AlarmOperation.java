/*
 * Requests a node's active alarms over its BTS connection and mirrors them into the site node and
 * the platform alarm service. executeOperation registers this object for alarm notifications,
 * sends the request and starts a 15-second Swing timer. Each notification is handed to a
 * background thread shared by all instances, which raises, updates or clears the alarm. When the
 * timer fires, node alarms not seen during this run are cleared and the operation finishes; a
 * failed request finishes it too. beforeOperation must run first so that the list of seen alarms
 * starts empty.
 */
package com.jalsalor.sb.frameworks.operation;

import com.nokia.em.bts.coreasset.alarm.Alarm;
import com.nokia.em.bts.coreasset.alarm.AlarmControlListener;
import com.nokia.em.bts.coreasset.alarm.AlarmManager;
import com.nokia.em.bts.coreasset.alarm.AlarmManagerImpl;
import com.nokia.em.bts.coreasset.alarm.AlarmNotifListener;
import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.services.alarms.PAlarmService;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.alarm.AlarmModel;
import com.jalsalor.sb.frameworks.connection.Connection;
import com.jalsalor.sb.util.CoreUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.Timer;

import org.apache.log4j.Logger;

/**
 * 
 * Operation that requests alarm information of a node.
 */
public class AlarmOperation extends OperationBase implements
		AlarmNotifListener, AlarmControlListener, ActionListener {

	private SiteNode siteNode;
	private PAlarmService alarmService;
	private Logger logger;
	private Timer timer;
	/**
	 * Alarms seen during the current run; clearStaleAlarms treats every node alarm missing from
	 * this list as gone.
	 */
	private List<AlarmModel> activeAlarms;
	/** Masked texts, unmasked when the class is loaded. */
	private static final String[] STRINGS = { unmask(""), unmask(""),
			unmask(""), unmask("") };
	/**
	 * Static, so notifications from all instances are processed one at a time in the order they
	 * were submitted.
	 */
	private static final ExecutorService executor = Executors
			.newSingleThreadExecutor();
	private final int timeoutMillis = 15000;
	private ResourceBundle bundle;
	private Connection connection;

/**
 * Constructor.
 * 
 * @param siteNode
 */
	public AlarmOperation(SiteNode siteNode) {
		this.logger = Logger.getLogger(this.getClass());
		this.bundle = I18n.getI18n().getBundle(this.getClass());

		this.activeAlarms = new ArrayList();
		this.siteNode = siteNode;
		this.alarmService = ((PAlarmService) PoseidonRuntime.getRuntime()
				.getService(PAlarmService.class));
		// Fires actionPerformed once the timeout has passed since the last restart;
		// actionPerformed stops it so it does not repeat.
		this.timer = new Timer(this.timeoutMillis, this);
	}

	public void beforeOperation() {
		super.beforeOperation();
		// Without this, alarms seen in an earlier run would count as still active and would never
		// be cleared.
		this.activeAlarms.clear();
	}

	public void executeOperation(SiteNode node, Connection connection) {
		this.connection = connection;

		AlarmManager alarmManager = new AlarmManagerImpl(
				connection.getBTSConnection());
		// The listener is added before the request is sent so that notifications answering it are
		// not missed.
		alarmManager.addAlarmListener((AlarmNotifListener) CoreUtils
				.spinOver(this));
		this.logger.debug(STRINGS[2] + node.getName());
		alarmManager
				.requestActiveAlarms((AlarmControlListener) CoreUtils.spinOver(this));
		// restart resets the countdown, so collection always ends 15 seconds after the latest
		// request.
		this.timer.restart();
	}

	public void alarmNotifReceived(final Alarm alarm) {
		// Processing runs on the executor, off the notifying thread.
		executor.submit(new Runnable() {
			public void run() {
				AlarmOperation.this.processAlarm(alarm);
			}
		});
	}

	public void activeAlarmsRequested() {
	}

	public void activeAlarmsRequestFailed(int reason) {
		this.timer.stop();
		this.logger.debug(STRINGS[3] + reason);
		// The OK state is set only when state info is wanted, the HW co-operation has run, a site
		// model exists and no abort was requested; finishOperation runs in every case.
		if ((isStateInfoNeeded())
				&& (getCoOperation(HWOperation.class).isExecuted())
				&& (null != this.siteNode.getSiteModel())
				&& (!isAbortRequested())) {
			this.siteNode.setState(SiteNode.ProcessIconState.OK,
					this.bundle.getString(STRINGS[0]));
		}
		finishOperation();
	}

	public List<AlarmModel> getResult() {
		return null;
	}

	public void actionPerformed(ActionEvent e) {
		this.timer.stop();
		clearStaleAlarms();
		this.logger.debug(STRINGS[1]);
		if ((isStateInfoNeeded()) && (getCoOperation(HWOperation.class).isExecuted())
				&& (!isAbortRequested())) {
			this.siteNode.setState(SiteNode.ProcessIconState.OK,
					this.bundle.getString(STRINGS[0]));
		}
		finishOperation();
	}

	/**
	 * Synchronized with clearStaleAlarms so that the timer's clearing and the executor's
	 * processing never interleave on activeAlarms.
	 */
	private synchronized void processAlarm(Alarm alarm) {
		AlarmModel alarmModel = new AlarmModel(alarm);
		alarmModel.setBTSId(this.siteNode.getBTSId());

		AlarmModel existingAlarm = findAlarm(alarmModel);

		if (null != existingAlarm) {
			// An equal alarm with the same time is the same occurrence and is updated in place; a
			// different time means the old one is cleared and replaced.
			if (alarmModel.getTime().equals(existingAlarm.getTime())) {
				updateAlarmState(existingAlarm, alarmModel);
				existingAlarm.setStateActive(alarmModel.isActive());
				this.activeAlarms.add(existingAlarm);
				return;
			}
			existingAlarm.setClearTime(null);

			this.alarmService.clearAlarm(existingAlarm);
			this.siteNode.removeAlarm(existingAlarm);

			if (alarmModel.isActive()) {
				this.alarmService.raiseAlarm(alarmModel);
				this.siteNode.addAlarm(alarmModel);
				this.activeAlarms.add(alarmModel);
			}
			return;
		}
		AlarmModel a = alarmModel;

		if (a.isActive()) {
			this.alarmService.raiseAlarm(a);
			this.siteNode.addAlarm(a);
			this.activeAlarms.add(a);
		}
	}

	private void updateAlarmState(AlarmModel a1, AlarmModel a2) {
		a1.setStateActive(a2.isActive());
		
		AlarmModel a = a2;
		if(a.isActive()) {
			return;
		}
		a = a1;
		
		a.setClearTime(null);
		
		this.alarmService.clearAlarm(a1);
	}

	/**
	 * Matches by AlarmModel.equals against the node's current alarms and returns the node's own
	 * instance, or null.
	 */
	private AlarmModel findAlarm(AlarmModel alarm) {
		for (AlarmModel apa : this.siteNode.getAlarms()) {
			if (apa.equals(alarm))
				return apa;
		}
		return null;
	}

	private synchronized void clearStaleAlarms() {
		// Iterates over a copy so that changes to the node's list during clearing cannot disturb
		// the loop.
		for (AlarmModel a : new ArrayList<AlarmModel>(this.siteNode.getAlarms())) {
			if (!this.activeAlarms.contains(a)) {
				this.alarmService.clearAlarm(a);
				a.setClearTime(null);
				a.setStateActive(false);
			}
		}
	}

	/**
	 * XORs every character with a five-step key; a string of at most one
	 * character still has its first character processed.
	 */
	private static String unmask(String s) {
		char[] chars = s.toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 5) {
			case 0:
				key = 84;
				break;
			case 1:
				key = 38;
				break;
			case 2:
				key = 91;
				break;
			case 3:
				key = 4;
				break;
			default:
				key = 53;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
