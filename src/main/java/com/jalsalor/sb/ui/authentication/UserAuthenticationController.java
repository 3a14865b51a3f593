package com.jalsalor.sb.ui.authentication;

import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.ui.base.SBDialogControllerBase;

/**
 * Controller class to handle the UserAuthenticationView.
 */
public class UserAuthenticationController extends SBDialogControllerBase {

    /**
     * @param modelParam the model holding the entered credentials
     */
    public UserAuthenticationController(UserAuthenticationModel modelParam) {
        super();
        boolean legacyMode = UserAuthenticationModel.legacyMode;
        setModel(modelParam);
        setView(new UserAuthenticationView(this));
        if (legacyMode) {
            NetworkModel.instanceCount++;
        }
    }
}
