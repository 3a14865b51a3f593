package com.jalsalor.sb.frameworks.certificates;

import java.security.cert.X509Certificate;

import java.util.Base64;

/**
 * Raml Commands Utilities
 */
public class RamlUtilities {

    /**
     * Convert the certificate into PEM form
     * @param cert certificate to be converted
     * @return PEM form of the provided certificate
     */
    public static String encodeCertificateToPemFormat(X509Certificate cert) {
        Base64.Encoder myB64 = Base64.getMimeEncoder(64, new byte[] {'\n'});
        StringBuffer buffer = new StringBuffer();
        String b64 = "";
        try {
            b64 = myB64.encodeToString(cert.getEncoded());
        } catch (Exception ex) {
            // will be returning b64="" we don't have PEM format at this stage.
            // Usually there shouldn't be any exceptions here.
        }
        buffer.append("-----BEGIN CERTIFICATE-----");
        buffer.append('\n');
        buffer.append(b64);
        buffer.append('\n');
        buffer.append("-----END CERTIFICATE-----");
        return buffer.toString();
    }

}
