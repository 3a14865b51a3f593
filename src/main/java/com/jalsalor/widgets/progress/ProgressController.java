package com.jalsalor.widgets.progress;

import com.jalsalor.widgets.progress.models.ProgressBarModel;
import com.jalsalor.widgets.progress.views.AbstractProgressUI;

/**
 * Joins a progress bar model and the view that shows it.
 */
public class ProgressController {

    private final AbstractProgressUI myView;

    ProgressController(AbstractProgressUI view) {
        myView = view;
    }

    public ProgressBarModel getModel() {
        return myView.getModel();
    }

    public AbstractProgressUI getView() {
        return myView;
    }

    /**
     * The progress starts: the elapsed time counts from zero.
     */
    public void start() {
        myView.start();
    }

    /**
     * The progress ends: the elapsed time stops.
     */
    public void stop() {
        myView.stop();
    }
}
