/*
 * Replacement of the Poseidon RAML library's item list: a <list name=".."> of <item> elements.
 */
package com.nokia.em.poseidon.frameworks.raml;

import java.util.ArrayList;
import java.util.List;

public class RAMLItemList extends RAMLList<RAMLItem> {

    RAMLItemList(String name) {
        super(name);
    }

    public List<RAMLItem> getItems() {
        return new ArrayList<RAMLItem>(myElements);
    }
}
