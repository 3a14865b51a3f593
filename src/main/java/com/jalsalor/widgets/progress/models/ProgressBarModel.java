package com.jalsalor.widgets.progress.models;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * What a progress bar view shows: the range and current value (or an indeterminate bar), a text in the bar, the
 * elapsed and the estimated remaining time, and whether its dialog offers the action (cancel) button. Every change
 * is told to the change listeners, so the view follows it. Other named values are kept with setProperty.
 */
public class ProgressBarModel {

    private final List<ChangeListener> myListeners = new CopyOnWriteArrayList<ChangeListener>();
    private final Map<String, Integer> myProperties = new HashMap<String, Integer>();
    private int myMinimum;
    private int myMaximum = 100;
    private int myValue;
    private boolean myIndeterminate;
    private String myProgressText;
    private boolean myProgressTextVisible = true;
    private boolean myTimeFieldVisible = true;
    private boolean myEstimatedDurationVisible = true;
    private boolean myActionButtonVisible = true;

    public void addChangeListener(ChangeListener listener) {
        myListeners.add(listener);
    }

    public void setProperty(String name, int value) {
        synchronized (myProperties) {
            myProperties.put(name, value);
        }
        fireChanged();
    }

    public Integer getProperty(String name) {
        synchronized (myProperties) {
            return myProperties.get(name);
        }
    }

    public int getMinimumValue() {
        return myMinimum;
    }

    public void setMinimumValue(int minimum) {
        myMinimum = minimum;
        fireChanged();
    }

    public int getMaximumValue() {
        return myMaximum;
    }

    public void setMaximumValue(int maximum) {
        myMaximum = maximum;
        fireChanged();
    }

    public int getCurrentValue() {
        return myValue;
    }

    public void setCurrentValue(int value) {
        myValue = value;
        fireChanged();
    }

    public boolean isIndeterminated() {
        return myIndeterminate;
    }

    public void setIndeterminated(boolean indeterminate) {
        myIndeterminate = indeterminate;
        fireChanged();
    }

    public String getProgressText() {
        return myProgressText;
    }

    /**
     * @param text the text in the bar; null shows the percentage
     */
    public void setProgressText(String text) {
        myProgressText = text;
        fireChanged();
    }

    public boolean isProgressTextVisible() {
        return myProgressTextVisible;
    }

    public void setProgressTextVisibile(boolean visible) {
        myProgressTextVisible = visible;
        fireChanged();
    }

    public boolean isTimeFieldVisible() {
        return myTimeFieldVisible;
    }

    public void setTimeFieldVisible(boolean visible) {
        myTimeFieldVisible = visible;
        fireChanged();
    }

    public boolean isEstimatedDurationVisible() {
        return myEstimatedDurationVisible;
    }

    public void setEstimatedDurationVisible(boolean visible) {
        myEstimatedDurationVisible = visible;
        fireChanged();
    }

    public boolean isActionButtonVisible() {
        return myActionButtonVisible;
    }

    public void setActionButtonVisible(boolean visible) {
        myActionButtonVisible = visible;
        fireChanged();
    }

    private void fireChanged() {
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : myListeners) {
            listener.stateChanged(event);
        }
    }
}
