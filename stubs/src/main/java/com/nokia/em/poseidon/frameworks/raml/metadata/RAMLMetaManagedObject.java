/*
 * Replacement of the Poseidon RAML metadata's managed object class: which of its parameters and lists the system
 * sets, and whether the whole object is set by the system.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata;

import java.util.Set;

public class RAMLMetaManagedObject {

    private final Set<String> mySystemParameters;

    RAMLMetaManagedObject(Set<String> systemParameters) {
        mySystemParameters = systemParameters;
    }

    public RAMLMetaParameter getInstanceParameter() {
        return new RAMLMetaParameter(mySystemParameters.contains(RAMLMetaDataFile.INSTANCE));
    }

    public RAMLMetaParameter getMetaParameter(String name) {
        return new RAMLMetaParameter(mySystemParameters.contains(name));
    }
}
