/*
 * Replacement of the Poseidon RAML library's cmData section: its attributes (type, scope, id, ...), its header and
 * its managed objects in file order.
 */
package com.nokia.em.poseidon.frameworks.raml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RAMLCMData {

    private final RAMLFile myFile;
    final Map<String, String> myAttributes = new LinkedHashMap<String, String>();
    final RAMLHeader myHeader = new RAMLHeader();
    final List<RAMLManagedObject> myMOs = new ArrayList<RAMLManagedObject>();

    RAMLCMData(RAMLFile file) {
        myFile = file;
    }

    public RAMLFile getRAMLFile() {
        return myFile;
    }

    public RAMLHeader getHeader() {
        return myHeader;
    }

    public void setAttribute(String name, String value) {
        myAttributes.put(name, value);
    }

    /**
     * @return all managed objects, in file order
     */
    public List<RAMLManagedObject> getMOs() {
        return new ArrayList<RAMLManagedObject>(myMOs);
    }

    /**
     * @param level number of distName parts: 1 for "A-1", 2 for "A-1/B-1"
     * @return the managed objects on that level, in file order
     */
    public List<RAMLManagedObject> getMOs(int level) {
        List<RAMLManagedObject> mos = new ArrayList<RAMLManagedObject>();
        for (RAMLManagedObject mo : myMOs) {
            if (mo.getDistName().split("/").length == level) {
                mos.add(mo);
            }
        }
        return mos;
    }

    /**
     * Removes the object and all objects below it.
     */
    public void removeMO(RAMLManagedObject mo) {
        String prefix = mo.getDistName() + "/";
        myMOs.remove(mo);
        for (RAMLManagedObject other : getMOs()) {
            if (other.getDistName().startsWith(prefix)) {
                myMOs.remove(other);
            }
        }
    }

    public void removeMOs(List<RAMLManagedObject> mos) {
        for (RAMLManagedObject mo : mos) {
            removeMO(mo);
        }
    }

    /**
     * Adds a copy of the object and of all objects below it (in its own cmData). Null adds nothing.
     */
    public void addMOsRecursively(RAMLManagedObject mo) {
        if (mo != null) {
            myMOs.add(copy(mo));
            for (RAMLManagedObject child : mo.getChildMOs()) {
                addMOsRecursively(child);
            }
        }
    }

    RAMLManagedObject findMO(String distName) {
        for (RAMLManagedObject mo : myMOs) {
            if (mo.getDistName().equals(distName)) {
                return mo;
            }
        }
        return null;
    }

    RAMLManagedObject createMO() {
        RAMLManagedObject mo = new RAMLManagedObject(this);
        myMOs.add(mo);
        return mo;
    }

    private RAMLManagedObject copy(RAMLManagedObject mo) {
        RAMLManagedObject copy = new RAMLManagedObject(this);
        copy.myAttributes.putAll(mo.myAttributes);
        copy.myParameters.addAll(mo.myParameters);
        copy.myLists.addAll(mo.myLists);
        copy.myExtensions.addAll(mo.myExtensions);
        return copy;
    }
}
