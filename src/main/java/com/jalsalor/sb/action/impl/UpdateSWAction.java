/*
 * Lets the user pick a software update file and starts an update on the network model with it. The
 * controller builds a file handler and a chooser that shares it, then shows the chooser as an open
 * dialog over the main frame. Afterwards it reads the chosen target file back from the handler and
 * passes it, together with the chooser's activate choice, to updateSw.
 */
package com.jalsalor.sb.action.impl;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.ui.swupdate.SWUpdateFileHandler;
import com.jalsalor.sb.ui.swupdate.TargetBDFileChooser;
import com.jalsalor.sb.util.FileFilterFactory;

import javax.swing.JFileChooser;

public class UpdateSWAction extends SBAction<SBExecutable>
{
    public UpdateSWAction()
    {
        super(UpdateSWAction.class);
    }

    @Override
    protected SBExecutable createExecutable()
    {
        return new UpdateSWActionActionController();
    }

    protected class UpdateSWActionActionController implements SBExecutable
    {
        public void execute()
        {
            NetworkModel network = (NetworkModel)PoseidonRuntime.getRuntime()
                    .getService(NetworkModel.class);
            SWUpdateFileHandler swFileHandler = new SWUpdateFileHandler();
            TargetBDFileChooser chooser = new TargetBDFileChooser(swFileHandler);
            // The title key is looked up in the bundle of the controller class, because getClass()
            // here returns the inner controller, not the outer action.
            chooser.setDialogTitle(I18n.getI18n().getBundle(getClass()).getString(
                    "SW.Update.FileChooser.Title"));

            chooser.addChoosableFileFilter(FileFilterFactory.getXMLAndZipFilter());
            // Both conditions must hold for an update to start. A cancelled dialog starts none,
            // and neither does an approved one where the handler still has no target file.
            if((JFileChooser.APPROVE_OPTION == chooser.showOpenDialog(((UserInterface)PoseidonRuntime
                    .getRuntime().getService(UserInterface.class)).getFrame()))
               && (swFileHandler.getTargetBDFile() != null))
            {
                network.updateSw(swFileHandler.getTargetBDFile(), chooser.willActivate());
            }
        }
    }
}
