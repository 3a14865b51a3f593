package com.jalsalor.widgets.progress.views;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.jalsalor.widgets.progress.models.ProgressBarModel;

/**
 * A panel showing a ProgressBarModel. It follows every change of the model on the event dispatch thread.
 */
public abstract class AbstractProgressUI extends JPanel {

    private static final long serialVersionUID = 1L;

    private final ProgressBarModel myModel;

    protected AbstractProgressUI(ProgressBarModel model) {
        myModel = model;
        model.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent event) {
                if (SwingUtilities.isEventDispatchThread()) {
                    updateView();
                }
                else {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            updateView();
                        }
                    });
                }
            }
        });
    }

    public ProgressBarModel getModel() {
        return myModel;
    }

    /**
     * The progress starts: the elapsed time counts from zero.
     */
    public abstract void start();

    /**
     * The progress ends: the elapsed time stops.
     */
    public abstract void stop();

    /**
     * Shows the model's current state.
     */
    protected abstract void updateView();
}
