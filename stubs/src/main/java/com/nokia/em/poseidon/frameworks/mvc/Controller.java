/*
 * Replacement of the Poseidon framework's MVC controller contract.
 */
package com.nokia.em.poseidon.frameworks.mvc;

public interface Controller {

    Object getModel();
}
