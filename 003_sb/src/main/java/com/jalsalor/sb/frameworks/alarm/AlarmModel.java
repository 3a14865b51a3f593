/*
 * Turns a core-asset alarm into a displayable alarm entry: the constructor copies severity, time,
 * description, help id, source text, alarm code, scope text and active state into the inherited
 * entry fields. The source text is built from the alarm's cellular information list. The plug-in
 * unit type string is split into its leading digits, which go into the description, and the text
 * after them, which goes into the source. Equality and hashing combine the core alarm's plug-in
 * unit type, alarm number and detail with a unique id that has the BTS id appended, so setBTSId
 * has to run before instances are compared or put in hashed collections.
 */
package com.jalsalor.sb.frameworks.alarm;

import com.nokia.em.bts.coreasset.alarm.Alarm;
import com.nokia.em.bts.coreasset.alarm.AlarmCellularInformation;
import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.alarm.PAlarmEntry;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.jalsalor.sb.application.SBApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class AlarmModel extends PAlarmEntry  {

    /**
     * Kept so that equals, equalsIgnoreTime and hashCode can compare the raw fields of the
     * underlying alarm, not only the converted entry fields.
     */
    private Alarm 					myCoreassetAlarm;
    private Logger  				myLogger = Logger.getLogger(this.getClass());
    /**
     * Stays null until setBTSId is called; a null value is still appended, as the text "null", by
     * getUniqueId and getUniqueIdWithoutTime.
     */
    private String 					myBTSId; // The id of the MO
    private ResourceBundle 		    myRB;

    /**
     * Static bundle used only to resolve the constant texts below once, when the class is
     * initialised; getScopeValue uses the per-instance myRB instead.
     */
    private static ResourceBundle   RB 				= I18n.getI18n().getBundle(AlarmModel.class);
	private static final String 	NE_TEXT 		= RB.getString("Alarm.NeTypeBts_Text");
	private static final String 	TRS_TEXT 		= RB.getString("Alarm.NeTypeTrs_Text");
	private static final String 	BS_TEXT 		= RB.getString("Alarm.ObjTypeBs_Text");
	private static final String 	CELL_TEXT 		= RB.getString("Alarm.ObjTypeCell_Text");
    private static final String 	CHANNEL_TEXT 	= RB.getString("Alarm.ObjTypeChannel_Text");

	/* The earliest alarm time that is accepted as valid. */
	private final static long ALARM_TIME_THRESHOLD = 1264888800000L; 

	/**
	 * The order of steps matters: setAlarmScope calls getScopeValue, which reads getAlarmCode, so
	 * in both branches the alarm code is set just before the scope.
	 */
	public AlarmModel(Alarm theAlarm) {
		myRB = I18n.getI18n().getBundle(this.getClass());
		myCoreassetAlarm = theAlarm;

		// local time is used unless the alarm carries a valid time
		setTimingSource(1);

		// severity
		int severity = theAlarm.getSeverity();
		// Maps the core severities 16, 17 and 18 to 1, 2 and 3; any other value becomes 0.
		setSeverity(convertSeverity(severity));

		// time
		Calendar timeCal = Calendar.getInstance();
		// The observation time is expected as 14 digits from year to second followed by a numeric
		// zone offset such as +0200.
		try {
			SimpleDateFormat alarmTimeFormat = new SimpleDateFormat ("yyyyMMddHHmmssZ");
			Date alarmTime = alarmTimeFormat.parse(theAlarm.getObservationTime()); 
			
			// Only times later than the threshold are taken from the alarm; otherwise the calendar
			// keeps the current local time and the timing source stays 1.
			if (alarmTime.getTime() > ALARM_TIME_THRESHOLD) {
				timeCal.setTime(alarmTime);
				setTimingSource(0); // time from the alarm itself
			}
			else {
				myLogger.debug("BTS din't have NTP time for this alarm");
			}
			
		} catch (Exception e1) {
			// A missing or malformed time string lands here, and the entry keeps the current local
			// time.
			myLogger.error("Failed to parse alarm time: ", e1);
		}
        setTime(timeCal);

		// description
		setDescription(theAlarm.getAlarmDetail()
                + " ("
		        + extractRawAlarmNumber(theAlarm.getTypeOfPlugInUnit())
                + ")");

        // May be null when the alarm detail number cannot be read.
        setHelpRequestId(parseHelpId(myCoreassetAlarm));

		setApplication(PoseidonRuntime.getRuntime().getObject(SBApplication.class));


        // Alarms whose plug-in unit type is exactly "Unknown" get a source built from the TRS text
        // and the alarm object, and an alarm code taken from the reported number without the
        // hex-to-decimal conversion below.
        if (theAlarm.getTypeOfPlugInUnit().equals("Unknown")) {
            StringBuffer buf = new StringBuffer(TRS_TEXT).append(" : ");
            List<AlarmCellularInformation> cellularInfo = theAlarm.getCellularInformation();
            for (AlarmCellularInformation info : cellularInfo) {
				int id = info.getType();
				// For cells with an LCR id the LCR id is used as the index
				int lcrId = info.getLcrId();
				// Example: a type-8 entry with LCR id 5 and index 2 shows 5; with LCR id -1 it
				// shows 2.
				int index = (info.getType() == 8 && lcrId != -1 ? lcrId : info.getIndex());
				// Types 7, 8 and 9 become the base station, cell and channel texts, and any other
				// type is appended as its number; a type-8 entry with index 3 adds the cell text,
				// then " 3 / ".
				buf.append(id==7 ? BS_TEXT : (id==8 ? CELL_TEXT : (id==9 ? CHANNEL_TEXT : id)));
				buf.append(" ").append(index).append(" / ");
			}
			buf.append(theAlarm.getObject());
			setSource(buf.toString());

			setAlarmCode(theAlarm.getReportedNumber());
			setAlarmScope(getScopeValue());
		}
		else {
			// source
			setSource(createSourceInformation(theAlarm));

			// reported number (alarm code and scope)
			long reportedNumber = theAlarm.getAlarmNumber();
			// Alarm numbers as hex values make alarm code values, to make them decimal we first convert them to hex string
			try {
			    // Example: alarm number 28672 is 7000 in hex, so the code becomes decimal 7000. A
			    // number whose hex form holds letters, such as 31233 (7a01), throws here and keeps
			    // its raw value.
			    reportedNumber = Long.parseLong((Long.toHexString(reportedNumber)));
            }
			catch (NumberFormatException numberFormatException) {
			}
			setAlarmCode(reportedNumber);
			setAlarmScope(getScopeValue());
		}

        // active or inactive
		setStateActive(theAlarm.getAlarmActivity() == 2);
	}

    /**
     * Any severity outside 16 to 18 falls to the default and gives 0.
     */
    private int convertSeverity(int theSeverity) {
        int siteBuilderSeverity;
        switch (theSeverity) {
            case 16 :
                siteBuilderSeverity = 1;
                break;
            case 17 :
                siteBuilderSeverity = 2;
                break;
            case 18 :
                siteBuilderSeverity = 3;
                break;
            default :
                siteBuilderSeverity = 0;
        }
        return siteBuilderSeverity;
    }

	public Alarm getCoreassetAlarm() {
		return myCoreassetAlarm;
	}
	
	/**
	 * Two entries are equal when their plug-in unit type, alarm number and detail match and
	 * getUniqueId, which includes the BTS id, also matches.
	 */
	public boolean equals (Object obj) {
		boolean theEquals = false;
		if( obj instanceof AlarmModel ) {
			AlarmModel theAlarm = (AlarmModel)obj;
			if (equalsIgnoreUniqueId(theAlarm)) {
				if (theAlarm.getUniqueId().equals(getUniqueId())) {
					theEquals = true;
				}
			}
		}
		return theEquals;
	}
	
	/**
	 * Same field check as equals, but the id compared is built from source, alarm code and BTS id
	 * instead of the inherited unique id.
	 */
	public boolean equalsIgnoreTime(Object obj) {
		boolean theEquals = false;
		if( obj instanceof AlarmModel ) {
			AlarmModel theAlarm = (AlarmModel)obj;
			if (equalsIgnoreUniqueId(theAlarm)) {
				if (theAlarm.getUniqueIdWithoutTime().equals(getUniqueIdWithoutTime())) {
					theEquals = true;
				}
			}
		}
		return theEquals;
	}
	
	private boolean equalsIgnoreUniqueId(AlarmModel theAlarm) {
		return theAlarm.getCoreassetAlarm().getTypeOfPlugInUnit().equals(getCoreassetAlarm().getTypeOfPlugInUnit()) &&
		theAlarm.getCoreassetAlarm().getAlarmNumber() == getCoreassetAlarm().getAlarmNumber() &&
		theAlarm.getCoreassetAlarm().getAlarmDetail().equals(getCoreassetAlarm().getAlarmDetail());
	}
	
	private String getUniqueIdWithoutTime() {
		StringBuffer uniquerId = new StringBuffer();
		// Example: source "S", code 7000 and BTS id "B1" give "S_7000_B1".
		uniquerId.append(getSource()).append("_").append(getAlarmCode()).append("_").append(myBTSId);
		return uniquerId.toString();
	}

	/**
	 * Sums the hashes of the same values equals compares, so equal entries always hash alike; int
	 * overflow in the sum only wraps.
	 */
	public int hashCode() {
		Alarm coreAlarm = getCoreassetAlarm();
		return coreAlarm.getTypeOfPlugInUnit().hashCode() +
		String.valueOf(coreAlarm.getAlarmNumber()).hashCode() +
		coreAlarm.getAlarmDetail().hashCode() + getUniqueId().hashCode();
	}
	
	/**
	 * Appends the BTS id, so two otherwise identical alarms from different BTSs get different ids.
	 */
	public String getUniqueId(){
		return super.getUniqueId() + "_" + myBTSId;
	}
	
	public void setBTSId(String BTSId) {
		myBTSId = BTSId;
	}

	/**
	 * Parses alarm detail number to the online help id
	 * @param theAlarm alarm which alarm detail number is used to create online help id
	 * @return the online help entry id for this alarm
	 */
    private String parseHelpId(Alarm theAlarm) {
        // Stays null if reading the detail number throws; the error is only logged.
        String helpId = null;
        try {
           helpId = String.valueOf(theAlarm.getAlarmDetailNbr());
        }
        catch (Exception e) {
            // In danger of a NPE!
            myLogger.error("AlarmMediatorImpl: NullPointerException, alarm detail number missing");
        }
        return helpId;
    }


    /**
     * Result shape: the network element text, " : ", one "<type text> <index> / " group per
     * cellular entry, then the unit type and unit index when the unit type is not empty.
     */
    private final String createSourceInformation(Alarm theAlarm) {
        StringBuffer buf = new StringBuffer(NE_TEXT).append(" : ");
		List<AlarmCellularInformation> cellularInfo = theAlarm.getCellularInformation();
        for (AlarmCellularInformation info : cellularInfo) {
			int id = info.getType();
			// For cells with an LCR id the LCR id is used as the index
			int lcrId = info.getLcrId();
			int index = (info.getType() == 8 && lcrId != -1 ? lcrId : info.getIndex());
			buf.append(id==7 ? BS_TEXT : (id==8 ? CELL_TEXT : (id==9 ? CHANNEL_TEXT : id)));
			buf.append(" ").append(index).append(" / ");
		}
		String unitType = extractUnitType(theAlarm.getTypeOfPlugInUnit());
		if (!unitType.equals("")) {
			buf.append(unitType).append(" "+theAlarm.getUnitIndex());
		}
				
		return buf.toString();
	}

    /**
     * Example: "1234ABC" gives "ABC"; an all-digit string gives "", so createSourceInformation
     * then leaves out the unit part.
     */
    private final String extractUnitType(String theString) {
		// the text after the leading digits
		char[] theCharArray = theString.toCharArray();
		int i = 0;
		for (; i < theCharArray.length; i++) {
			if (!Character.isDigit(theCharArray[i])) break;
		}
		return theString.substring(i);
	}

    /**
     * Example: "1234ABC" gives "1234"; a string that starts with a non-digit gives "".
     */
    private final String extractRawAlarmNumber(String theString) {
		// the leading digits
		char[] theCharArray = theString.toCharArray();
		int i = 0;
		for (; i < theCharArray.length; i++) {
			if (!Character.isDigit(theCharArray[i])) break;
		}
		return theString.substring(0, i);
	}

	/**
	 * Codes 7401 to 7424 all share the external-alarm text. Other codes look up
	 * "Alarm<code>Description_Text", so code 7000 looks up "Alarm7000Description_Text". When the
	 * bundle returns the key itself, which is taken as meaning there is no entry, the text for
	 * 7665 is used instead. Any exception gives "-".
	 */
	public String getScopeValue() {
		try {
			// External alarms
			if (getAlarmCode() >= 7401 && getAlarmCode() <= 7424)
				return myRB.getString("External_Alarm");

			String key = "Alarm" + getAlarmCode() + "Description_Text";
			String scope = myRB.getString(key);

			if (key.equals(scope))
				scope = myRB.getString("Alarm7665Description_Text");
				
			return scope;
		} 
		catch (Exception e) {
			return "-";
		}
	}
}
