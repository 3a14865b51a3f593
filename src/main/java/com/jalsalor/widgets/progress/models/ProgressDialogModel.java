package com.jalsalor.widgets.progress.models;

/**
 * What a progress dialog shows around its bar: title, heading, detail message, whether it has the action
 * (cancel) button, and whether it blocks its owner (modal). Read when the dialog is created.
 */
public class ProgressDialogModel {

    private String myTitle;
    private String myHeadingText;
    private String myDetailMessage;
    private boolean myActionButtonVisible = true;
    private boolean myBlocking;

    public String getTitle() {
        return myTitle;
    }

    public void setTitle(String title) {
        myTitle = title;
    }

    public String getHeadingText() {
        return myHeadingText;
    }

    public void setHeadingText(String text) {
        myHeadingText = text;
    }

    public String getDetailMessage() {
        return myDetailMessage;
    }

    public void setDetailMessage(String message) {
        myDetailMessage = message;
    }

    public boolean isActionButtonVisible() {
        return myActionButtonVisible;
    }

    public void setActionButtonVisible(boolean visible) {
        myActionButtonVisible = visible;
    }

    public boolean isBlocking() {
        return myBlocking;
    }

    /**
     * @param blocking true: the dialog is modal, and showing it waits until it is hidden or destroyed
     */
    public void setBlocking(boolean blocking) {
        myBlocking = blocking;
    }
}
