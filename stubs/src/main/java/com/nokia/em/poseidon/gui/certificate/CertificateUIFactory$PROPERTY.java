/*
 * Replacement of the Poseidon framework's certificate dialog properties (the project imports the nested enum by its
 * binary name CertificateUIFactory$PROPERTY, so it is declared top-level under that name).
 */
package com.nokia.em.poseidon.gui.certificate;

public enum CertificateUIFactory$PROPERTY {
    NE_NAME, EM_TAB, CMP_TAB, NE_TAB, CRL_SUPPORT, SHOW_NE_CERTIFICATES, PKCS12_FORMAT_SUPPORT, HELP_ID
}
