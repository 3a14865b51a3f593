/*
 * Replacement of the BTS library's HW unit of a site (a module, with the unit it is plugged into).
 */
package com.nokia.em.bts.coreasset.configuration;

import org.w3c.dom.Element;

public class Unit extends BTSConfigObject {

    private final Unit myParent;

    Unit(Element element, Unit parent) {
        super(element);
        myParent = parent;
    }

    public String getUnitName() {
        return text("name");
    }

    public int getNumber() {
        return number("number");
    }

    public Unit getParentUnit() {
        return myParent;
    }
}
