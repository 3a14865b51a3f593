/*
 * Wraps an error code and a result value in a RAMLResponse document and parses it with the JDK DOM
 * parser. The root element goes to RamlResponseParser, whose isOkResponse and getErrorMessage are
 * checked for accepted, refused and unreadable answers. Another test encodes a certificate
 * resource to PEM with RamlUtilities and reads the PEM back.
 */
package com.jalsalor.sb.frameworks.certificates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Node;

/**
 * The site's RAML answer to a certificate command, and the PEM form of the certificates sent.
 */
public class RamlResponseParserTest {

    /**
     * The result is inserted unescaped into the newValue of the CERTH object's result parameter,
     * so callers pass either CDATA or entity-escaped markup.
     */
    private static RamlResponseParser parse(String errorCode, String result) throws Exception {
        String raml = "<RAMLResponse><_errorCode>" + errorCode + "</_errorCode><_errorText/><managedObject class=\"CERTH\">"
                + "<parameter><parameterName>result</parameterName><newValue>" + result + "</newValue></parameter>"
                + "</managedObject></RAMLResponse>";
        Node node = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(raml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        return new RamlResponseParser(node);
    }

    /**
     * The CDATA wrapper makes the msgml message reach newValue as text, not as child elements.
     */
    private static String message(String status, String details) {
        return "<![CDATA[ <msgml><message name=\"InstallCertificatesResult\"><p name=\"status\">" + status
                + "</p><p name=\"details\">" + details + "</p></message></msgml> ]]>";
    }

    @Test
    public void okAnswerIsOk() throws Exception {
        // An empty error code with status OK is the accepted case here.
        assertTrue(parse("", message("OK", "Certificate installed for CN=BTS-101")).isOkResponse());
    }

    @Test
    public void failedAnswersAreNotOk() throws Exception {
        RamlResponseParser refused = parse("1", message("NOK", "CERTH:install:no valid NE certificate"));
        assertFalse(refused.isOkResponse());
        // The error message is the details with the "CERTH:install:" prefix removed.
        assertEquals("no valid NE certificate", refused.getErrorMessage());
        // A non-empty error code fails the answer even when the message status is OK.
        assertFalse(parse("7", message("OK", "")).isOkResponse());
        // The escaped empty msgml has no message, so there is neither an OK status nor an error
        // message.
        RamlResponseParser noMessage = parse("", "&lt;msgml/&gt;");
        assertFalse(noMessage.isOkResponse());
        assertNull(noMessage.getErrorMessage());
        // Text that is not XML inside the CDATA makes the answer fail without an exception.
        assertFalse(parse("", "<![CDATA[not xml]]>").isOkResponse());
    }

    @Test
    public void pemFormOfACertificateReadsBack() throws Exception {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        X509Certificate certificate;
        try (InputStream in = getClass().getResourceAsStream("/certificates/ne.pem")) {
            certificate = (X509Certificate) factory.generateCertificate(in);
        }
        String pem = RamlUtilities.encodeCertificateToPemFormat(certificate);
        // The PEM opens and closes with the standard armour lines, with no newline after the end
        // line.
        assertTrue(pem, pem.startsWith("-----BEGIN CERTIFICATE-----\n") && pem.endsWith("\n-----END CERTIFICATE-----"));
        // Every line, armour included, fits the 64-character PEM line width.
        for (String line : pem.split("\n")) {
            assertTrue(line, line.length() <= 64);
        }
        // Decoding the PEM must give a certificate equal to the original, so the encoding loses
        // nothing.
        assertEquals(certificate, factory.generateCertificate(new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII))));
    }
}
