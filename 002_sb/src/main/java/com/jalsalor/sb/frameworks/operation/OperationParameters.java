package com.jalsalor.sb.frameworks.operation;

import com.nokia.em.poseidon.frameworks.model.ModelObserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class for keeping parameters for operations.
 * 
 */
public class OperationParameters
{
	/** hashmap for keeping all parameters */
	private Map<String, Object> parameters = new HashMap<String, Object>();

	/** list of observers which listen operation state */
	private List<ModelObserver> operationObservers = new ArrayList<ModelObserver>();

	/**
	 * Add new model observer for observing operation state.
	 * 
	 * @param observer
	 *            model observer.
	 */
	public void addOperationObserver(ModelObserver observer)
	{
		operationObservers.add(observer);
	}

	/**
	 * Remove observer from list of observers.
	 * 
	 * @param observer
	 *            model observer.
	 */
	public void removeOperationObserver(ModelObserver observer)
	{
		operationObservers.remove(observer);
	}

	/**
	 * Get list of observers which listen operation state.
	 * 
	 * @return list of observers.
	 */
	public List<ModelObserver> getOperationObservers()
	{
		return operationObservers;
	}

	/**
	 * Add parameter to the map.
	 * 
	 * @param key
	 *            to parameter.
	 * @param object
	 *            parameter.
	 */
	public void addParameter(String key, Object object)
	{
		parameters.put(key, object);
	}

	/**
	 * Remove parameter with specific key.
	 * 
	 * @param key
	 *            key to specific parameter.
	 */
	public void removeParameter(String key)
	{
		parameters.remove(key);
	}

	/**
	 * Gets parameter by using specific key.
	 * 
	 * @param key
	 *            key to specific parameter.
	 * @return found parameter.
	 */
	public Object getParameter(String key)
	{
		return parameters.get(key);
	}

	/**
	 * Gets all parameters.
	 * 
	 * @return collection of parameters.
	 */
	public Collection<Object> getParameters()
	{
		return parameters.values();
	}
}
