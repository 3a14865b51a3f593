/*
 * Stand-in for the BTS library's HW model service of a site.
 */
package com.nokia.em.bts.coreasset.configuration;

public interface BTSConfigurationManager {

    Site getSite();
    void buildHWModel(ModelListener listener);
    void destroy();

}
