package com.jalsalor.sb.frameworks.cellStates;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.jalsalor.sb.frameworks.hw.CellModel;
import com.jalsalor.sb.frameworks.hw.SiteModel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public abstract class SiteCellState {

    private ResourceBundle myRB = I18n.getI18n().getBundle(getClass());
    private int    myNumberOfCurrentCellState;
    private Icon   myCellStateIcon;
    private String myCellStateMessage;
    private String myType;
    protected SiteModel mySite;

    private static List<SiteCellState> myWorkingCellStates;
    private static List<SiteCellState> myBlockingCellStates;

    public SiteCellState(String message, String icon) {
        myCellStateMessage = message;
        myCellStateIcon = icon == null ? null : myRB.getImageIcon(icon);
    }

    /**
     * @return the myCellStateIcon
     */
    public Icon getCellStateIcon() {
        return myCellStateIcon;
    }

    /**
     * @return the total number of cells of the site
     */
    public int getTotalNumberOfCells() {
        return mySite.getCells().size();
    }

    /**
     * @return the myCellStateMessage with some arguments
     */
    public String getCellStateMessage() {
        return MessageFormat.format(myRB.getString(myCellStateMessage),
                                    myNumberOfCurrentCellState,
                                    getTotalNumberOfCells());
    }

    /**
     * Get the number of cells that are in this state
     * 
     * @param site - site to be scanned
     * @param siteType - BTS type of the site
     * @return the number of cells in this state
     */
    public int getNumberOfCurrentCellState(SiteModel site, String siteType) {
        setSite(site);
        setSiteType(siteType);
        scanSiteForCellState();

        return myNumberOfCurrentCellState;
    }

    protected abstract boolean isCurrentCellState(CellModel cellModel);

    public void setSite(SiteModel site) {
        mySite = site;
    }

    /**
     * @return the myWorkingCellStates
     */
    static public List<SiteCellState> getWorkingCellStateInstance() {

        // create the working cell states
        if (myWorkingCellStates == null) {
            myWorkingCellStates = new ArrayList<SiteCellState>();

            myWorkingCellStates.add(new SiteFaultyCellState());
            myWorkingCellStates.add(new SiteUnknownCellState());
            myWorkingCellStates.add(new SiteWorkingCellState());
        }

        return myWorkingCellStates;
    }

    /**
     * @return the myBlockingCellStates
     */
    static public List<SiteCellState> getBlockingCellStateInstance() {

        // create blocking cell states
        if (myBlockingCellStates == null) {
            myBlockingCellStates = new ArrayList<SiteCellState>();

            myBlockingCellStates.add(new SiteBlockedCellState());
            myBlockingCellStates.add(new SiteDeferredCellState());
            myBlockingCellStates.add(new SiteUnknownBlockingCellState());
            myBlockingCellStates.add(new SiteUnBlockedCellState());
        }

        return myBlockingCellStates;
    }

    /**
     * Set the BTS type
     * 
     * @param btsType - BTS type of the site
     */
    public void setSiteType(String btsType) {
        myType = btsType;
    }

    /**
     * @return the myType
     */
    public String getSiteType() {
        return myType;
    }

    private void scanSiteForCellState() {
        myNumberOfCurrentCellState = 0;

        for (CellModel cellModel : mySite.getCells()) {
            myNumberOfCurrentCellState += isCurrentCellState(cellModel) ? 1 : 0;
        }
    }
}
