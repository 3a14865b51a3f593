/*
 * Replacement of the Poseidon framework's composite observable model.
 */
package com.nokia.em.poseidon.frameworks.model;

import java.util.List;

public interface Model {

    void addModel(Model model);

    void removeModel(Model model);

    boolean containsModel(Model model);

    void addObserver(ModelObserver observer);

    void removeObserver(ModelObserver observer);

    boolean containsObserver(ModelObserver observer);

    List<ModelObserver> getObservers();
}
