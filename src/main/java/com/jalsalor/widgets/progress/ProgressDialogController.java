package com.jalsalor.widgets.progress;

import javax.swing.SwingUtilities;

import com.jalsalor.widgets.progress.views.AbstractProgressUI;
import com.jalsalor.widgets.progress.views.ProgressDialogView;

/**
 * Shows, hides and destroys a progress dialog. hide and destroy may be called from any thread, also before show:
 * a dialog that is destroyed is not shown any more.
 */
public class ProgressDialogController {

    private final ProgressDialogView myView;
    private final AbstractProgressUI myProgressView;
    private volatile boolean myDestroyed;

    ProgressDialogController(ProgressDialogView view, AbstractProgressUI progressView) {
        myView = view;
        myProgressView = progressView;
    }

    public ProgressDialogView getView() {
        return myView;
    }

    /**
     * Shows the dialog and starts its elapsed time. For a blocking dialog this returns when the dialog is hidden
     * or destroyed.
     */
    public void show() {
        if (myDestroyed) {
            return;
        }
        myProgressView.start();
        myView.pack();
        myView.setLocationRelativeTo(myView.getOwner());
        myView.setVisible(true);
    }

    public void hide() {
        onEventThread(new Runnable() {
            public void run() {
                myView.setVisible(false);
            }
        });
    }

    /**
     * Closes the dialog for good.
     */
    public void destroy() {
        myDestroyed = true;
        onEventThread(new Runnable() {
            public void run() {
                myProgressView.stop();
                myView.dispose();
            }
        });
    }

    private static void onEventThread(Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        }
        else {
            SwingUtilities.invokeLater(runnable);
        }
    }
}
