/*
 * Wraps a BTS core-asset alarm as an alarm-list entry; the constructor reads the alarm once and
 * converts its severity, time, description, source, code, scope, hardware path and additional
 * information into entry properties. The source text comes from the alarm's cellular information:
 * a TRS prefix plus the alarm object when a probable cause is set, otherwise a BTS prefix plus the
 * plug-in unit, looked up through the network model's sites. Additional information is either one
 * literal string or a set of keyed fields, and the print, string and identity methods all read
 * those same keys back. Equality and hashing combine the core alarm's unit type, number and detail
 * with the unique id, which ends with the BTS id set through setBTSId.
 */
package com.jalsalor.sb.frameworks.alarm;

import com.nokia.em.bts.coreasset.configuration.Site;
import com.nokia.em.bts.rp.master.alarm.Alarm;
import com.nokia.em.bts.rp.master.alarm.AlarmAdditionalInformation;
import com.nokia.em.bts.rp.master.alarm.AlarmCellularInformation;
import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.alarm.PAlarmEntry;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.util.TextUtils;
import com.jalsalor.sb.application.SBApplication;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.ui.alarm.SBAlarmDetailsView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class AlarmModel extends PAlarmEntry {

    private Logger myLogger = Logger.getLogger(getClass());
    private Alarm myCoreassetAlarm;
    private String myBTSId;
    /**
     * Resolved through getClass(), so a subclass reads its own bundle here, while the static RB
     * below always reads the AlarmModel bundle.
     */
    private ResourceBundle myRB = I18n.getI18n().getBundle(getClass());
    private static ResourceBundle RB = I18n.getI18n().getBundle(AlarmModel.class);
    private static final String NE_TEXT = RB.getString("Alarm.NeTypeBts_Text");
    private static final String TRS_TEXT = RB.getString("Alarm.NeTypeTrs_Text");
    private static final String BS_TEXT = RB.getString("Alarm.ObjTypeBs_Text");
    private static final String CELL_TEXT = RB.getString("Alarm.ObjTypeCell_Text");
    private static final String CHANNEL_TEXT = RB.getString("Alarm.ObjTypeChannel_Text");
    private static final String myADJText = RB.getString("Alarm.ObjTypeADJ_Text");
    private static final String myMMEText = RB.getString("Alarm.ObjTypeMME_Text");
    private static final String mySCTPText = RB.getString("Alarm.ObjTypeSCTP_Text");
    private static final String myGTPUText = RB.getString("Alarm.ObjTypeGTPU_Text");
    private static final String LNADJ_TEXT = RB.getString("Alarm.ObjTypeLNADJ_Text");
    private static final String LNMME_TEXT = RB.getString("Alarm.ObjTypeLNMME_Text");
    private static final String LNADJG_TEXT = RB.getString("Alarm.ObjTypeLNADJG_Text");
    private static final String FSP_TEXT = "FSP";
    private static final String ANTENNALINE_TEXT = "AntennaLine";
    private static final String FAN_TEXT = "FAN";
    /**
     * Observation times at or below this value, in epoch milliseconds, are not used; the entry
     * keeps the construction time instead and, as the debug message says, the BTS is taken to have
     * had no NTP time.
     */
    private static final long ALARM_TIME_THRESHOLD = 1264888800000l;
    private static final String NON_DISPLAY = "NON_DISPLAY";    //marks a share tag of alarm info that is hidden in the UI.
    /**
     * The same number appears in the fallback description key used by getScopeValue.
     */
    public static final long TRS_ALARM_CODE = 7665l;
    /**
     * Map key under which setHWPath stores the hardware path and getHWPath reads it back.
     */
    public static final String KEY_HW_PATH = "_path";
    public static final String KEY_EVENT_TYPE = "EventType";

    public AlarmModel(Alarm coreAssetAlarm) {
        myCoreassetAlarm = coreAssetAlarm;
        // Timing source starts at 1 (local time) and becomes 0 only when a parsed observation time
        // passes the threshold, so a parse failure keeps both the local time and source 1.
        setTimingSource(1);
        setSeverity(convertSeverity(coreAssetAlarm.getSeverity()));
        Calendar c = Calendar.getInstance();

        try {
            // Pattern expects a compact timestamp with a numeric zone offset such as +0200; any
            // other layout throws and drops to the catch below.
            Date d = new SimpleDateFormat("yyyyMMddHHmmssZ").parse(coreAssetAlarm.getObservationTime());
            if (d.getTime() > ALARM_TIME_THRESHOLD) {
                c.setTime(d);
                setTimingSource(0);
            } else {
                myLogger.debug("BTS din't have NTP time for this alarm");
            }
        } catch (Exception e) {            
            myLogger.error("Failed to parse alarm time: ", e);
        }
        
        setTime(c);
        StringBuilder description = new StringBuilder(coreAssetAlarm.getAlarmDetail());
        // The description gets the leading digits of the plug-in unit type in parentheses; for
        // "472FAN" it becomes "<detail> (472)", and for "FAN" or "Coreasset_Unknown" nothing is
        // added.
        if (!extractRawAlarmNumber(coreAssetAlarm.getTypeOfPlugInUnit()).isEmpty()) {
            description.append(" (" + extractRawAlarmNumber(coreAssetAlarm.getTypeOfPlugInUnit()) + ")");
        }

        setDescription(description.toString());
        setHelpRequestId(parseHelpId(myCoreassetAlarm));
        setApplication(PoseidonRuntime.getRuntime().getObject(SBApplication.class));

        // A probable cause other than -1 marks a TRS alarm
        if (coreAssetAlarm.getProbableCause() != -1) {
            // Build the source from the cellular info followed by the alarm object
            StringBuffer source = new StringBuffer(TRS_TEXT).append(" : ");
            // Each cellular entry adds "<type text> <index> / "; for a cell (type 8) the LCR id
            // replaces the index unless the LCR id is -1.
            for (AlarmCellularInformation cellularInfo : coreAssetAlarm.getCellularInformation()) {
                int objectType = cellularInfo.getType();
                int lcrId = cellularInfo.getLcrId();
                int index = -1;

                if (cellularInfo.getType() == 8 && lcrId != -1) {
                    index = lcrId;
                } else {
                    index = cellularInfo.getIndex();
                }

                source.append(getObjectTypeText(objectType));
                source.append(" ").append(index).append(" / ");
            }
            source.append(coreAssetAlarm.getObject());
            setSource(source.toString());
            setEventType(coreAssetAlarm.getEventType());
            setFaultCode(coreAssetAlarm.getReportedNumber());
        } else {
            setSource(createSourceInformation(coreAssetAlarm));
        }

        long code = coreAssetAlarm.getAlarmNumber();
        try {
            // The alarm number is read as hex digits shown in decimal: 30309 is hex 7665 and
            // becomes code 7665; 255 gives "ff", which fails to parse, so the code stays 255.
            code = Long.parseLong(Long.toHexString(code));
        } catch (NumberFormatException e) {
            //keep the raw number when its hex form is not a decimal number
        }
        
        setAlarmCode(code);
        // Must follow setAlarmCode, because getScopeValue looks up text by the converted code.
        setAlarmScope(getScopeValue());
        setHWPath(coreAssetAlarm.getAlarmAttribute(KEY_HW_PATH));
        String hwPath=getHWPath();
        // The hardware path is always stored, but it appears among the printable values only when
        // the details view accepts it as valid.
        if(SBAlarmDetailsView.isValid(hwPath)) {
            addPrintableValue(RB.getString("AlarmExtraInfo.HWPath_Text"), hwPath);
        }
        // Only an activity value of exactly 2 marks the alarm active; any other value leaves it
        // inactive.
        setStateActive(coreAssetAlarm.getAlarmActivity() == 2);
        setAdditionalInfo(this,coreAssetAlarm.getAdditionalInfo());         
    }
    
    /**
     * Stores the path in the entry map and passes the previous value to the change notification so
     * listeners see the old and new path.
     */
    private void setHWPath(String path){
        Object oldValue=get(KEY_HW_PATH);
        put(KEY_HW_PATH, path);
        propertyChanged(KEY_HW_PATH, path, oldValue);
    }
    
    /**
     * Stores the event type under its map key but reports the change under the "Code" property
     * name.
     */
    private void setEventType(int eventType) {
        Object oldValue = get(KEY_EVENT_TYPE);
        put(KEY_EVENT_TYPE, eventType);        
        propertyChanged("Code", eventType, oldValue);
    }   
    
    /**
     * Maps the BTS severity to the alarm entry severity; unknown values map to 0.
     */
    private int convertSeverity(int severity) {
        int retVal;
        switch (severity) {
            case 16:
                retVal = 1;
                break;
            case 17:
                retVal = 2;
                break;
            case 18:
                retVal = 3;
                break;
            default:
                retVal = 0;
                break;
        }
        return retVal;
    }
    
    public Alarm getCoreassetAlarm() {
        return myCoreassetAlarm;
    }

    @Override
    public boolean equals(Object value) {
        // Two entries match only when severity, core unit type, alarm number, detail, identifying
        // additional info and the BTS-qualified unique id all agree.
        boolean equalObjects = false;

        if (value instanceof AlarmModel) {
            AlarmModel alarm = (AlarmModel) value;
            if (getSeverity() == alarm.getSeverity()
                    && equalsIgnoreUniqueId(alarm)
                    && alarm.getUniqueId().equals(getUniqueId())) {
                equalObjects = true;
            }
        }

        return equalObjects;
    }

    /**
     * Skips severity and the unique id, matching instead on source text plus alarm code together
     * with the core fields; it also ignores the BTS id.
     */
    public boolean equalsIgnoreTime(Object value) {
        boolean equalObjects = false;
        if (value instanceof AlarmModel) {
            AlarmModel alarm = (AlarmModel) value;
            if (equalsIgnoreUniqueId(alarm) && alarm.getUniqueIdWithoutTime().equals(getUniqueIdWithoutTime())) {
                equalObjects = true;
            }
        }

        return equalObjects;
    }

    private boolean equalsIgnoreUniqueId(AlarmModel alarm) {
        // Identifying additional info counts here, so two alarms that differ only in source or
        // destination IP address or feature code are distinct.
        return alarm.getCoreassetAlarm().getTypeOfPlugInUnit().equals(getCoreassetAlarm().getTypeOfPlugInUnit())
                && alarm.getCoreassetAlarm().getAlarmNumber() == getCoreassetAlarm().getAlarmNumber()
                && alarm.getCoreassetAlarm().getAlarmDetail().equals(getCoreassetAlarm().getAlarmDetail())
                && alarm.getIdentifyAdditionalInfo().equals(getIdentifyAdditionalInfo());
    }
    
    private String getUniqueIdWithoutTime() {
        StringBuffer uniqueId = new StringBuffer();
        uniqueId.append(getSource());
        uniqueId.append("_");
        uniqueId.append(getAlarmCode());
        return(uniqueId.toString());
    }

    public String getBTSID() {
        return myBTSId;
    }

    /**
     * An empty BTS id on either side is treated as a wildcard that matches anything; both ids must
     * already be set, since isEmpty is called on each.
     */
    public boolean equalsBTSID(AlarmModel alarm) {
        if (!alarm.getBTSID().isEmpty() && !getBTSID().isEmpty()) {
            return alarm.getBTSID().equals(getBTSID());
        }
        return true;
    }

    @Override
    public int hashCode() {
        Alarm alarm = getCoreassetAlarm();
        // Every part also takes part in equals, so equal entries hash alike; because the unique id
        // ends with the BTS id, calling setBTSId after the entry is placed in a hash-based
        // collection changes its hash.
        return alarm.getTypeOfPlugInUnit().hashCode()
                + String.valueOf(alarm.getAlarmNumber()).hashCode()
                + alarm.getAlarmDetail().hashCode()
                + getUniqueId().hashCode();
    }

    @Override
    public String getUniqueId() {
        // Appends the BTS id to the inherited id; before setBTSId is called the suffix reads
        // "null".
        return super.getUniqueId() + "_" + myBTSId;
    }

    public void setBTSId(String btsId) {
        myBTSId = btsId;
    }

    public String getHelpId() {
        return null;
    }

    /**
     * Returns the alarm detail number as text, or null after logging when reading it throws.
     */
    private String parseHelpId(Alarm alarm) {
        String alarmDetail = null;
        try {
            alarmDetail = String.valueOf(alarm.getAlarmDetailNbr());
        } catch (Exception ex) {
            myLogger.error("AlarmMediatorImpl: NullPointerException, alarm detail number missing");
        }
        return alarmDetail;
    }

    private String createSourceInformation(Alarm alarm) {
        // Starts with the BTS prefix and lists every cellular object; a base station entry (type
        // 7) also supplies bsId for the site lookup, and when several are present the last one
        // wins.
        StringBuffer source = new StringBuffer(NE_TEXT).append(" : ");
        int bsId = 0;
        for (AlarmCellularInformation cellularInfo : alarm.getCellularInformation()) {
            int objectType = cellularInfo.getType();
            int lcrId = cellularInfo.getLcrId();
            int index = -1;

            // For a cell (type 8) the LCR id replaces the index unless it is -1, the same rule the
            // TRS branch of the constructor uses.
            if (cellularInfo.getType() == 8 && lcrId != -1) {
                index = lcrId;
            } else {
                index = cellularInfo.getIndex();
            }
            if (objectType == 7) {
                bsId = index;
            }

            source.append(getObjectTypeText(objectType));
            source.append(" ").append(index).append(" / ");
        }

        String unitType = extractUnitType(alarm.getTypeOfPlugInUnit());
        if (!"".equals(unitType)) {
            // Substring match, so unit types that merely contain FAN, AntennaLine or FSP are also
            // prefixed with their parent unit's name and number.
            if (unitType.indexOf(FAN_TEXT) != -1 || unitType.indexOf(ANTENNALINE_TEXT) != -1 || unitType.indexOf(FSP_TEXT) != -1) {
                String unit = getUnitName(alarm.getUnitInformationId(), bsId);
                source.append(unit).append(" / ");
            }
            // SFP and Cablink must match exactly and are written without a unit index; every other
            // unit type gets " <unitIndex>" appended.
            if (isSFPOrCablink(unitType)) {
                source.append(unitType);
            } else {
                source.append(unitType).append(" ").append(alarm.getUnitIndex());
            }
        } else {
            // With no unit type, the last two characters are cut: "BTS : Cell 3 / " becomes "BTS :
            // Cell 3 " and, with no cellular info, "BTS : " becomes "BTS ".
            source.delete(source.length() - 2, source.length());
        }
        return source.toString();
    }

    /**
     * Returns "<parent name> <parent number>" for the unit with this id on the matching site, or
     * "" when the site, the unit or its parent is missing.
     */
    private String getUnitName(int unitId, int bsId) {
        Site site = getSite(bsId);
        if (site != null && site.getUnit(unitId) != null) {
            com.nokia.em.bts.coreasset.configuration.Unit parentUnit = site.getUnit(unitId).getParentUnit();
            if (parentUnit != null) {
                StringBuffer parentText = new StringBuffer();
                parentText.append(parentUnit.getUnitName());
                parentText.append(" ");
                parentText.append(parentUnit.getNumber());
                return parentText.toString();
            } else {
                return "";
            }
        }

        return "";
    }
    private static final String UNIT_TYPE_CABLINK = "Cablink";
    private static final String UNIT_TYPE_SFP = "SFP";

    /**
     * Exact, case-sensitive comparison; a unit type that only contains SFP or Cablink does not
     * match.
     */
    private boolean isSFPOrCablink(String unitType) {

        if (UNIT_TYPE_SFP.equals(unitType) || UNIT_TYPE_CABLINK.equals(unitType)) {
            return true;
        }

        return false;
    }

    /**
     * Matches a site node whose BTS id string equals the decimal bsId and returns the first match;
     * when no base station entry was seen, bsId stays 0 and the search looks for "0".
     */
    private Site getSite(int bsId) {
        NetworkModel networkModel = (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);
        List<SiteNode> sites = networkModel.getSiteNodes();
        for (SiteNode node : sites) {
            if (node.getSiteModel() != null && node.getSiteModel().getBTSId().equals(String.valueOf(bsId))) {
                return node.getSiteModel().getSite();
            }
        }
        return null;
    }

    /**
     * Returns Object so that an unknown type falls through as its Integer value, which the caller
     * appends as the bare number.
     */
    private Object getObjectTypeText(int objectType) {
        switch (objectType) {
            case 7:
                return BS_TEXT;
            case 8:
                return CELL_TEXT;
            case 9:
                return CHANNEL_TEXT;
            case 101:
                return myADJText;
            case 102:
                return myMMEText;
            case 111:
                return mySCTPText;
            case 112:
                return myGTPUText;
            case 1011:
                return LNADJ_TEXT;
            case 1012:
                return LNADJG_TEXT;
            case 1021:
                return LNMME_TEXT;
            default:
                return objectType;
        }
    }

    /**
     * Returns the part of the raw unit type info after its leading digits,
     * or "" for "Coreasset_Unknown".
     */
    private String extractUnitType(String rawUnitTypeInfo) {
        if ("Coreasset_Unknown".equals(rawUnitTypeInfo)) {
            return "";
        }

        // Scans past the leading digits; "472FAN" gives "FAN", an all-digit value gives "" and so
        // takes the trimming branch in createSourceInformation.
        char[] chars = rawUnitTypeInfo.toCharArray();
        int i = 0;
        for (; i < chars.length; i++) {
            if (!Character.isDigit(chars[i])) {
                break;
            }
        }

        return rawUnitTypeInfo.substring(i);
    }

    /**
     * Returns the leading digits of the raw unit type info,
     * or "" for "Coreasset_Unknown".
     */
    private String extractRawAlarmNumber(String rawUnitTypeInfo) {
        if ("Coreasset_Unknown".equals(rawUnitTypeInfo)) {
            return "";
        }

        // Same split as extractUnitType, but keeps the part before the first non-digit; "472FAN"
        // gives "472", "FAN" gives "".
        char[] chars = rawUnitTypeInfo.toCharArray();
        int i = 0;
        for (; i < chars.length; i++) {
            if (!Character.isDigit(chars[i])) {
                break;
            }

        }

        return rawUnitTypeInfo.substring(0, i);
    }
    
    public String getScopeValue() {
        try {

            // Codes 7401 through 7424 share a single external-alarm text instead of per-code
            // entries.
            if (getAlarmCode() >= 7401L
                    && getAlarmCode() <= 7424L) {
                return myRB.getString("External_Alarm");
            }

            String key = "Alarm" + getAlarmCode() + "Description_Text";
            String text = myRB.getString(key);

            // When the bundle returns the key itself, which the code takes to mean no text exists
            // for this code, the generic description text is used instead; any exception from the
            // lookup yields "-".
            return key.equals(text) ? myRB.getString("Alarm7665Description_Text") : text;
        } catch (Exception ex) {
            return "-";
        }
    }   
    
    public String getHWPath(){
        String path=(String)get(KEY_HW_PATH);
        // Missing path reads as "", so callers never get null from here.
        return path==null?"":path;
    }    
    
    /**
     * Uses the literal info value as additional information when present; otherwise
     * adds each known additional info field that is not "Coreasset_Unknown".
     */
    private void setAdditionalInfo(PAlarmEntry pae, AlarmAdditionalInformation infos) {
        // if the content is not Coreasset_Unknown, set as additionalInfo
        if (!infos.getInfoValue().equalsIgnoreCase("Coreasset_Unknown")) {
            // The literal value wins outright; none of the keyed fields below are stored once it
            // is set. The info value must be non-null, since equalsIgnoreCase is called on it.
            pae.setAdditionalInformation(infos.getInfoValue());
            return;
        }

        if (!"Coreasset_Unknown".equalsIgnoreCase(infos.getSourceIPAddr())) {
            pae.addAdditionalInfo("Alarm.additionalInfo.SourceIpAddr_Text", infos.getSourceIPAddr());
        }
        if (!"Coreasset_Unknown".equalsIgnoreCase(infos.getDestinationIPAddr())) {
            pae.addAdditionalInfo("Alarm.additionalInfo.DestinationIpAddr_Text", infos.getDestinationIPAddr());
        }
        if (!"Coreasset_Unknown".equalsIgnoreCase(infos.getAdditionalDestIPAddr())) {
            pae.addAdditionalInfo("Alarm.additionalInfo.AdditionalDestinationIpAddr_Text", infos.getAdditionalDestIPAddr());
        }
        if (!"Coreasset_Unknown".equalsIgnoreCase(infos.getShared())) {
            // The share tag is stored under either the shared-mode key or the plain shared key,
            // depending on its value.
            doWithShareTagOfAlarmAdditionalInfo(pae, infos);
        }
        if (!"Coreasset_Unknown".equalsIgnoreCase(infos.getAdditionalFaultReason())) {
            pae.addAdditionalInfo("Alarm.additionalInfo.AdditionalFaultReason_Text", infos.getAdditionalFaultReason());
        }
        if (!"Coreasset_Unknown".equalsIgnoreCase(infos.getFeatureCode())) {
            pae.addAdditionalInfo("Alarm.additionalInfo.FeatureCode_Text", infos.getFeatureCode());
        }
    }

    /**
     * Maps the share tag of the additional info to its UI text. D, S and M set the shared
     * mode text, N marks the tag as not displayed and any other value sets the shared text.
     */
    private void doWithShareTagOfAlarmAdditionalInfo(PAlarmEntry pae, AlarmAdditionalInformation infos) {
        if ("D".equals(infos.getShared())) {
            pae.addAdditionalInfo("Alarm.additionalInfo.SharedMode_Text", myRB.getString("Alarm.additionalInfo.Shared_D_value"));
        } else if ("S".equals(infos.getShared())) {
            pae.addAdditionalInfo("Alarm.additionalInfo.SharedMode_Text", myRB.getString("Alarm.additionalInfo.Shared_S_value"));
        } else if ("M".equals(infos.getShared())) {
            pae.addAdditionalInfo("Alarm.additionalInfo.SharedMode_Text", myRB.getString("Alarm.additionalInfo.Shared_M_value"));
        } else if ("N".equals(infos.getShared())) {
            //share=N means this tag is not displayed on UI.
            pae.addAdditionalInfo("Alarm.additionalInfo.SharedMode_Text", NON_DISPLAY);
        } else { //any other share value is shown as shared
            pae.addAdditionalInfo("Alarm.additionalInfo.Shared_Text", myRB.getString("Alarm.additionalInfo.Shared_Value"));
        }
    }

    /**
     * List order fixes print order; the feature code is stored but absent here, so it is never
     * printed, though it still counts toward identity.
     */
    public List<String> getDisplayableAdditionalInfoKeys() {
        List<String> keysUINames = new ArrayList<>();
        keysUINames.add("Alarm.additionalInfo.SourceIpAddr_Text");
        keysUINames.add("Alarm.additionalInfo.DestinationIpAddr_Text");
        keysUINames.add("Alarm.additionalInfo.AdditionalDestinationIpAddr_Text");
        keysUINames.add("Alarm.additionalInfo.Shared_Text");
        keysUINames.add("Alarm.additionalInfo.SharedMode_Text");
        keysUINames.add("Alarm.additionalInfo.AdditionalFaultReason_Text");
        return keysUINames;
    }
    
    public String getAdditionalInformationPrintValue(){
        if(!hasAdditionalInfo()){
            return "";
        }
        String literalValue=getAdditionalInformation();
        if(literalValue!=null){
            // A literal value is printed wrapped at 50 characters; the keyed fields are then
            // ignored.
            return TextUtils.textWrap(literalValue,50);
        }
        StringBuilder printValues=new StringBuilder();
        List<String> uiKeys=getDisplayableAdditionalInfoKeys();
        for (String uiKey : uiKeys) {
            String infoValue=getAdditionalInfo(uiKey);
            // Each shown field prints as "<label>: <wrapped value>" followed by the platform line
            // separator, so the result ends with a separator.
            if(infoValue!=null && isShareTagOfAlarmInfoNonDisplay(uiKey,infoValue)){
                printValues.append(myRB.getString(uiKey)).append(": ").append(TextUtils.textWrap(infoValue,50)).append(System.getProperty("line.separator"));
            }
        }
        return printValues.toString();
    }
    
    public boolean hasAdditionalInfo(){
        if(getAdditionalInformation()!=null){
            return true;
        }
        List<String> keys=getDisplayableAdditionalInfoKeys();
        for (String key : keys) {
            String value=getAdditionalInfo(key);
            // An entry whose only field is the shared-mode marker NON_DISPLAY (share tag N)
            // reports no additional info.
            if(value!=null &&isShareTagOfAlarmInfoNonDisplay(key,value)){
                return true;
            }
        }
        return false;
    }

    @Override
    protected String additionalInfoToString() {
        // Same selection as the print value, but values are not wrapped and each line is preceded
        // by "\n" instead of followed by a separator.
        String literalValue = super.additionalInfoToString();
        if (!literalValue.isEmpty()) {
            return literalValue;
        }
        StringBuilder infos = new StringBuilder();
        List<String> uiKeysNames = getDisplayableAdditionalInfoKeys();
        for (String uiKey : uiKeysNames) {
            String value = getAdditionalInfo(uiKey);
            if (value != null && isShareTagOfAlarmInfoNonDisplay(uiKey, value)) {
                infos.append("\n").append(myRB.getString(uiKey)).append(": ").append(value);
            }
        }
        return infos.toString();
    }
    
    public boolean isShareTagOfAlarmInfoNonDisplay(String uiKey, String value) {
        // Despite the name, returns true when the value should be shown; it is false only for the
        // shared-mode key holding the NON_DISPLAY marker.
        return (!"Alarm.additionalInfo.SharedMode_Text".equals(uiKey) || !NON_DISPLAY.equals(value));
    }
    
    private String getIdentifyAdditionalInfo(){
        String info=getAdditionalInformation();
        if(info!=null){
            return info;
        }       
        // Joins the present identifying values, each preceded by "_": source "a" and feature code
        // "f" give "_a_f"; with none present the result is "", so such entries compare equal on
        // this part.
        StringBuilder identifyInfos=new StringBuilder();
        List<String> keys=getIdentifyAdditionalInfoKeys();
        for (String key : keys) {
            info=getAdditionalInfo(key);
            if(info!=null){
                identifyInfos.append("_");
                identifyInfos.append(info);
            }
        }
        return identifyInfos.toString();
    }
    
    /**
     * Source IP, destination IP and feature code are the only fields that affect equality; the
     * additional destination IP, share tag and fault reason do not.
     */
    public List<String> getIdentifyAdditionalInfoKeys() {
        List<String> nodeNames = new ArrayList<>();
        nodeNames.add("Alarm.additionalInfo.SourceIpAddr_Text");
        nodeNames.add("Alarm.additionalInfo.DestinationIpAddr_Text");
        nodeNames.add("Alarm.additionalInfo.FeatureCode_Text");
        return nodeNames;
    }

}
