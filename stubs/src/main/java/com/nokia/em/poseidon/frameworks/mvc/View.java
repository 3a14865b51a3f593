/*
 * Replacement of the Poseidon framework's MVC view contract.
 */
package com.nokia.em.poseidon.frameworks.mvc;

public interface View {

    Controller getController();
}
