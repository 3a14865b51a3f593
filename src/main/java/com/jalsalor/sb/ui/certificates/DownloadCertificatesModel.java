package com.jalsalor.sb.ui.certificates;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.jalsalor.sb.frameworks.certificates.RamlUtilities;
import com.jalsalor.sb.frameworks.network.NetworkModel;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Builds the RAML command that installs the chosen certificates and sends it to the selected sites.
 */
public class DownloadCertificatesModel
{
    /**
     * @param keyData the private key or PKCS#12 data of the NE certificate, or null
     * @param neCertificate the NE certificate
     * @param caCertificate the CA certificate, or null
     */
    public void sendCertificates(byte[] keyData, X509Certificate neCertificate, X509Certificate caCertificate)
    {
        StringBuilder message = new StringBuilder("<msgml><message name=\"InstallCertificates\">");
        message.append("<p name=\"neCertificate\">").append(RamlUtilities.encodeCertificateToPemFormat(neCertificate)).append("</p>");
        if (caCertificate != null)
        {
            message.append("<p name=\"caCertificate\">").append(RamlUtilities.encodeCertificateToPemFormat(caCertificate)).append("</p>");
        }
        if (keyData != null)
        {
            message.append("<p name=\"keyData\">").append(Base64.getEncoder().encodeToString(keyData)).append("</p>");
        }
        message.append("</message></msgml>");
        String command = "<RAMLRequest><managedObject class=\"CERTH\" operation=\"update\"><parameter>"
                + "<parameterName>installCertificates</parameterName><newValue><![CDATA["
                + message + "]]></newValue></parameter></managedObject></RAMLRequest>";
        List<String> commands = new ArrayList<String>();
        commands.add(command);
        ((NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class)).sendCertificates(commands);
    }
}
