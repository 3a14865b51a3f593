/*
 * Replacement of the Poseidon RAML metadata's parameter: whether the BTS sets the parameter (or, for a managed
 * object's instance parameter, the whole object) itself, so that a plan must not carry it.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata;

public class RAMLMetaParameter {

    private final boolean mySetByTheSystem;

    RAMLMetaParameter(boolean setByTheSystem) {
        mySetByTheSystem = setByTheSystem;
    }

    public boolean isSetByTheSystem() {
        return mySetByTheSystem;
    }
}
