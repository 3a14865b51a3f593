/*
 * Wraps one Cell configuration object as a UI model that turns the cell's numeric state codes into
 * localized texts and icons, and that relays block and unblock requests and their results. The
 * constructor registers the model as a change listener on the cell and fixes its id and display
 * name. getAttributes rebuilds an ordered attribute map on every call, and the BTS type of the
 * first highlighted site in the NetworkModel service decides which rows it adds. block and unblock
 * store a direction flag and a listener, and the later state-change callbacks read both to choose
 * which listener method to call.
 */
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
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.util.CoreUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import org.apache.log4j.Logger;

/**
 * Serves as a Swing-facing model and, through the listener interfaces, as the callback target the
 * cell uses both for configuration changes and for block or unblock results.
 */
public class CellModelImpl extends ModelBase implements CellModel, ChangeStateListener, ObjectChangeListener
{
    private Logger          logger;
    private ResourceBundle  bundle;
    private Cell            cell;
    private String          cellId;
    private String          displayName;
    private Map<String,String> attributes;
    /**
     * The blockListener and blocking fields track only one request at a time, so a second block or
     * unblock issued before the first one reports back overwrites both fields.
     */
    private BlockListener   blockListener;
    private boolean         blocking;

    /**
     * Cell administrative unlocked state
     */
    public static final int ADMINISTRATIVE_STATE_UNLOCKED = 0;

    /**
     * Cell administrative locked state
     */
    public static final int ADMINISTRATIVE_STATE_LOCKED = 1;

    /**
     * These three fields are localized texts from the bundle of OneRadioInterfaceUsedRule, and
     * createContent compares them with equals against the BTS type that a site reports.
     */
    private static final String btsTypeOne;
    private static final String btsTypeTwo;
    private static final String btsTypeThree;

    // resource keys and texts, stored encoded and decoded once at class load
    private static final String[] decodedStrings;

    /**
     * Reads the id from the cell once, so the values getId and getName return do not follow later
     * changes to the cell.
     */
    public CellModelImpl( Cell cell )
    {
        this.logger = Logger.getLogger( this.getClass() );
        this.bundle = I18n.getI18n().getBundle( this.getClass() );
        this.cell = cell;
        // The cell is given the result of CoreUtils.spinOver(this) rather than this itself, and
        // destroy calls spinOver(this) again to remove that registration.
        this.cell.addObjectChangeListener( CoreUtils.spinOver( this ) );
        // String concatenation turns the int id into its decimal text, so cell id 3 gives "3" and
        // a display name of the localized label followed by " 3".
        this.cellId = "" + cell.getCellId();
        this.displayName = bundle.getString( decodedStrings[29] ) + " " + this.cellId;
        this.attributes = new LinkedHashMap<String,String>();
        // getName reads displayName, so this log line must stay after displayName is assigned.
        this.logger.debug( decodedStrings[28] + getName() );
    }

    /**
     * Puts each row with put, which replaces the value of a key already in the map without
     * changing its position, so rows keep the order of their first insertion across calls.
     */
    protected void createContent()
    {
        // Only the first highlighted site is inspected, and an empty list skips both rows that
        // depend on the BTS type.
        List<SiteNode> site = ((NetworkModel)PoseidonRuntime.getRuntime().getService( NetworkModel.class )).getHighlightedSites();
        this.attributes.put( bundle.getString( decodedStrings[16] ), String.valueOf( cell.getGlobalCellId() ) );
        // The combined cell-state row appears only for the first and third BTS types, and the
        // administrative-state row below appears only for the second.
        if(!site.isEmpty() && ( site.get( 0 ).getBTSType().equals( btsTypeThree ) || site.get( 0 ).getBTSType().equals( btsTypeOne ) ) ) {
            this.attributes.put( bundle.getString( decodedStrings[11] ), getCellStateText() );
        }
        this.attributes.put( bundle.getString( decodedStrings[14] ), getOperationalStateText() );
        if(!site.isEmpty() && site.get( 0 ).getBTSType().equals( btsTypeTwo ) ) {
            this.attributes.put( bundle.getString( decodedStrings[12] ), getAdministrativeStateText() );
        }
        this.attributes.put( bundle.getString( decodedStrings[15] ), getAvailabilityText() );
        this.attributes.put( bundle.getString( decodedStrings[10] ), getWorkingStateText() );
        this.attributes.put( bundle.getString( decodedStrings[13] ), getBlockingStateText() );
    }

    /**
     * @see com.jalsalor.sb.frameworks.hw.CellModel#getAttributes()
     */
    @Override
    public Map<String,String> getAttributes()
    {
        // Rebuilds the rows before returning them and hands back the field itself rather than a
        // copy, so a later call changes the map the caller already holds.
        createContent();
        return attributes;
    }

    /**
     * Derives one text from three cell codes, and any combination the tree below does not list
     * keeps key 6, the same fallback the single-state text methods use. For example, state 52 with
     * blocking 57 and availability 46 selects key 37, and state 54 with blocking 55 and
     * availability 47 selects key 7, the key the blocking text uses for code 55.
     */
    private String getCellStateText()
    {
        String cellState = decodedStrings[6];
        int blockingState = cell.getBlockingState();
        int availability = cell.getAvailability();
        int state = cell.getState();

        if ( state == 52 )
        {
            if ( blockingState == 57 )
            {
                if ( availability == 46 )
                {
                    cellState = decodedStrings[37];
                }
                else if ( availability == 47 )
                {
                    cellState = decodedStrings[35];
                }
            }
            else if ( blockingState == 62 )
            {
                if ( availability == 47 )
                {
                    cellState = decodedStrings[36];
                }
                else if ( availability == 46 )
                {
                    cellState = decodedStrings[34];
                }
            }
            else if ( blockingState == 55 && availability == 47 )
            {
                cellState = decodedStrings[7];
            }
        }
        else if ( state == 54 && blockingState == 55 && availability == 47 )
        {
            cellState = decodedStrings[7];
        }
        else if ( state == 54 && blockingState == 62 && availability == 47 )
        {
            cellState = decodedStrings[38];
        }
        else if ( state == 54 && blockingState == 57 && availability == 47 )
        {
            cellState = decodedStrings[30];
        }
        // cellState holds a resource key until this point, and the bundle turns it into the
        // displayed text.
        return bundle.getString( cellState );
    }

    /**
     * Any administrative value other than the three handled cases yields an empty string instead
     * of the fallback text that the other text methods use.
     */
    public String getAdministrativeStateText()
    {
        String administrativeStateText = "";

        switch ( this.getAdministrativeState() )
        {
            case ADMINISTRATIVE_STATE_UNLOCKED:
                administrativeStateText = bundle.getString( decodedStrings[1] );
                break;

            case ADMINISTRATIVE_STATE_LOCKED:
                administrativeStateText = bundle.getString( decodedStrings[2] );
                break;

            // The value 2 is the third result getAdministrativeState can return, and it has no
            // named constant.
            case 2:
                administrativeStateText = bundle.getString( decodedStrings[3] );
                break;

            default:
                break;
        }
        return administrativeStateText;
    }

    /**
     * Reads the administrative state from a custom attribute of the cell. A missing attribute or a
     * value matching neither key counts as unlocked.
     */
    public int getAdministrativeState()
    {
        int state = ADMINISTRATIVE_STATE_UNLOCKED;
        String adminState = cell.getCustomAttributeValue( decodedStrings[22] );
        if ( adminState != null )
        {
            if ( adminState.equals( decodedStrings[21] ) )
            {
                state = ADMINISTRATIVE_STATE_LOCKED;
            }
            else if ( adminState.equals( decodedStrings[20] ) )
            {
                state = 2;
            }
        }
        return state;
    }

    /**
     * @see com.jalsalor.sb.frameworks.hw.CellModel#getAdministrativeStateIcon()
     */
    @Override
    public Icon getAdministrativeStateIcon()
    {
        // Only the locked state has an icon, so unlocked and the state 2 both return null.
        Icon icon = null;
        switch ( this.getAdministrativeState() )
        {
            case ADMINISTRATIVE_STATE_UNLOCKED:
                break;

            case ADMINISTRATIVE_STATE_LOCKED:
                icon = bundle.getImageIcon( decodedStrings[0] );
                break;
        }
        return icon;
    }

    /**
     * @see com.jalsalor.sb.frameworks.hw.CellModel#getCellStateIcon()
     */
    @Override
    public Icon getCellStateIcon()
    {
        // Follows the same decision tree as getCellStateText, but several combinations return null
        // at once instead of looking up an icon. Unlisted combinations fall back to key 19, which
        // getBlockingStateIcon also uses for unknown codes. State 54 with availability 47 maps to
        // key 27 for both blocking 62 and blocking 57.
        String icon = decodedStrings[19];

        int blockingState = cell.getBlockingState();
        int availability = cell.getAvailability();
        int state = cell.getState();

        if ( state == 52 )
        {
            if ( blockingState == 57 )
            {
                if ( availability == 46 )
                {
                    icon = decodedStrings[25];
                }
                else if ( availability == 47 )
                {
                    icon = decodedStrings[26];
                }
            }
            else if ( blockingState == 62 )
            {
                if ( availability == 47 )
                {
                    return null;
                }
                else if ( availability == 46 )
                {
                    return null;
                }
            }
            else if ( blockingState == 55 && availability == 47 )
            {
                return null;
            }
        }
        else if ( state == 54 && blockingState == 55 && availability == 47 )
        {
            return null;
        }
        else if ( state == 54 && blockingState == 62 && availability == 47 )
        {
            icon = decodedStrings[27];
        }
        else if ( state == 54 && blockingState == 57 && availability == 47 )
        {
            icon = decodedStrings[27];
        }
        return bundle.getImageIcon( icon );
    }

    /**
     * @see com.jalsalor.sb.frameworks.hw.CellModel#getBlockingStateIcon()
     */
    @Override
    public Icon getBlockingStateIcon()
    {
        Icon icon = null;
        // When there is no cell, getBlockingState returns -1, which matches no case and so gets
        // the default icon.
        switch ( getBlockingState() )
        {
            case 55:
                icon = bundle.getImageIcon( decodedStrings[18] );
                break;

            case 57:
                icon = null;
                break;

            case 62:
                // Blocking code 62 is the only case loaded through getUniqueImageIcon, and the
                // other cases use getImageIcon.
                icon = bundle.getUniqueImageIcon( decodedStrings[17] );
                break;

            default:
                icon = bundle.getImageIcon( decodedStrings[19] );
                break;
        }
        return icon;
    }

    /**
     * @see com.jalsalor.sb.frameworks.hw.CellModel#getId()
     */
    @Override
    public String getId()
    {
        return this.cellId;
    }

    /**
     * @see com.jalsalor.sb.frameworks.hw.CellModel#getName()
     */
    @Override
    public String getName()
    {
        return this.displayName;
    }

    /**
     * Two operational codes, 27 and 28, have texts of their own, and every other value gets the
     * key-6 fallback text.
     */
    private String getOperationalStateText()
    {
        String operationalStateText = "";
        switch ( cell.getOperationalState() )
        {
            case 27:
                operationalStateText = bundle.getString( decodedStrings[5] );
                break;

            case 28:
                operationalStateText = bundle.getString( decodedStrings[4] );
                break;

            default:
                operationalStateText = bundle.getString( decodedStrings[6] );
                break;
        }

        return operationalStateText;
    }

    /**
     * Availability codes 46 and 47 are the two values the cell-state decision tree tests, and each
     * has its own text here.
     */
    private String getAvailabilityText()
    {
        String availabilityStateText = "";
        switch ( cell.getAvailability() )
        {
            case 46:
                availabilityStateText = bundle.getString( decodedStrings[23] );
                break;

            case 47:
                availabilityStateText = bundle.getString( decodedStrings[24] );
                break;

            default:
                availabilityStateText = bundle.getString( decodedStrings[6] );
                break;
        }

        return availabilityStateText;
    }

    /**
     * Handles four state codes, of which only 52 and 54 take part in the cell-state tree and icon
     * choice.
     */
    public String getWorkingStateText()
    {
        String workingStateText = "";
        switch ( cell.getState() )
        {
            case 52:
                workingStateText = bundle.getString( decodedStrings[33] );
                break;

            case 53:
                workingStateText = bundle.getString( decodedStrings[31] );
                break;

            case 54:
                workingStateText = bundle.getString( decodedStrings[30] );
                break;

            case 58:
                workingStateText = bundle.getString( decodedStrings[32] );
                break;

            default:
                workingStateText = bundle.getString( decodedStrings[6] );
                break;
        }

        return workingStateText;
    }

    /**
     * @see com.jalsalor.sb.frameworks.hw.CellModel#getBlockingStateText()
     */
    @Override
    public String getBlockingStateText()
    {
        String blockingStateText = "";
        switch ( cell.getBlockingState() )
        {
            case 55:
                blockingStateText = bundle.getString( decodedStrings[7] );
                break;

            case 62:
                blockingStateText = bundle.getString( decodedStrings[9] );
                break;

            case 57:
                blockingStateText = bundle.getString( decodedStrings[8] );
                break;

            default:
                blockingStateText = bundle.getString( decodedStrings[6] );
                break;
        }

        return blockingStateText;
    }

    /**
     * @see com.jalsalor.sb.frameworks.hw.CellModel#getBlockingState()
     */
    @Override
    public int getBlockingState()
    {
        // The -1 result marks a missing cell and matches none of the blocking codes used in this
        // class.
        int blockingState = -1;

        if ( cell != null )
        {
            blockingState = cell.getBlockingState();
        }

        return blockingState;
    }

    /**
     * @see com.jalsalor.sb.frameworks.hw.CellModel#block(BlockListener, int)
     */
    @Override
    public void block( BlockListener blockListener, int controlledBy )
    {
        // The flag and the listener are stored before calling the cell, so if the cell reports
        // back during this call the callback already sees the new direction.
        blocking = true;
        this.blockListener = blockListener;
        // Passes this model as the state-change listener, and the four stateChange methods below
        // receive the outcome.
        cell.block( this, controlledBy );
    }

    /**
     * @see com.jalsalor.sb.frameworks.hw.CellModel#unblock(BlockListener, int)
     */    
    @Override
    public void unblock( BlockListener blockListener, int controlledBy )
    {
        blocking = false;
        this.blockListener = blockListener;
        cell.unblock( this, controlledBy );
    }

    @Override
    public void destroy()
    {
        // Only removes the change listener, and the blocking fields are left as they are.
        if (cell != null)
        {
            cell.removeObjectChangeListener(CoreUtils.spinOver(this));
        }
    }

    /**
     * BTS state change listener
     */
    public void stateChangeRequestAccepted()
    {
    }

    /**
     * BTS state change listener
     */
    public void stateChangeRequestDenied( int reason )
    {
        // A denied request and a failed one are both reported to the listener as failures in the
        // direction that the blocking flag records.
        if(blocking)
            this.blockListener.blockFailed( this );
        else
            this.blockListener.unblockFailed( this );
    }

    /**
     * BTS state change listener
     */
    public void stateChangeFailed( int reason )
    {
        if(blocking)
            this.blockListener.blockFailed( this );
        else
            this.blockListener.unblockFailed( this );
    }

    /**
     * BTS state change listener
     */
    public void stateChangeCompleted()
    {
        // Completion is reported in the direction set by the most recent block or unblock call.
        if(blocking)
            this.blockListener.blockCompleted( this );
        else
            this.blockListener.unblockCompleted( this );
    }

    public void objectChanged( BTSConfigObject object )
    {
        // Any change to the cell is passed on to the model's observers, which get fresh values by
        // calling getAttributes, because that call rebuilds the rows.
        notifyObservers( this );            
    }

    public void objectRemoveFailed( int reason )
    {
    }

    public void childAdded( int first, int second )
    {
    }

    public void childRemoved( int first, int second )
    {
    }

    public void objectRemoveRequested()
    {
    }

    public void objectRemoved()
    {
    }

    static {
        // The table holds 39 entries, indices 0 to 38, which the instance methods read by index.
        // The static initializer fills it when the class loads, before any constructor runs.
        String[] strings = new String[39];
        for ( int i = 0; i < strings.length; i++ )
        {
            strings[i] = decodeString( toCharBuffer( "" ) );
        }
        decodedStrings = strings;

        // The same bundle is fetched again before each of the three lookups, and each BTS type is
        // the bundle text for its own key.
        ResourceBundle resourceBundle = I18n.getI18n().getBundle( OneRadioInterfaceUsedRule.class );
        btsTypeOne = resourceBundle.getString( decodeString( toCharBuffer( "" ) ) );
        resourceBundle = I18n.getI18n().getBundle( OneRadioInterfaceUsedRule.class );
        btsTypeTwo = resourceBundle.getString( decodeString( toCharBuffer( "" ) ) );
        resourceBundle = I18n.getI18n().getBundle( OneRadioInterfaceUsedRule.class );
        btsTypeThree = resourceBundle.getString( decodeString( toCharBuffer( "" ) ) );
    }

    /**
     * Decodes the array in place: each char is XORed with a key chosen by its position modulo 5,
     * so position 7 uses key 0x14 because 7 % 5 is 2. XOR undoes itself, so applying this method
     * twice restores the input. The result is interned, so equal texts share a single String
     * instance.
     */
    private static String decodeString(char[] chars) {
        int len = chars.length;
        int i = 0;
        // every char is XORed with a key that cycles through five values
        do {
            char var = chars[i];
            char dec;
            switch(i%5) {
            case 0: dec = 0x6e; break;
            case 1: dec = 0x14; break;
            case 2: dec = 0x14; break;
            case 3: dec = 0x38; break;
            default: dec = 0x23; break;
            }
            chars[i] = (char)(var ^ dec);
            ++i;
        } while(i < len);
        return new String(chars).intern();
    }

    /**
     * Returns the char array of the input, and for input of length two or more that array goes
     * unchanged to decodeString.
     */
    private static char[] toCharBuffer(String str) {
        char[] result = str.toCharArray();
        int length;
        // strings of two or more chars pass through; an empty one never leaves this loop
        do {
            length = result.length;
            if(length >= 2) return result;
        } while(length == 0);
        // a single char is masked once more
        result[0] = (char)(result[0] ^ 0x23);
        // A single char is XORed with 0x23 here and then with 0x6e at position 0 in decodeString,
        // so its net key is 0x4d.
        return result;
    }
}
