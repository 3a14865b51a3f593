/*
 * Lets the user pick a folder and asks the NetworkModel runtime service to back up commissioning
 * files into it. execute opens the folder browser and continues only if a directory was confirmed.
 */
package com.jalsalor.sb.frameworks.commissioning;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.widgets.folderbrowser.FolderBrowser;

import java.io.File;

public class SCFGetter implements SBExecutable{

  @Override
  public void execute() {
    File file = browseFolder();
    if (file != null){
      getSCFFiles(file);
    }
  }

  /**
   * Starts browsing in the user's home directory when it exists as a directory, and returns null
   * when the dialog is not closed with OK.
   */
  private File browseFolder()
  {
    FolderBrowser fb = new FolderBrowser(((UserInterface) PoseidonRuntime.getRuntime().getService(UserInterface.class)).getFrame(),
                                         I18n.getI18n().getBundle(getClass()).getString("SCFBackup.FolderBrowser.Title"));
    fb.setVisibleExtendedActions(true);
    File f = new File(PoseidonRuntime.getRuntime().getUserHome());
    if(f.exists() && f.isDirectory()){
      fb.setSelectedDirectory(f);
    }
    fb.setVisible(true);
    if(fb.isOKClicked()){
      return fb.getSelectedDirectory();
    }
    return null;
  }

  private void getSCFFiles(File file){
    NetworkModel network =  (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);
    network.backUpCommissioningFile(file);
  }
}
