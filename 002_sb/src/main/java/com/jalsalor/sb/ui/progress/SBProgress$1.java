/*
 * Runnable queued on the Swing event thread. While holding the progress object's lock, it recounts
 * finished nodes and then notifies observers with the observed model.
 */
package com.jalsalor.sb.ui.progress;

class SBProgress$1
    implements Runnable
{
    
    @Override
    public void run()
    {
        SBProgress.getLock(outer).lock();
        SBProgress.refreshFinishedCount(outer);
        SBProgress.notifyModel(outer, observed);
        SBProgress.getLock(outer).unlock();
    }
    
    final SBProgress observed;
    final SBProgress outer;
    
    SBProgress$1(SBProgress progress, SBProgress model)
    {
        outer = progress;
        observed = model;
    }
}
