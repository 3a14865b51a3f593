package com.jalsalor.sb.frameworks.connection;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.gui.common.PStaticDialogs;
import com.nokia.em.poseidon.plugin.service.Service;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.ui.authentication.UserAuthenticationController;
import com.jalsalor.sb.ui.authentication.UserAuthenticationModel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

/**
 * AuthenticationManager handles authentication data. It holds all data that
 * has been used or tried to use to authencicate with the BTS sites. If
 * authentication fails or all data has been tried to use to authenticate but
 * all again fail, the user will be prompted to provide a new authentication
 * (username and password pair). Prompt will be shown up to 3 times, so the
 * user has enough chance to make authentication succeed.
 *
 */
public class AuthenticationManager implements Service {

    private static int FIRST_TRY = 0;

    private static int LAST_TRY = 3;

    private List<Authentication> myAuthentications;

    private ResourceBundle myRB;

    private boolean authenticationsFailed = false;

    /** Creates a new instance of AuthenticationManager */
    public AuthenticationManager() {
        myAuthentications = new ArrayList<Authentication>();
        myRB = I18n.getI18n().getBundle(this.getClass());
    }

    /**
     * Will clear all authentications stored in this AuthenticationManager
     * if authentication has failed.
     *
     */
    public void resetAuthentications() {
        if (authenticationsFailed) {
            myAuthentications.clear();
            authenticationsFailed = false;
        }
    }

    /**
     * Gets a authentication (username, password) for a give SiteNode. For
     * getting an authentication AuthenticationManager maintains all the
     * authentications used during its life time. If previously used
     * authentication does not succeed or all the authentications are tried
     * to use, a new authentication is asked from the user through gui. The
     * user has 3 times to provide correct authentication. If the authentication
     * is not given in 3 iterations this will return null.
     *
     * @param currentAuthentication authentication that has been tried to use to
     * authentication with the given SiteNode
     * @param target SiteNode for which authentication should be established
     */
    public Authentication getAuthentication(Authentication currentAuthentication, SiteNode target) {
        if (myAuthentications.size() == 0) {
            Authentication newAuth = requestAuthenticationData();
            if (newAuth != null) {
                myAuthentications.add(newAuth);
            }
            return newAuth;
        } else if (currentAuthentication == null && myAuthentications.size() > 0) {
            return myAuthentications.get(FIRST_TRY);
        } else if (currentAuthentication != null && myAuthentications.size() > 0) {
            int index = myAuthentications.indexOf(currentAuthentication);
            if (index < 0) {
                return myAuthentications.get(FIRST_TRY);
            } else if (index + 1 < myAuthentications.size()) {
                return myAuthentications.get(index + 1);
            } else if (index + 1 < LAST_TRY) {
                // information that authentication has failed
                UserInterface ui = (UserInterface) PoseidonRuntime.getRuntime().getService(UserInterface.class);
                PStaticDialogs.showInformationDialog(ui.getFrame(),
                        myRB.getString("UserAuthentication.Title_Text"),
                        myRB.getString("UserAuthentication.Error.Title"),
                        MessageFormat.format(
                        myRB.getString("UserAuthentication.Error.Text"),
                        target.getIPAddress()),
                        null,
                        new Action[] {
                    PStaticDialogs.getEmptyAction(
                    myRB.getString("UserAuthentication.Close.Text"),
                    (char) myRB.getMnemonic("UserAuthentication.Close.Mnemonic"))
                });
                Authentication newAuth = requestAuthenticationData();
                if (newAuth != null && !myAuthentications.contains(newAuth)) {
                    myAuthentications.add(newAuth);
                }
                return newAuth;
            }
        }
        authenticationsFailed = true;
        return null;
    }

    private Authentication requestAuthenticationData() {
        UserAuthenticationModel model = new UserAuthenticationModel();
        UserAuthenticationController controller = new UserAuthenticationController(model);
        controller.setVisible(true);
        return model.getAuthentication();
    }


    public void start() {
    }

    public void stop() {
    }
}
