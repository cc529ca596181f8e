// Stand-in for ksoap2's org.ksoap2.SoapEnvelope (no registry serves ksoap2): only what the app uses.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

/**
 * A SOAP envelope of one version: bodyOut is written as the request, bodyIn holds the parsed reply.
 */
public abstract class SoapEnvelope {
    public static final int VER11 = 110;
    public static final int VER12 = 120;

    public static final String ENV11 = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENV12 = "http://www.w3.org/2003/05/soap-envelope";

    public Object bodyIn;
    public Object bodyOut;
    public int version;
    public String env;

    protected SoapEnvelope(int version) {
        this.version = version;
        this.env = version == VER12 ? ENV12 : ENV11;
    }

    /** The whole request document, written around bodyOut. */
    public abstract String createRequestXml();

    /** Reads a reply document and sets bodyIn. */
    public abstract void parse(InputStream in) throws IOException;
}
