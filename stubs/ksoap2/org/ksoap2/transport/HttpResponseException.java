// Stand-in for ksoap2's org.ksoap2.transport.HttpResponseException (no registry serves ksoap2).
package org.ksoap2.transport;

import java.io.IOException;

/**
 * Thrown when the server answers with a non-2xx HTTP status and no SOAP XML body.
 */
public class HttpResponseException extends IOException {

    /**
     * Keeps no status code, unlike ksoap2's getStatusCode().
     */
    public HttpResponseException(String message) {
        super(message);
    }
}
