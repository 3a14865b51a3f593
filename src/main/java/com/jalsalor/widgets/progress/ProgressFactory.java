package com.jalsalor.widgets.progress;

import java.awt.Frame;

import com.jalsalor.widgets.progress.models.ProgressBarModel;
import com.jalsalor.widgets.progress.models.ProgressDialogModel;
import com.jalsalor.widgets.progress.views.ProgressBarView;
import com.jalsalor.widgets.progress.views.ProgressDialogView;

/**
 * Creates progress views with their controllers.
 */
public final class ProgressFactory {

    private ProgressFactory() {
    }

    /**
     * @return a controller of a new progress view with a new model
     */
    public static ProgressController createProgressBarControl() {
        return new ProgressController(new ProgressBarView(new ProgressBarModel()));
    }

    /**
     * @return a controller of a new progress dialog over the owner, showing the models
     */
    public static ProgressDialogController createProgressBarDialog(Frame owner, ProgressDialogModel dialogModel,
            ProgressBarModel progressModel) {
        ProgressBarView progressView = new ProgressBarView(progressModel);
        return new ProgressDialogController(new ProgressDialogView(owner, dialogModel, progressView), progressView);
    }
}
