package com.jalsalor.sb.frameworks.hw;

import com.nokia.em.bts.coreasset.configuration.Cell;
import com.nokia.em.bts.coreasset.configuration.Site;

/**
 * Factory for hardware related classes
 */
public final class HWFactory {

    /**
     * Creates a SiteModel instance.
     *
     * @param site
     *            The site
     * @return SiteModel
     */
    public static SiteModel createSite(Site site) {
        return new SiteModelImpl(site);
    }

    /**
     * Creates a CellModel instance
     */
    public static CellModel createCell(Cell cell) {
        return new CellModelImpl(cell);
    }
}
