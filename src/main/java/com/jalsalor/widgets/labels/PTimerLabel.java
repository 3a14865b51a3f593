/*
 * Keeps a base count of seconds plus, while the Swing timer runs, the whole seconds of wall-clock
 * time since myStartMillis. The timer only refreshes the text each second; the count itself comes
 * from the clock.
 */
package com.jalsalor.widgets.labels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * A label showing elapsed time as hh:mm:ss. It counts on from the set time while it runs.
 */
public class PTimerLabel extends JLabel {

    private static final long serialVersionUID = 1L;

    private final Timer myTimer;
    private long mySeconds;
    private long myStartMillis;

    public PTimerLabel() {
        myTimer = new Timer(1000, new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                showTime();
            }
        });
        showTime();
    }

    /**
     * Sets the shown time; a running timer counts on from it.
     */
    public void setTimeInSeconds(long seconds) {
        mySeconds = seconds;
        myStartMillis = System.currentTimeMillis();
        showTime();
    }

    public void start() {
        if (!myTimer.isRunning()) {
            // Restarting after a stop counts on from the kept seconds, not from zero.
            myStartMillis = System.currentTimeMillis();
            myTimer.start();
        }
    }

    public void stop() {
        if (myTimer.isRunning()) {
            // Folds the running part into the base before stopping, since getTimeInSeconds drops
            // it once the timer stops.
            mySeconds = getTimeInSeconds();
            myTimer.stop();
        }
        showTime();
    }

    public long getTimeInSeconds() {
        long running = myTimer.isRunning() ? (System.currentTimeMillis() - myStartMillis) / 1000 : 0;
        return mySeconds + running;
    }

    private void showTime() {
        long seconds = getTimeInSeconds();
        // Hours are not wrapped at 24: 3725 s shows 01:02:05 and 90000 s shows 25:00:00.
        setText(String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }
}
