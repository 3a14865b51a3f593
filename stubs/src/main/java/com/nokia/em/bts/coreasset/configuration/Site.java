/*
 * Replacement of the BTS library's HW model root: the site as the simulated BTS describes it, with its units and
 * cells.
 */
package com.nokia.em.bts.coreasset.configuration;

import com.nokia.em.bts.coreasset.scenario.ScenarioBase;
import com.nokia.em.bts.rp.master.connection.BTSConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class Site extends BTSConfigObject {

    private final Cabinet myCabinet;

    private final Map<Integer, Unit> myUnits = new HashMap<Integer, Unit>();

    private final List<Cell> myCells = new ArrayList<Cell>();

    Site(Element element, BTSConnection connection) {
        super(element);
        myCabinet = new Cabinet(element);
        for (Element unit : ScenarioBase.children(element, "unit")) {
            Unit parent = myUnits.get(ScenarioBase.number(unit.getAttribute("parent"), -1));
            myUnits.put(ScenarioBase.number(unit.getAttribute("id"), -1), new Unit(unit, parent));
        }
        for (Element cell : ScenarioBase.children(element, "cell")) {
            myCells.add(new Cell(cell, connection));
        }
    }

    public Unit getUnit(int id) {
        return myUnits.get(id);
    }

    public Cabinet getCabinet() {
        return myCabinet;
    }

    public List<Cell> getCells() {
        return myCells;
    }

    public String getNetworkType() {
        return text("networkType");
    }

    public String getAddress() {
        return text("address");
    }

    public String getName() {
        return text("name");
    }

    public int getOperationalState() {
        return number("operationalState");
    }
}
