/*
 * Dialog button action that, when pressed, resets the network model found through the runtime
 * service lookup. Its label and mnemonic come from the owning controller's resource bundle at
 * construction time.
 */
package com.jalsalor.sb.ui.reset;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.jalsalor.sb.frameworks.network.NetworkModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ResetSiteController$ResetAction
extends AbstractAction
{
  // Encoded text table, decoded once when the class is loaded
  private static final String[] TEXTS = { "ResetSite.Reset_Text", MNEMONIC_KEY, "ResetSite.Reset_Mnemonic", NAME };

  /**
   * Needs the controller's bundle to be loaded, because both values are read from it through the
   * package-level accessor.
   */
  public ResetSiteController$ResetAction(ResetSiteController controller)
  {
    // Stored under the Action NAME key, so the button shows the localized reset text.
    putValue(

      TEXTS[3], ResetSiteController.getBundle(controller).getString(
      TEXTS[0]));

    // The bundle's mnemonic is boxed into an Integer under MNEMONIC_KEY.
    putValue(

      TEXTS[1], new Integer(ResetSiteController.getBundle(controller)
      .getMnemonic(
      TEXTS[2])));

    if (NetworkModel.instanceCount != 0)
    {
      ResetSiteController.resetPending = (!ResetSiteController.resetPending);
    }
  }

  /**
   * The network model is looked up on each press rather than kept, so whichever instance the
   * runtime holds at that moment is reset.
   */
  public void actionPerformed(ActionEvent e)
  {
    NetworkModel networkModel = 
      (NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class);
    networkModel.reset();
  }

  // XORs each character with a five-step key; the first character is always processed
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    int i = 0;
    do
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 40;
          break;
        case 1:
          key = 33;
          break;
        case 2:
          key = 64;
          break;
        case 3:
          key = 42;
          break;
        default:
          key = 37;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }
}
