package com.jalsalor.sb.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class AddressListParser$2 implements HostnameVerifier
{

    final AddressListParser parser;

    public boolean verify(String string, SSLSession ssls)
    {
        // asked only when the certificate does not name the host: the platform's verifier refuses it
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(string, ssls);
    }

    AddressListParser$2(AddressListParser parser1)
    {
        parser = parser1;
    }
}
