/*
 * Builds the bar, the elapsed and remaining time rows and the action button once. updateView then
 * copies the whole model into them on each model change and on start and stop. Only the elapsed
 * label counts on by itself; the remaining time is set to a fixed value on each update.
 */
package com.jalsalor.widgets.progress.views;

import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import net.miginfocom.swing.MigLayout;

import com.jalsalor.widgets.labels.PTimerLabel;
import com.jalsalor.widgets.progress.models.ProgressBarModel;
import com.jalsalor.widgets.util.WidgetResources;

/**
 * The progress view: a bar, and below it the elapsed time and the estimated remaining time (computed from the
 * elapsed time and the part that is done), and the action button; each is shown as the model says.
 */
public class ProgressBarView extends AbstractProgressUI {

    private static final long serialVersionUID = 1L;

    private final JProgressBar myBar = new JProgressBar();
    private final JLabel myElapsedLabel = new JLabel(WidgetResources.getString("ProgressDialog.ElapsedTime"));
    private final PTimerLabel myElapsedTime = new PTimerLabel();
    private final JLabel myRemainingLabel = new JLabel(WidgetResources.getString("ProgressDialog.RemainingTime"));
    private final PTimerLabel myRemainingTime = new PTimerLabel();
    private final JButton myActionButton = new JButton(WidgetResources.getString("ProgressDialog.Cancel_Text"));

    public ProgressBarView(ProgressBarModel model) {
        super(model);
        // hidemode 3 lets hidden rows take no space; the second column grows, and the first fits
        // the labels.
        setLayout(new MigLayout("insets 0, fillx, hidemode 3", "[][grow]"));
        setBorder(BorderFactory.createEmptyBorder());
        myBar.setName("ProgressBar");
        myActionButton.setName("ProgressDialog.Cancel");
        add(myBar, "span, growx, wmin 280, wrap");
        add(myElapsedLabel);
        add(myElapsedTime, "wrap");
        add(myRemainingLabel);
        add(myRemainingTime, "wrap");
        add(myActionButton, "span, right");
        // Run here so the widgets show the model's state before any change arrives.
        updateView();
    }

    /**
     * @param listener told when the action button is pressed
     */
    public void addActionListener(ActionListener listener) {
        myActionButton.addActionListener(listener);
    }

    @Override
    public void start() {
        // Resets to zero before starting, so each start counts the elapsed time anew.
        myElapsedTime.setTimeInSeconds(0);
        myElapsedTime.start();
        updateView();
    }

    @Override
    public void stop() {
        myElapsedTime.stop();
        updateView();
    }

    @Override
    protected void updateView() {
        ProgressBarModel model = getModel();
        myBar.setIndeterminate(model.isIndeterminated());
        myBar.setMinimum(model.getMinimumValue());
        myBar.setMaximum(model.getMaximumValue());
        myBar.setValue(model.getCurrentValue());
        myBar.setStringPainted(model.isProgressTextVisible());
        // A null text makes JProgressBar paint its own percentage.
        myBar.setString(model.getProgressText());
        myElapsedLabel.setVisible(model.isTimeFieldVisible());
        myElapsedTime.setVisible(model.isTimeFieldVisible());
        int done = model.getCurrentValue() - model.getMinimumValue();
        int left = model.getMaximumValue() - model.getCurrentValue();
        long elapsed = myElapsedTime.getTimeInSeconds();
        // Needs some progress and some elapsed time. This also keeps done away from zero for the
        // division below.
        boolean estimate = model.isEstimatedDurationVisible() && !model.isIndeterminated() && done > 0 && elapsed > 0;
        if (estimate) {
            // Remaining time scales the elapsed time by the part left: min 0, max 100 and value 25
            // after 30 s give 30 * 75 / 25 = 90 s. It is not recomputed between model changes.
            myRemainingTime.setTimeInSeconds(elapsed * left / done);
        }
        myRemainingLabel.setVisible(estimate);
        myRemainingTime.setVisible(estimate);
        myActionButton.setVisible(model.isActionButtonVisible());
        // Visibility changes alter the layout, so it is redone.
        revalidate();
    }
}
