/*
 * Replacement of the Poseidon framework's certificate controller: holds the dialog's properties and its view, and
 * gets the chosen certificates through sendCertificate, which subclasses override.
 */
package com.nokia.em.poseidon.gui.certificate;

import com.nokia.em.poseidon.frameworks.mvc.ControllerBase;

import java.security.cert.X509Certificate;
import java.util.EnumMap;
import java.util.Map;

public class CertificateController extends ControllerBase {

    private final Map<CertificateUIFactory$PROPERTY, Object> myProperties =
            new EnumMap<CertificateUIFactory$PROPERTY, Object>(CertificateUIFactory$PROPERTY.class);
    private boolean myDestroyed;

    public Object getProperty(CertificateUIFactory$PROPERTY property) {
        return myProperties.get(property);
    }

    public void setProperties(Map<CertificateUIFactory$PROPERTY, Object> properties) {
        myProperties.putAll(properties);
    }

    public void setView(CertificateDialog dialog) {
        super.setView(dialog);
    }

    public CertificateDialog getView() {
        return (CertificateDialog) super.getView();
    }

    public void destroy() {
        destroyWithOutCheck();
    }

    protected void destroyWithOutCheck() {
        if (isDestroyed()) {
            return;
        }
        if (getView() != null) {
            getView().dispose();
        }
        doDestroy();
    }

    protected void doDestroy() {
        myDestroyed = true;
        super.doDestroy();
    }

    public boolean isDestroyed() {
        return myDestroyed;
    }

    /**
     * Called when the user sends: the NE certificate, the CA certificate and the content of the private key or
     * PKCS#12 file (null when none was chosen).
     */
    protected void sendCertificate(X509Certificate neCertificate, X509Certificate caCertificate, byte[] keyOrPkcs12) {
    }
}
