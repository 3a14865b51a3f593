package com.jalsalor.sb.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

class AddressListParser$2 implements HostnameVerifier
{

    final AddressListParser parser;

    public boolean verify(String string, SSLSession ssls)
    {
        // every host name is accepted
        return true;
    }

    AddressListParser$2(AddressListParser parser1)
    {
        parser = parser1;
    }
}
