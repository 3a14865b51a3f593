package com.jalsalor.sb.frameworks.operation;

import com.nokia.em.poseidon.frameworks.model.ModelObserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parameter container class for the Operation classes.
 */
public class OperationParameters {

    /**
     * contains parameters in key-parameter value pairs.
     */
    private Map<String, Object> myParameters;
    /**
     * list of observers
     */
    private List<ModelObserver> myObservers;


    public OperationParameters() {
        myParameters = new HashMap<String, Object>();
        myObservers = new ArrayList<ModelObserver>();
    }

    /**
     * register new {@code ModelObserver}
     *
     * @param observer new operation observer
     */
    public void addOperationObserver(ModelObserver observer) {
        myObservers.add(observer);
    }

    /**
     * remove {@code ModelObserver}
     *
     * @param observer operation observer
     */
    public void removeOperationObserver(ModelObserver observer) {
        myObservers.remove(observer);
    }

    /**
     * get all observers
     *
     * @return the observers
     */
    public List<ModelObserver> getOperationObservers() {
        return myObservers;
    }

    /**
     * add a new parameter into collection.
     *
     * @param paramKey   parameter's key.
     * @param paramValue parameter's value.
     */
    public void addParameter(String paramKey, Object paramValue) {
        myParameters.put(paramKey, paramValue);
    }

    /**
     * remove a parameter from collection.
     *
     * @param paramKey key of parameter which should be removed.
     */
    public void removeParameter(String paramKey) {
        myParameters.remove(paramKey);
    }

    /**
     * Get a parameter by it's key
     *
     * @param parameterKey key of the parameter
     * @return parameter's value.
     */
    public Object getParameter(String parameterKey) {
        return myParameters.get(parameterKey);
    }

    /**
     * Get all parameters from the collection
     *
     * @return list of all parameters in the collection.
     */
    public Collection<Object> getParameters() {
        return myParameters.values();
    }

}
