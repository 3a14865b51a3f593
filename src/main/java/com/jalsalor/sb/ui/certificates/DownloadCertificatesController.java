/*
 * A certificate controller that opens a dialog for downloading certificates to a BTS. The
 * constructor fills a property map that enables only the NE tab, turns off CRL support and NE
 * certificate display, and turns on PKCS12 format support. It then builds the dialog on the
 * runtime's main frame, titles it from this class's resource bundle and shows it. sendCertificate
 * passes the two certificates and the bytes to a new DownloadCertificatesModel and schedules this
 * controller's destruction. The static gate changes several branches when it is nonzero.
 */
package com.jalsalor.sb.ui.certificates;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.mvc.View;
import com.nokia.em.poseidon.gui.certificate.CertificateController;
import com.nokia.em.poseidon.gui.certificate.CertificateDialog;
import com.nokia.em.poseidon.gui.certificate.CertificateUIFactory$PROPERTY;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkModel;

import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class DownloadCertificatesController extends CertificateController
{
    /**
     * When nonzero, getProperty returns the NE_NAME constant for every property, and the null and
     * destroyed checks in setVisible and destroyWithOutCheck are skipped; the constructor also
     * increments NetworkModel.instanceCount.
     */
    public static int gate;
    private static final String[] strings;
    
    static {
        final String[] strings2 = new String[3];
        strings2[0] = "BTS";
        strings2[1] = "DownloadCertificates.Title_Text";
        strings2[2] = "BTS";
        strings = strings2;
    }
    
    // XOR-decodes an obfuscated string constant with a five-value key
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[index] = (char)(chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
    
    public DownloadCertificatesController() {
        super();
        final int gate = DownloadCertificatesController.gate;
        // The properties are stored before the dialog that receives this controller is created.
        this.setProperties(this.buildProperties());
        final UserInterface userInterface = (UserInterface)PoseidonRuntime.getRuntime().getService(UserInterface.class);
        final JFrame frame = userInterface.getFrame();
        final CertificateDialog certificateDialog = new CertificateDialog(this, frame);
        // The title is looked up with the key in strings[1].
        certificateDialog.setTitle(I18n.getI18n().getBundle(this.getClass()).getString(DownloadCertificatesController.strings[1]));
        this.setView(certificateDialog);
        // This runs after setView, so setVisible finds a non-null view.
        this.setVisible(true);
        if (gate != 0) {
            NetworkModel.instanceCount = NetworkModel.instanceCount + 1;
        }
    }
    
    @Override
    public Object getProperty(final CertificateUIFactory$PROPERTY certificateUIFactory$PROPERTY) {
        if (DownloadCertificatesController.gate == 0) {
            // With gate zero, NE_NAME is answered from strings[2] instead of the superclass, and
            // every other property is delegated.
            if (CertificateUIFactory$PROPERTY.NE_NAME.equals(certificateUIFactory$PROPERTY)) {
                return DownloadCertificatesController.strings[2];
            }
            return super.getProperty(certificateUIFactory$PROPERTY);
        }
        return CertificateUIFactory$PROPERTY.NE_NAME;
    }
    
    protected void sendCertificate(final X509Certificate x509Certificate, final X509Certificate x509Certificate2, final byte[] array) {
        // The byte array is passed first, ahead of the two certificates, in this model's argument
        // order.
        new DownloadCertificatesModel().sendCertificates(array, x509Certificate, x509Certificate2);
        // destroy is queued on the Swing event thread, so it runs after this method has returned.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                DownloadCertificatesController.this.destroy();
            }
        });
    }
    
    public void setVisible(final boolean b) {
        final View view = this.getView();
        // A missing view is ignored here instead of calling setVisible on null.
        if (DownloadCertificatesController.gate == 0 && view == null) {
            return;
        }
        this.getView().setVisible(b);
    }
    
    protected void destroyWithOutCheck() {
        final int gate = DownloadCertificatesController.gate;
        // An already destroyed controller returns early, so its view is not disposed twice.
        if (gate == 0 && this.isDestroyed()) {
            return;
        }
        if (gate == 0 && this.getView() != null) {
            this.getView().dispose();
        }
        // doDestroy runs on every path that gets past the early return.
        this.doDestroy();
    }
    
    private Map<CertificateUIFactory$PROPERTY, Object> buildProperties() {
        ((SiteNode)((NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class)).getSelectedSites().get(0)).getBTSType();
        final Map<CertificateUIFactory$PROPERTY, Object> properties = new HashMap<CertificateUIFactory$PROPERTY, Object>();
        properties.put(CertificateUIFactory$PROPERTY.EM_TAB, false);
        properties.put(CertificateUIFactory$PROPERTY.CMP_TAB, false);
        properties.put(CertificateUIFactory$PROPERTY.NE_TAB, true);
        properties.put(CertificateUIFactory$PROPERTY.CRL_SUPPORT, false);
        properties.put(CertificateUIFactory$PROPERTY.SHOW_NE_CERTIFICATES, false);
        // The NE name comes from strings[0].
        properties.put(CertificateUIFactory$PROPERTY.NE_NAME, DownloadCertificatesController.strings[0]);
        properties.put(CertificateUIFactory$PROPERTY.PKCS12_FORMAT_SUPPORT, true);
        properties.put(CertificateUIFactory$PROPERTY.HELP_ID, "");
        return properties;
    }
}
