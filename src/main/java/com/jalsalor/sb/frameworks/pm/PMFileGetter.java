/*
 * Lets the user pick a folder and hands it to the network model's PM file retrieval. execute opens
 * a folder browser over the main frame, starting in the user home directory when that exists. Only
 * when the user confirms a folder is it passed to getPMFiles, and cancelling ends the action with
 * no further work.
 */
package com.jalsalor.sb.frameworks.pm;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.widgets.folderbrowser.FolderBrowser;

import java.io.File;

public class PMFileGetter implements SBExecutable
{
    public PMFileGetter()
    {
    }

    public void execute()
    {
        File file = browseFolder();
        if(file != null)
            getPMFiles(file);
    }

    private File browseFolder()
    {
        FolderBrowser fb = new FolderBrowser(((UserInterface)PoseidonRuntime.getRuntime().getService(UserInterface.class)).getFrame(), I18n.getI18n().getBundle(getClass()).getString("PM.FolderBrowser.Title"));
        fb.setVisibleExtendedActions(true);
        File dir = new File(PoseidonRuntime.getRuntime().getUserHome());
        if(dir.exists() && dir.isDirectory())
            fb.setSelectedDirectory(dir);
        fb.setVisible(true);
        // Returns null on cancel, which execute treats as a signal to do nothing.
        if(fb.isOKClicked())
            return fb.getSelectedDirectory();
        else
            return null;
    }

    private void getPMFiles(File file)
    {
        NetworkModel network = (NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class);
        network.getPMFiles(file);
    }
}
