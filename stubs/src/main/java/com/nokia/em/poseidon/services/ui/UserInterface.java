/*
 * Stand-in for the Poseidon host's user interface service: the main window, its menu bar and toolbar, and the
 * UI configuration files that fill them (see UserInterfaceImpl for the file format).
 */
package com.nokia.em.poseidon.services.ui;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.JFrame;

public interface UserInterface {

    JFrame getFrame();

    Menu getMenu();

    void setVisible(boolean visible);

    /**
     * Creates and registers the actions of the file and puts them in the menus and the toolbar.
     *
     * @return the id that removeUIConfiguration takes
     */
    String loadUIConfiguration(URL url);

    void removeUIConfiguration(String id);

    public static interface Menu {

        MenuBar getMenuBar();
    }

    public static interface MenuBar {

        void setToolBarOverflowEnabled(boolean enabled);

        void setToolBarWrappingEnabled(boolean enabled);

        void setApplicationIcon(Icon icon);

        void setApplicationName(String name);
    }
}
