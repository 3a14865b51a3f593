/*
 * Replacement of the Poseidon framework's certificate dialog: the user picks the NE certificate file and the CA
 * certificate file (X.509, PEM or DER) and, when PKCS12_FORMAT_SUPPORT is set, optionally a private key or PKCS#12
 * file. Send reads them and hands them to the controller's sendCertificate; a file that cannot be read is reported
 * and nothing is sent.
 */
package com.nokia.em.poseidon.gui.certificate;

import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.frameworks.mvc.swing.JDialogViewBase;
import com.nokia.em.poseidon.gui.common.PStaticDialogs;
import com.nokia.em.poseidon.gui.common.taskview.PTaskViewButtonBar;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class CertificateDialog extends JDialogViewBase {

    private final JTextField myNeCertificate = new JTextField(30);
    private final JTextField myCaCertificate = new JTextField(30);
    private final JTextField myKey = new JTextField(30);

    public CertificateDialog(Controller controller, Frame owner) {
        super(controller, owner);
        setModal(true);
        setTitle("Certificates");
        Object neName = getProperty(CertificateUIFactory$PROPERTY.NE_NAME);

        JPanel content = new JPanel(new MigLayout("insets 12", "[][grow,fill][]"));
        if (neName != null && neName.toString().length() > 0) {
            content.add(new JLabel("Certificates for " + neName), "span, wrap 12");
        }
        addFileRow(content, "NE certificate:", myNeCertificate);
        addFileRow(content, "CA certificate:", myCaCertificate);
        if (Boolean.TRUE.equals(getProperty(CertificateUIFactory$PROPERTY.PKCS12_FORMAT_SUPPORT))) {
            addFileRow(content, "Private key or PKCS#12 file (optional):", myKey);
        }

        JButton send = new JButton("Send");
        send.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                send();
            }
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                handleWindowClosing();
            }
        });
        content.add(new PTaskViewButtonBar(new AbstractButton[] { send, cancel }), "span, growx, gaptop 12");
        getRootPane().setDefaultButton(send);
        setContentPane(content);
        pack();
        setLocationRelativeTo(owner);
    }

    private Object getProperty(CertificateUIFactory$PROPERTY property) {
        return getController() instanceof CertificateController
                ? ((CertificateController) getController()).getProperty(property) : null;
    }

    private void addFileRow(JPanel content, String label, final JTextField field) {
        content.add(new JLabel(label));
        content.add(field);
        JButton browse = new JButton("Browse...");
        browse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = new JFileChooser(field.getText());
                if (chooser.showOpenDialog(CertificateDialog.this) == JFileChooser.APPROVE_OPTION) {
                    field.setText(chooser.getSelectedFile().getPath());
                }
            }
        });
        content.add(browse, "wrap");
    }

    private void send() {
        String path = null;
        try {
            path = myNeCertificate.getText().trim();
            X509Certificate neCertificate = readCertificate(path);
            path = myCaCertificate.getText().trim();
            X509Certificate caCertificate = readCertificate(path);
            path = myKey.getText().trim();
            byte[] key = path.length() == 0 ? null : Files.readAllBytes(new File(path).toPath());
            if (getController() instanceof CertificateController) {
                ((CertificateController) getController()).sendCertificate(neCertificate, caCertificate, key);
            }
        }
        catch (IOException | GeneralSecurityException | ClassCastException e) {
            PStaticDialogs.showErrorDialog(this, getTitle(), "Cannot read " + (path.length() == 0 ? "an empty path" : path),
                    String.valueOf(e.getMessage()), null);
        }
    }

    private static X509Certificate readCertificate(String path) throws IOException, GeneralSecurityException {
        try (InputStream in = new FileInputStream(path)) {
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
    }
}
