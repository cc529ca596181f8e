// Stand-in for ksoap2's org.ksoap2.SoapFault (no registry serves ksoap2): only what the app uses.
package org.ksoap2;

import java.io.IOException;

/**
 * A SOAP Fault from the server; the message is the fault's reason text (1.2) or faultstring (1.1).
 */
public class SoapFault extends IOException {

    public SoapFault(String message) {
        super(message);
    }
}
