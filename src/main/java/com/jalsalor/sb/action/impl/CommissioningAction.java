package com.jalsalor.sb.action.impl;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.sitemgr.gui.commission.pages.IntroductionFileChooser;
import com.nokia.em.sitemgr.services.commission.CommissionUtils;
import com.nokia.em.sitemgr.services.commission.ScfInformation;
import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.SBExecutable;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.commissioning.LegacyXMLValidator;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.ui.commissioning.FileChooser;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.List;

/**
 * This class takes an action when "Commisioning" menu is selected.
 * If at least one site is selected, the user is asked for the commissioning file.
 * After the user specifies the commissioning script, model is notified to start
 * the commissioning of the selected sites. 
 */
public class CommissioningAction extends SBAction<SBExecutable> {

    public CommissioningAction() {
        super(CommissioningAction.class);
    }

    /** {@inheritDoc} */
    protected SBExecutable createExecutable() {
        return new CommissionActionController();
    }

    protected class CommissionActionController implements SBExecutable {

        private LegacyXMLValidator myLegacyValidator;

        /** {@inheritDoc} */
        public void execute() {

            NetworkModel network = (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);
            List<SiteNode> sites = network.getSelectedSites();
            if (sites.isEmpty()) {
                return;
            }

            executeNewCommissioning(network);
        }

        /**
         * This method is used when the selected BTS is not legacy-BTS.
         *
         * @param network (NetworkModel)
         */
        protected void executeNewCommissioning(NetworkModel network) {
            FileChooser fc = new FileChooser(network.getSelectedSites().get(0).getSiteVersion());
            IntroductionFileChooser chooser = fc.createFileChooser();
            if (0 == chooser.showOpenDialog(((UserInterface) PoseidonRuntime.getRuntime().getService(UserInterface.class))
                    .getFrame())) {
                ScfInformation info = chooser.getSelectedFileSCFInfo();
                if (CommissionUtils.canAtLeastOneBeUsed(info)){
                	File file = chooser.getSelectedFile();
                	network.commission(file, fc.getBtsId());
                }
            }
        }

        /**
         * This method is used when the selected BTS is legacy-BTS.
         *
         * @param network (NetworkModel)
         */
        protected void executeLegacyCommissioning(NetworkModel network) {
            IntroductionFileChooser chooser = createFileChooser();
            if (0 == chooser.showOpenDialog(((UserInterface) PoseidonRuntime.getRuntime().getService(UserInterface.class))
                    .getFrame())) {
                File file = chooser.getSelectedFile();
                network.legacyCommission(file, myLegacyValidator.isBTSFile() ? 1 : 0);
            }
        }

        /**
         * Creates the IntroductionFileChooser
         *
         * @return (IntroductionFileChooser)
         */
        protected IntroductionFileChooser createFileChooser() {
            final IntroductionFileChooser fileChooser =
                    new IntroductionFileChooser(PoseidonRuntime.getRuntime().getUserHome());
            fileChooser.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    if ("SelectedFileChangedProperty".equals(evt.getPropertyName())) {
                        myLegacyValidator = new LegacyXMLValidator();
                        fileChooser.setFileInfo(myLegacyValidator.validateLegacyFile(fileChooser.getSelectedFile()));
                    }
                }
            });
            return fileChooser;
        }
    }
}
