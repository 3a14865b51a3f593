/*
 * Stand-in part of the Poseidon host's user interface: one loaded UI configuration file.
 *
 * <uiconfiguration>
 *   <actions> <action class="ActionClass"> <rule class="RuleClass"/> ... </action> ... </actions>
 *   <menubar> <menu text="File" mnemonic="F"> <action class="..."/> <separator/> <menu text="Sub">...</menu> </menu> </menubar>
 *   <toolbar> <action class="..."/> <separator/> </toolbar>
 * </uiconfiguration>
 *
 * The actions of <actions> are created and registered in the ActionRegistry first, each with a new instance of
 * each of its rules; then <menubar> and <toolbar> place registered actions. Removing the configuration takes out
 * its menus, its toolbar items and the actions it listed.
 */
package com.nokia.em.poseidon.services.ui;

import com.nokia.em.poseidon.services.ui.action.ActionRegistry;
import com.nokia.em.poseidon.services.ui.action.ActionRule;
import com.nokia.em.poseidon.services.ui.action.PoseidonAction;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class UIConfiguration {

    private static final Logger theLogger = Logger.getLogger(UIConfiguration.class);

    private final List<Class<?>> myActions = new ArrayList<Class<?>>();
    private final List<Component> myMenus = new ArrayList<Component>();
    private final List<Component> myToolItems = new ArrayList<Component>();

    /**
     * Reads the file and fills the menu bar (its menus go in from the index on) and the toolbar.
     */
    UIConfiguration(URL url, JMenuBar menuBar, int menuIndex, JToolBar toolBar) throws Exception {
        Element root;
        InputStream in = url.openStream();
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        }
        finally {
            in.close();
        }
        for (Element actions : children(root, "actions")) {
            for (Element action : children(actions, "action")) {
                register(action);
            }
        }
        for (Element bar : children(root, "menubar")) {
            for (Element menu : children(bar, "menu")) {
                JMenu item = createMenu(menu);
                menuBar.add(item, menuIndex++);
                myMenus.add(item);
            }
        }
        for (Element bar : children(root, "toolbar")) {
            for (Element element : children(bar, null)) {
                Component item = null;
                Action action = action(element);
                if ("separator".equals(element.getTagName())) {
                    item = new JToolBar.Separator();
                }
                else if (action != null) {
                    item = new JButton(action);
                    item.setFocusable(false);
                }
                if (item != null) {
                    toolBar.add(item);
                    myToolItems.add(item);
                }
            }
        }
    }

    void remove(JMenuBar menuBar, JToolBar toolBar) {
        for (Component menu : myMenus) {
            menuBar.remove(menu);
        }
        for (Component item : myToolItems) {
            toolBar.remove(item);
        }
        for (Class<?> type : myActions) {
            ActionRegistry.getInstance().remove(type);
        }
        refresh(menuBar);
        refresh(toolBar);
    }

    private void register(Element element) {
        Action action = action(element);
        if (action == null) {
            return;
        }
        myActions.add(action.getClass());
        for (Element rule : children(element, "rule")) {
            try {
                ActionRule instance = (ActionRule) Class.forName(rule.getAttribute("class")).getConstructor().newInstance();
                ((PoseidonAction) action).addRule(instance);
            }
            catch (Exception e) {
                theLogger.error("Cannot add rule " + rule.getAttribute("class") + " to " + action.getClass().getName(), e);
            }
        }
    }

    private JMenu createMenu(Element element) {
        JMenu menu = new JMenu(element.getAttribute("text"));
        String mnemonic = element.getAttribute("mnemonic");
        if (mnemonic.length() > 0) {
            menu.setMnemonic(KeyEvent.getExtendedKeyCodeForChar(mnemonic.charAt(0)));
        }
        for (Element child : children(element, null)) {
            Action action = action(child);
            if ("menu".equals(child.getTagName())) {
                menu.add(createMenu(child));
            }
            else if ("separator".equals(child.getTagName())) {
                menu.addSeparator();
            }
            else if (action != null) {
                menu.add(new JMenuItem(action));
            }
        }
        return menu;
    }

    /**
     * The registered action an <action class="..."> element names, or null (logged) when there is none.
     */
    private static Action action(Element element) {
        if (!"action".equals(element.getTagName())) {
            return null;
        }
        try {
            return ActionRegistry.getInstance().get(Class.forName(element.getAttribute("class")));
        }
        catch (Exception e) {
            theLogger.error("Cannot create action " + element.getAttribute("class"), e);
            return null;
        }
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> elements = new ArrayList<Element>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && (tag == null || tag.equals(node.getNodeName()))) {
                elements.add((Element) node);
            }
        }
        return elements;
    }

    private static void refresh(JComponent component) {
        component.revalidate();
        component.repaint();
    }
}
