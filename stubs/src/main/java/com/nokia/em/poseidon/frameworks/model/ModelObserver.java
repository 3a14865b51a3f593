/*
 * Replacement of the Poseidon framework's model observer.
 */
package com.nokia.em.poseidon.frameworks.model;

public interface ModelObserver {

    void modelUpdated(Model model);
}
