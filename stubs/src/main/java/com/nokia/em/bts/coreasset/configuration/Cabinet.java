/*
 * Replacement of the BTS library's cabinet of a site: its id is the site's "cabinet" attribute (17 Flexi WCDMA,
 * 19 LTE, others Ultra).
 */
package com.nokia.em.bts.coreasset.configuration;

import org.w3c.dom.Element;

public class Cabinet extends BTSConfigObject {

    Cabinet(Element site) {
        super(site);
    }

    public int getId() {
        return number("cabinet");
    }
}
