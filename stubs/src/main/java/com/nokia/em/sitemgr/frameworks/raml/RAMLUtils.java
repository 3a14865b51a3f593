/*
 * Stand-in for BTS Site Manager's RAML helpers.
 */
package com.nokia.em.sitemgr.frameworks.raml;

import com.nokia.em.poseidon.frameworks.raml.RAMLCMData;
import com.nokia.em.poseidon.frameworks.raml.RAMLManagedObject;

import java.util.ArrayList;
import java.util.List;

public class RAMLUtils {

    /**
     * @return the managed objects of the cmData whose parent is not in it, in file order
     */
    public static List<RAMLManagedObject> getRootManagedObjects(RAMLCMData cmData) {
        List<RAMLManagedObject> roots = new ArrayList<RAMLManagedObject>();
        for (RAMLManagedObject mo : cmData.getMOs()) {
            if (mo.getParentMO() == null) {
                roots.add(mo);
            }
        }
        return roots;
    }
}
