/*
 * Replacement of the Poseidon RAML library's managed object: one <managedObject class=".." distName=".."
 * version=".." operation=".."> with its parameters, lists and extensions. Parent and children are found by distName
 * in the object's cmData: "A-1/B-2" is a child of "A-1".
 */
package com.nokia.em.poseidon.frameworks.raml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RAMLManagedObject {

    final RAMLCMData myCMData;
    final Map<String, String> myAttributes = new LinkedHashMap<String, String>();
    final List<RAMLParameter> myParameters = new ArrayList<RAMLParameter>();
    final List<RAMLList> myLists = new ArrayList<RAMLList>();
    final List<RAMLExtension> myExtensions = new ArrayList<RAMLExtension>();

    RAMLManagedObject(RAMLCMData cmData) {
        myCMData = cmData;
    }

    public String getMOClass() {
        return myAttributes.get("class");
    }

    public String getDistName() {
        return myAttributes.get("distName");
    }

    public void setDistName(String distName) {
        myAttributes.put("distName", distName);
    }

    public String getVersion() {
        return myAttributes.get("version");
    }

    public void setVersion(String version) {
        myAttributes.put("version", version);
    }

    public String getOperation() {
        return myAttributes.get("operation");
    }

    public List<RAMLParameter> getParameters() {
        return new ArrayList<RAMLParameter>(myParameters);
    }

    public RAMLParameter getParameter(String name) {
        return find(myParameters, name);
    }

    public void setParameter(RAMLParameter parameter) {
        put(myParameters, parameter);
    }

    public void removeParameter(String name) {
        myParameters.remove(find(myParameters, name));
    }

    public List<RAMLList> getLists() {
        return new ArrayList<RAMLList>(myLists);
    }

    public RAMLList getList(String name) {
        for (RAMLList list : myLists) {
            if (list.getName().equals(name)) {
                return list;
            }
        }
        return null;
    }

    public void addList(RAMLList list) {
        myLists.add(list);
    }

    public void removeList(String name) {
        myLists.remove(getList(name));
    }

    public void addExtension(RAMLExtension extension) {
        myExtensions.add(extension);
    }

    public RAMLManagedObject getParentMO() {
        String distName = getDistName();
        int slash = distName.lastIndexOf('/');
        return slash < 0 ? null : myCMData.findMO(distName.substring(0, slash));
    }

    public List<RAMLManagedObject> getChildMOs() {
        String prefix = getDistName() + "/";
        List<RAMLManagedObject> children = new ArrayList<RAMLManagedObject>();
        for (RAMLManagedObject mo : myCMData.getMOs()) {
            String distName = mo.getDistName();
            if (distName.startsWith(prefix) && distName.indexOf('/', prefix.length()) < 0) {
                children.add(mo);
            }
        }
        return children;
    }

    public String toString() {
        return getMOClass() + " " + getDistName();
    }

    static RAMLParameter find(List<RAMLParameter> parameters, String name) {
        for (RAMLParameter parameter : parameters) {
            if (parameter.getName().equals(name)) {
                return parameter;
            }
        }
        return null;
    }

    static void put(List<RAMLParameter> parameters, RAMLParameter parameter) {
        int index = parameters.indexOf(find(parameters, parameter.getName()));
        if (index < 0) {
            parameters.add(parameter);
        }
        else {
            parameters.set(index, parameter);
        }
    }
}
