/*
 * Action listener for the save button. It asks the view for a target file and, only if one comes
 * back, saves the view's progress history there; a null choice saves nothing.
 */
package com.jalsalor.sb.ui.progress.history;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class ProgressHistoryView$1
    implements ActionListener
{
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
        File initFile = view.getSavingLocation();
        if(initFile != null)
            ProgressHistoryView.getHistory(view).save(initFile);
    }
    
    final ProgressHistoryView view;
    
    ProgressHistoryView$1(ProgressHistoryView owner)
    {
        view = owner;
    }
}
