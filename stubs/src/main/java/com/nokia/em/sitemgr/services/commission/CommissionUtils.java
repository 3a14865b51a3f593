/*
 * Stand-in for BTS Site Manager's commissioning helpers.
 */
package com.nokia.em.sitemgr.services.commission;

public class CommissionUtils {

    /**
     * @return whether the information (may be null) has an entry that can be commissioned
     */
    public static boolean canAtLeastOneBeUsed(ScfInformation info) {
        if (info != null) {
            for (ScfEntry entry : info.getEntries()) {
                if (entry.getValidity() == ScfValidity.VALID) {
                    return true;
                }
            }
        }
        return false;
    }
}
