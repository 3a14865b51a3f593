/*
 * Stand-in for the BTS library's listener of R&D (RAD) parameter settings.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.util.Map;

public interface RadParamsListener {

    void paramsSet(int result);
    void paramsGetSuccessful(Map<Long, Long> radParams);
    void paramsGetFailed(int reason);

}
