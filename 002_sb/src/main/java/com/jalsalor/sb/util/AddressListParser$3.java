/*
 * Runnable that makes the given authentication dialog visible. requestAuthentication hands it to
 * UIUtil.runAndWaitOnEDT and then reads the credentials from the model the controller was built
 * with.
 */
package com.jalsalor.sb.util;

import com.jalsalor.sb.ui.authentication.UserAuthenticationController;

class AddressListParser$3 implements Runnable
{

    public void run()
    {
        authenticationController.setVisible(true);
    }
    final UserAuthenticationController authenticationController;
    final AddressListParser parser;

    AddressListParser$3(AddressListParser parser1, UserAuthenticationController authenticationcontroller)
    {
        parser = parser1;
        authenticationController = authenticationcontroller;
    }
}
