/*
 * Replacement of the Poseidon RAML library's list: <list name=".."> holding plain values (<p>v</p>); the subclass
 * RAMLItemList holds items instead.
 */
package com.nokia.em.poseidon.frameworks.raml;

import java.util.ArrayList;
import java.util.List;

public class RAMLList<T> {

    private final String myName;
    final List<T> myElements = new ArrayList<T>();

    RAMLList(String name) {
        myName = name;
    }

    public String getName() {
        return myName;
    }

    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && myName.equals(((RAMLList<?>) o).myName)
                && myElements.equals(((RAMLList<?>) o).myElements);
    }

    public int hashCode() {
        return myName.hashCode() * 31 + myElements.hashCode();
    }
}
