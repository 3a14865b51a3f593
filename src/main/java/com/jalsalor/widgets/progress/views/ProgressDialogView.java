package com.jalsalor.widgets.progress.views;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import com.jalsalor.widgets.progress.models.ProgressDialogModel;

/**
 * The progress dialog: heading, detail message and the progress view. Closing the window, or the view's action
 * button, is left to the progress window listener: the dialog does not close by itself.
 */
public class ProgressDialogView extends JDialog {

    private static final long serialVersionUID = 1L;

    private WindowListener myProgressWindowListener;

    public ProgressDialogView(Frame owner, ProgressDialogModel model, ProgressBarView progressView) {
        super(owner, model.getTitle(), model.isBlocking());
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        if (!model.isActionButtonVisible()) {
            // the dialog's action button is the view's one: both models must want it
            progressView.getModel().setActionButtonVisible(false);
        }
        progressView.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                dispatchEvent(new WindowEvent(ProgressDialogView.this, WindowEvent.WINDOW_CLOSING));
            }
        });
        JPanel content = new JPanel(new MigLayout("insets dialog, fillx, wrap 1", "[grow,fill]"));
        if (model.getHeadingText() != null) {
            JLabel heading = new JLabel(model.getHeadingText());
            heading.setFont(heading.getFont().deriveFont(Font.BOLD));
            content.add(heading);
        }
        if (model.getDetailMessage() != null) {
            content.add(new JLabel(model.getDetailMessage()));
        }
        content.add(progressView);
        setContentPane(content);
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * Sets the listener that gets this window's events (in place of the one set before), such as the closing
     * request.
     */
    public void setProgressWindowListener(WindowListener listener) {
        if (myProgressWindowListener != null) {
            removeWindowListener(myProgressWindowListener);
        }
        myProgressWindowListener = listener;
        addWindowListener(listener);
    }
}
