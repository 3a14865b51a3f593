/*
 * Swing action for the site-test question dialog that hands control back to its controller, which
 * shows a folder browser and runs the tests on the chosen folder. Label and mnemonic come from the
 * controller's bundle through getBundle3, keyed by decoded constants in strings.
 */
package com.jalsalor.sb.frameworks.test;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class SiteTestsController$SiteTestAction extends AbstractAction {
    public SiteTestsController$SiteTestAction(SiteTestsController controller) {
        this.controller = controller;
        putValue(strings[0], SiteTestsController.getBundle3(controller).getString(strings[3]));
        putValue(strings[2], new Integer(SiteTestsController.getBundle3(controller).getMnemonic(strings[1])));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Goes through the static helper because browseAndRunTests is private to the controller.
        SiteTestsController.browseAndRunTestsFor(controller);
    }

    final SiteTestsController controller;

    // Decodes a masked string constant into strings[i].
    private static void decrypt(int i, String s) {
        char ac[] = s.toCharArray();

        for (int k = 0; k < ac.length; k++) {
            // Positions 3 and 4 use the same XOR key, so the five-position cycle has four distinct
            // keys.
            switch (k % 5) {
            case 0:
                ac[k] = (char) (ac[k] ^ 0x38);
                break;

            case 1:
                ac[k] = (char) (ac[k] ^ 0x6c);
                break;

            case 2:
                ac[k] = (char) (ac[k] ^ 0x7d);
                break;

            case 3:
                ac[k] = (char) (ac[k] ^ 0x69);
                break;

            default:
                ac[k] = (char) (ac[k] ^ 0x69);
                break;
            }
        }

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
