/*
 * Replacement of the BTS library's HW model object: it holds the attributes the site sent for it. A custom
 * attribute "_x" is the attribute "x".
 */
package com.nokia.em.bts.coreasset.configuration;

import com.nokia.em.bts.coreasset.scenario.ScenarioBase;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;

public class BTSConfigObject {

    protected final Map<String, String> myAttributes = new ConcurrentHashMap<String, String>();

    protected BTSConfigObject(Element element) {
        myAttributes.putAll(ScenarioBase.attributes(element));
    }

    public String getCustomAttributeValue(String name) {
        return name.startsWith("_") ? myAttributes.get(name.substring(1)) : null;
    }

    protected String text(String name) {
        return myAttributes.get(name);
    }

    protected int number(String name) {
        return ScenarioBase.number(myAttributes.get(name), -1);
    }
}
