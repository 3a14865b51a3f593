/*
 * Replacement of the Poseidon RAML library's extension: an <extension name=".."> of a managed object with its
 * parameters.
 */
package com.nokia.em.poseidon.frameworks.raml;

import java.util.ArrayList;
import java.util.List;

public class RAMLExtension {

    String myName;
    final List<RAMLParameter> myParameters = new ArrayList<RAMLParameter>();

    public void setName(String name) {
        myName = name;
    }

    public void setParameter(RAMLParameter parameter) {
        RAMLManagedObject.put(myParameters, parameter);
    }

    public String toString() {
        return "extension " + myName + " " + myParameters;
    }
}
