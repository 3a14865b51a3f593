/*
 * Replacement of the Poseidon framework's model base: a model holds sub-models and observers. It observes its
 * sub-models, and an update it receives goes on to its own observers.
 */
package com.nokia.em.poseidon.frameworks.model;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ModelBase implements Model, ModelObserver {

    protected List<Model> mySubModels = new CopyOnWriteArrayList<Model>();

    private final List<ModelObserver> myObservers = new CopyOnWriteArrayList<ModelObserver>();

    public void addModel(Model model) {
        if (!mySubModels.contains(model)) {
            mySubModels.add(model);
            if (model != this) {
                model.addObserver(this);
            }
        }
    }

    public void removeModel(Model model) {
        mySubModels.remove(model);
        model.removeObserver(this);
    }

    public boolean containsModel(Model model) {
        return mySubModels.contains(model);
    }

    public void addObserver(ModelObserver observer) {
        if (!myObservers.contains(observer)) {
            myObservers.add(observer);
        }
    }

    public void removeObserver(ModelObserver observer) {
        myObservers.remove(observer);
    }

    public boolean containsObserver(ModelObserver observer) {
        return myObservers.contains(observer);
    }

    public List<ModelObserver> getObservers() {
        return new ArrayList<ModelObserver>(myObservers);
    }

    public void notifyObservers(Model model) {
        for (ModelObserver observer : myObservers) {
            observer.modelUpdated(model);
        }
    }

    public void modelUpdated(Model model) {
        notifyObservers(model);
    }
}
