package com.jalsalor.sb.frameworks.hw;

import com.nokia.em.bts.coreasset.configuration.Site;

import java.util.List;

/**
 * The hardware model of a site, as read from the site at the last scan.
 */
public interface SiteModel {

    int getCabinetId();

    String getBTSId();

    String getBTSType();

    List<CellModel> getCells();

    String getIPAddress();

    String getName();

    String getOperationalState();

    Site getSite();

    String getScanningTimeStamp();
}
