/*
 * Replacement of the BTS library's cell of a site. block() and unblock() ask the site; its answer gives the cell's
 * new states, which the getters then show, and the cell's listeners hear objectChanged().
 */
package com.nokia.em.bts.coreasset.configuration;

import com.nokia.em.bts.coreasset.scenario.ScenarioBase;
import com.nokia.em.bts.rp.master.connection.BTSConnection;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Element;

public class Cell extends BTSConfigObject {

    private final BTSConnection myConnection;

    private final List<ObjectChangeListener> myListeners = new CopyOnWriteArrayList<ObjectChangeListener>();

    Cell(Element element, BTSConnection connection) {
        super(element);
        myConnection = connection;
    }

    public int getCellId() {
        return number("id");
    }

    public int getGlobalCellId() {
        return number("globalId");
    }

    public int getOperationalState() {
        return number("operationalState");
    }

    public int getAvailability() {
        return number("availability");
    }

    public int getState() {
        return number("state");
    }

    public int getBlockingState() {
        return number("blocking");
    }

    public void addObjectChangeListener(ObjectChangeListener listener) {
        myListeners.add(listener);
    }

    public void removeObjectChangeListener(ObjectChangeListener listener) {
        myListeners.remove(listener);
    }

    public void block(ChangeStateListener listener, int priority) {
        changeState("BLOCK", listener, priority);
    }

    public void unblock(ChangeStateListener listener, int priority) {
        changeState("UNBLOCK", listener, priority);
    }

    private void changeState(final String verb, final ChangeStateListener listener, final int priority) {
        new ScenarioBase(myConnection) {
            protected void body() throws IOException {
                String[] answer;
                try {
                    answer = ask(verb, String.valueOf(getCellId()), String.valueOf(priority));
                } catch (BTSConnectionImpl.SiteError e) {
                    listener.stateChangeRequestDenied(e.getReason());
                    return;
                }
                listener.stateChangeRequestAccepted();
                myAttributes.putAll(attributes(parse(BTSConnectionImpl.unpack(answer[0]))));
                for (ObjectChangeListener changeListener : myListeners) {
                    changeListener.objectChanged(Cell.this);
                }
                listener.stateChangeCompleted();
            }

            protected void failed(int reason) {
                listener.stateChangeFailed(reason);
            }
        }.execute();
    }
}
