/*
 * Replacement of the Poseidon framework's Swing hierarchy iterator: a component, then all its children and the
 * items of its menus, depth first.
 */
package com.nokia.em.poseidon.frameworks.i18n.localizer.swing;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenu;

public class SwingHierarchyIterator implements Iterator<Component> {

    private final Iterator<Component> myComponents;

    public SwingHierarchyIterator(Component root) {
        List<Component> components = new ArrayList<Component>();
        collect(root, components);
        myComponents = components.iterator();
    }

    private static void collect(Component component, List<Component> components) {
        components.add(component);
        Component[] children;
        if (component instanceof JMenu) {
            children = ((JMenu) component).getMenuComponents();
        }
        else if (component instanceof Container) {
            children = ((Container) component).getComponents();
        }
        else {
            return;
        }
        for (Component child : children) {
            collect(child, components);
        }
    }

    public boolean hasNext() {
        return myComponents.hasNext();
    }

    public Component next() {
        return myComponents.next();
    }
}
