/*
 * Stand-in for the Poseidon host's help service. No help pages exist: the dialog names the application's help
 * set and the topic that was asked for.
 */
package com.nokia.em.poseidon.services.help;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.plugin.application.Application;
import com.nokia.em.poseidon.services.ui.UIUtil;

import java.awt.Window;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

public class PHelp {

    public void showHelp(final Window owner, String topic) {
        Application application = (Application) PoseidonRuntime.getRuntime().getObject(Application.class);
        Object helpSet = application == null ? null : application.getDescription().getProperty("helpSetName");
        final ResourceBundle bundle = I18n.getI18n().getBaseBundle();
        final String text = MessageFormat.format(bundle.getString("PHelp.Message_Text"), helpSet, topic);
        UIUtil.runAndWaitOnEDT(new Runnable() {
            public void run() {
                JOptionPane.showMessageDialog(owner, text, bundle.getString("PHelp.Title_Text"),
                        JOptionPane.INFORMATION_MESSAGE);
            }
        });
    }
}
