package com.jalsalor.sb.ui.base;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.mvc.ControllerBase;
import com.nokia.em.poseidon.services.help.PHelp;

import java.awt.Window;

public class SBDialogControllerBase extends ControllerBase
{
    private PHelp myHelpService;

    /**
     * Shows help dialog
     * 
     * @param owner help's owner
     * @param bookmark bookmark for the help
     */
    public void showHelpRequest(Window owner, String bookmark)
    {
        if (myHelpService == null)
        {
            myHelpService = (PHelp) PoseidonRuntime.getRuntime().getService(PHelp.class);
        }
        
        if (myHelpService != null)
        {
            myHelpService.showHelp(owner, bookmark);
        }
    }
    
    @Override
    public void doDestroy()
    {
        // hide the dialog before destroying
        setVisible(false);
        
        super.doDestroy();
    }
}
