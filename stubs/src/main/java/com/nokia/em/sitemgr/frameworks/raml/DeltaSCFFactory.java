/*
 * Stand-in for BTS Site Manager's delta SCF factory: applies a delta SCF to a managed object tree of the SCF read
 * from a site.
 */
package com.nokia.em.sitemgr.frameworks.raml;

import com.nokia.em.poseidon.frameworks.raml.RAMLCMData;
import com.nokia.em.poseidon.frameworks.raml.RAMLFile;
import com.nokia.em.poseidon.frameworks.raml.RAMLList;
import com.nokia.em.poseidon.frameworks.raml.RAMLManagedObject;
import com.nokia.em.poseidon.frameworks.raml.RAMLParameter;

import org.apache.log4j.Logger;

public class DeltaSCFFactory {

    private static final Logger theLogger = Logger.getLogger(DeltaSCFFactory.class);

    /**
     * Applies the delta's managed objects that lie in the tree of siteRoot (same distName or below it), in delta
     * order, to a copy of that tree: operation "delete" removes the object and all below it; an object that is not
     * in the tree yet is added with the delta's objects below it (its parent must be in the tree); any other object
     * gets the delta's parameters and lists (a list replaces the list of that name) and the delta's version.
     *
     * @param siteRoot a root managed object of the SCF read from the site
     * @param delta the cmData of the delta SCF
     * @return the root of the changed copy (its objects are in a cmData of their own), or null when the delta changes
     *         nothing in this tree
     */
    public static RAMLManagedObject combineDeltaSFC(RAMLManagedObject siteRoot, RAMLCMData delta) {
        RAMLCMData combined = new RAMLFile().createCMData();
        combined.addMOsRecursively(siteRoot);
        RAMLManagedObject root = combined.getMOs().get(0);
        String rootName = root.getDistName();
        boolean changed = false;
        for (RAMLManagedObject deltaMO : delta.getMOs()) {
            String distName = deltaMO.getDistName();
            if (!distName.equals(rootName) && !distName.startsWith(rootName + "/")) {
                continue;
            }
            RAMLManagedObject target = find(combined, distName);
            if ("delete".equals(deltaMO.getOperation())) {
                if (target != null && target != root) {
                    combined.removeMO(target);
                    changed = true;
                }
            }
            else if (target == null) {
                if (find(combined, distName.substring(0, distName.lastIndexOf('/'))) != null) {
                    combined.addMOsRecursively(deltaMO);
                    changed = true;
                }
                else {
                    theLogger.warn("Delta object " + distName + " has no parent in the site's SCF, left out");
                }
            }
            else {
                changed |= update(target, deltaMO);
            }
        }
        return changed ? root : null;
    }

    private static boolean update(RAMLManagedObject target, RAMLManagedObject deltaMO) {
        boolean changed = false;
        for (RAMLParameter parameter : deltaMO.getParameters()) {
            if (!parameter.equals(target.getParameter(parameter.getName()))) {
                target.setParameter(parameter);
                changed = true;
            }
        }
        for (RAMLList<?> list : deltaMO.getLists()) {
            if (!list.equals(target.getList(list.getName()))) {
                target.removeList(list.getName());
                target.addList(list);
                changed = true;
            }
        }
        if (deltaMO.getVersion() != null) {
            target.setVersion(deltaMO.getVersion());
        }
        return changed;
    }

    private static RAMLManagedObject find(RAMLCMData cmData, String distName) {
        for (RAMLManagedObject mo : cmData.getMOs()) {
            if (mo.getDistName().equals(distName)) {
                return mo;
            }
        }
        return null;
    }
}
