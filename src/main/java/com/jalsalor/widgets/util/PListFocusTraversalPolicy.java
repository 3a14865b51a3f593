package com.jalsalor.widgets.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Moves the focus through the added components in the order they were added, going round at the ends and
 * skipping those that cannot take the focus now.
 */
public class PListFocusTraversalPolicy extends FocusTraversalPolicy {

    private final List<Component> myComponents = new ArrayList<Component>();

    public void add(Component component) {
        myComponents.add(component);
    }

    @Override
    public Component getComponentAfter(Container root, Component component) {
        return step(component, 1);
    }

    @Override
    public Component getComponentBefore(Container root, Component component) {
        return step(component, -1);
    }

    @Override
    public Component getFirstComponent(Container root) {
        return step(null, 1);
    }

    @Override
    public Component getLastComponent(Container root) {
        return step(null, -1);
    }

    @Override
    public Component getDefaultComponent(Container root) {
        return getFirstComponent(root);
    }

    /**
     * @return the next component from the given one (from the start or the end if it is not in the list) in the
     *         direction that can take the focus, or null
     */
    private Component step(Component from, int direction) {
        int size = myComponents.size();
        int index = myComponents.indexOf(from);
        if (index < 0) {
            index = direction > 0 ? -1 : size;
        }
        for (int i = 1; i <= size; i++) {
            Component candidate = myComponents.get(Math.floorMod(index + direction * i, size));
            if (candidate.isFocusable() && candidate.isShowing() && candidate.isEnabled()) {
                return candidate;
            }
        }
        return null;
    }
}
