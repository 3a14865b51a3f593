/*
 * Replacement of the Poseidon RAML library's list item: one <item> with its named parameters.
 */
package com.nokia.em.poseidon.frameworks.raml;

import java.util.ArrayList;
import java.util.List;

public class RAMLItem {

    final List<RAMLParameter> myParameters = new ArrayList<RAMLParameter>();

    public RAMLParameter getParameter(String name) {
        return RAMLManagedObject.find(myParameters, name);
    }

    public boolean equals(Object o) {
        return o instanceof RAMLItem && myParameters.equals(((RAMLItem) o).myParameters);
    }

    public int hashCode() {
        return myParameters.hashCode();
    }
}
