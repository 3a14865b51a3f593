/*
 * Replacement of the Poseidon RAML library's parameter: one <p name="..">value</p> of a managed object, an item
 * or an extension.
 */
package com.nokia.em.poseidon.frameworks.raml;

import java.util.Objects;

public class RAMLParameter {

    private final String myName;
    private final String myValue;

    public RAMLParameter(String name, String value) {
        myName = name;
        myValue = value;
    }

    public String getName() {
        return myName;
    }

    public String getValue() {
        return myValue;
    }

    public boolean equals(Object o) {
        return o instanceof RAMLParameter && Objects.equals(myName, ((RAMLParameter) o).myName)
                && Objects.equals(myValue, ((RAMLParameter) o).myValue);
    }

    public int hashCode() {
        return Objects.hash(myName, myValue);
    }

    public String toString() {
        return myName + "=" + myValue;
    }
}
