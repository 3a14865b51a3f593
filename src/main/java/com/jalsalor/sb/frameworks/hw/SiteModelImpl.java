/*
 * Builds a site model from a Site value object. The constructor stores the site and its cabinet,
 * then makes one cell model per site cell through HWFactory and records a scanning timestamp. Most
 * getters delegate straight to the site. The numeric operational state is turned into localized
 * text through the resource bundle, and any code not listed shows as unknown.
 */
package com.jalsalor.sb.frameworks.hw;

import com.nokia.em.bts.coreasset.configuration.Cabinet;
import com.nokia.em.bts.coreasset.configuration.Cell;
import com.nokia.em.bts.coreasset.configuration.Site;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.jalsalor.sb.util.TimeInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * BTS Site model that collects needed information.
 */
public class SiteModelImpl implements SiteModel {
    private final Logger myLogger = Logger.getLogger(getClass());

    /** Resources bundle for finding names */
    private ResourceBundle myRB = I18n.getI18n().getBundle(getClass());

    /** BTS Site value object. */
    private Site mySite;

    private Cabinet myCabinet;

    /**
     * Name of the site custom attribute whose value getBTSId returns.
     */
    private static final String BS_ID = "_bsId";

    /** Cell models for this site */
    private List<CellModel> myCells;

    /**
     * Set only in createContent, so it records when the model was built, not when the getter is
     * called.
     */
    private String myScanningTime;

    /**
     * Constructor.
     */
    public SiteModelImpl(Site site) {
        mySite = site;
        myCabinet = site.getCabinet();
        myCells = new ArrayList<CellModel>();

        // Must follow creating myCells, because createContent appends to it; an override in a
        // subclass runs before that subclass's own fields are initialised.
        createContent();
    }

    /**
     * Initializes content
     */
    protected void createContent() {
        myLogger.debug("Created site " + getName());
        myScanningTime = TimeInfo.getTimeStamp(true);
        for (Cell cell : mySite.getCells()) {
            myCells.add(HWFactory.createCell(cell));
        }
    }

    public int getCabinetId() {
        return myCabinet.getId();
    }

    /**
     * {@inheritDoc}
     */
    public String getBTSId() {
        return mySite.getCustomAttributeValue(BS_ID);
    }

    public String getBTSType() {
        return mySite.getNetworkType();
    }

    /**
     * {@inheritDoc}
     */
    public List<CellModel> getCells() {
        // Returns the internal list itself, so a caller who changes it changes this model's cells.
        return myCells;
    }

    /**
     * {@inheritDoc}
     */
    public String getIPAddress() {
        return mySite.getAddress();
    }

    /**
     * {@inheritDoc}
     */
    public String getName() {
        return mySite.getName();
    }

    /**
     * {@inheritDoc}
     */
    public String getOperationalState() {
        return getOperationalStateText();
    }

    public Site getSite() {
        return mySite;
    }

    public String getScanningTimeStamp() {
        return myScanningTime;
    }

    /**
     * Returns operational state
     *
     * @return String
     */
    protected String getOperationalStateText() {
        // Only the listed codes get a specific text; any other value, for example 43, falls to the
        // default and gives DeviceStatus.Unknown.
        switch (mySite.getOperationalState()) {
        case 37:
            return (myRB.getString("DeviceStatus.NotCommissioned"));
        case 38:
            return (myRB.getString("DeviceStatus.Commissioned"));
        case 39:
            return (myRB.getString("DeviceStatus.Configured"));
        case 40:
            return (myRB.getString("DeviceStatus.IntegratedToRan"));
        case 41:
            return (myRB.getString("DeviceStatus.OnAir"));
        case 42:
            return (myRB.getString("DeviceStatus.TestDedicated"));
        case 66:
            return (myRB.getString("DeviceStatus.Operational"));
        default:
            return (myRB.getString("DeviceStatus.Unknown"));
        }
    }

}
