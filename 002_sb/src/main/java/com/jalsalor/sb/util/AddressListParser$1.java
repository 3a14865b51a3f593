/*
 * Runnable that the parser posts to the Swing event thread when an address list could not be
 * loaded and the user did not cancel authentication. It shows an error dialog whose title and two
 * message lines come from the parser's bundle, and whose two buttons take their labels and
 * mnemonics from this class's own bundle. Choosing the first button runs the registered properties
 * action, so the user can change the list location; any other choice does nothing.
 */
package com.jalsalor.sb.util;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.gui.common.PStaticDialogs;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.services.ui.action.ActionRegistry;
import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.impl.PropertiesAction;

import javax.swing.Action;
import javax.swing.JOptionPane;

class AddressListParser$1 implements Runnable
{

    /**
     * Kept only so run can reach the parser's resource bundle through
     * AddressListParser.getResourceBundle.
     */
    final AddressListParser parser;

    public void run()
    {
        String text1 = AddressListParser.getResourceBundle(parser).getString(stringTable[4]);
        String text2 = AddressListParser.getResourceBundle(parser).getString(stringTable[3]);
        String text3 = AddressListParser.getResourceBundle(parser).getString(stringTable[1]);
        Action cancelAction = PStaticDialogs.getEmptyAction(I18n.getI18n().getBundle(getClass()).getString(stringTable[6]), (char) I18n.getI18n().getBundle(getClass()).getMnemonic(stringTable[0]));
        Action openPropertysAction = PStaticDialogs.getEmptyAction(I18n.getI18n().getBundle(getClass()).getString(stringTable[5]), (char) I18n.getI18n().getBundle(getClass()).getMnemonic(stringTable[2]));
        // The options are Action objects, and showOptionDialog returns the index of the chosen
        // one, with cancelAction preselected. Index 0, the properties button, equals YES_OPTION.
        // Index 1 and CLOSED_OPTION (-1, dialog closed by the window frame) skip the branch below.
        int result = JOptionPane.showOptionDialog(((UserInterface)PoseidonRuntime.getRuntime().getService(UserInterface.class)).getFrame().getContentPane(), new Object[]
                    {
                        text2, text3
                    }, text1, JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, new Action[]
                    {
                        openPropertysAction, cancelAction
                    }, cancelAction);
        if (result == JOptionPane.YES_OPTION)
        {
            // The registry is looked up by the action's class, and the cast assumes that entry is
            // an SBAction; its executable runs here on the event thread.
            SBAction action = (SBAction) ActionRegistry.getInstance().get(PropertiesAction.class);
            action.getExecutable().execute();
        }
    }

    AddressListParser$1(AddressListParser parser1)
    {
        parser = parser1;
    }

    // the strings are stored encoded and decoded when the class is loaded
    private static final String[] stringTable;

    static
    {
        String[] encoded =
        {
            "", "", "", "", "", "", ""
        };
        stringTable = new String[encoded.length];
        // Each entry is decoded once at class load, and run then reads the results by index.
        for (int i = 0; i < encoded.length; i++)
        {
            stringTable[i] = decode(encoded[i]);
        }
    }

    /**
     * XORs each character with a key picked by its position modulo 5, so the five keys repeat
     * every five characters. The result is interned, and an empty input gives an empty result.
     */
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
