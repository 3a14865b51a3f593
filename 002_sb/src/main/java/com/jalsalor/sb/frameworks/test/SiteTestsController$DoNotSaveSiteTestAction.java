/*
 * Swing action for the site-test question dialog that starts the site tests through the runtime's
 * NetworkModel service with a null path instead of a chosen folder. The constructor takes its
 * label and mnemonic from the owning controller's bundle via getBundle3, using keys held in
 * strings, which the static block fills before any instance exists.
 */
package com.jalsalor.sb.frameworks.test;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.jalsalor.sb.frameworks.network.NetworkModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class SiteTestsController$DoNotSaveSiteTestAction extends AbstractAction {
    public SiteTestsController$DoNotSaveSiteTestAction(SiteTestsController controller) {
        this.controller = controller;
        putValue(strings[2], SiteTestsController.getBundle3(controller).getString(strings[1]));
        // The mnemonic is boxed as an Integer because action property values are stored as
        // objects.
        putValue(strings[0], new Integer(SiteTestsController.getBundle3(controller).getMnemonic(strings[3])));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ((NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class)).runSiteTests(null);
    }

    final SiteTestsController controller;

    // Decodes a masked string constant into strings[i].
    private static void decrypt(int i, String s) {
        char ac[] = s.toCharArray();

        for (int k = 0; k < ac.length; k++) {
            // The XOR key cycles through five values by character position.
            switch (k % 5) {
            case 0:
                ac[k] = (char) (ac[k] ^ 0x34);
                break;

            case 1:
                ac[k] = (char) (ac[k] ^ 0x24);
                break;

            case 2:
                ac[k] = (char) (ac[k] ^ 0x4d);
                break;

            case 3:
                ac[k] = (char) (ac[k] ^ 0x60);
                break;

            default:
                ac[k] = (char) (ac[k] ^ 0x46);
                break;
            }
        }

        // Interning makes each decoded value share the canonical pooled String instance.
        strings[i] = (new String(ac)).intern();
    }

    private static final String strings[] = new String[4];

    static {
        decrypt(0, "");
        decrypt(1, "");
        decrypt(2, "");
        decrypt(3, "");
    }
}
