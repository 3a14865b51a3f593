/*
 * Approves a FileChooser selection on its own thread. Sites whose manager type is WCDMA Ultra only
 * have the chooser's progress closed. All others must pass prevalidation before the chooser's base
 * approve-selection step runs.
 */
package com.jalsalor.sb.ui.commissioning;

import com.jalsalor.sb.frameworks.SiteType.Manager;
import com.jalsalor.sb.frameworks.hw.HWFactory;

class FileChooserClosure2
    extends Thread
{
    
    @Override
    public void run()
    {
        int timeToEscape = FileChooser.launchCount;
        boolean passed = Manager.WCDMAULTRA.equals(HWFactory.getManagerType(FileChooser.getManagerTypeSource(chooser)));
        if(timeToEscape == 0)
        {
            // WCDMA Ultra sites are approved without the prevalidation
            if(passed)
                FileChooser.closeProgressOf(chooser);
            else
                passed = FileChooser.runPrevalidationOf(chooser);
        }
        // When prevalidation fails, the method returns here and the selection is never approved.
        if(!passed)
            return;
        FileChooser.superApproveSelectionOf(chooser);
        
    }
    
    final FileChooser chooser;
    
    FileChooserClosure2(FileChooser onlook)
    {
        super();
        chooser = onlook;
    }
}
