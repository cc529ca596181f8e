// Stand-in for ksoap2's org.ksoap2.transport.HttpTransportSE (no registry serves ksoap2): only what the app uses.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;

/**
 * Posts a SOAP envelope over HttpURLConnection (http or https) and parses the reply into
 * envelope.bodyIn. A non-2xx reply that carries SOAP XML (a fault) is parsed as well; any other
 * non-2xx reply throws HttpResponseException. I/O errors pass through.
 */
public class HttpTransportSE {
    private final String url;
    private final int timeout;

    public boolean debug;
    public String requestDump;
    public String responseDump;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        call(soapAction, envelope, null);
    }

    public void call(String soapAction, SoapEnvelope envelope, List<HeaderProperty> headers) throws IOException {
        String requestXml = envelope.createRequestXml();
        byte[] request = requestXml.getBytes(StandardCharsets.UTF_8);
        requestDump = debug ? requestXml : null;
        responseDump = null;

        // ksoap2's own HttpTransportSE also sends a User-Agent and an Accept-Encoding: gzip header
        // and unzips gzip replies. This stub sends only the content-type and SOAPAction headers
        // plus those passed in, and it reads replies unzipped.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        if (envelope.version == SoapEnvelope.VER12) {
            connection.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8;action=\"" + soapAction + "\"");
        } else {
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setRequestProperty("SOAPAction", soapAction);
        }
        if (headers != null) {
            for (HeaderProperty header : headers) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        connection.setFixedLengthStreamingMode(request.length);
        try {
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request);
            }
            int status = connection.getResponseCode();
            boolean success = status >= 200 && status < 300;
            byte[] response = readAll(success ? connection.getInputStream() : connection.getErrorStream());
            if (debug) {
                responseDump = new String(response, StandardCharsets.UTF_8);
            }
            String contentType = connection.getContentType();
            if (!success && (response.length == 0 || contentType == null || !contentType.contains("xml"))) {
                throw new HttpResponseException("HTTP request failed, HTTP status: " + status);
            }
            envelope.parse(new ByteArrayInputStream(response));
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                byte[] buffer = new byte[8192];
                for (int n = stream.read(buffer); n != -1; n = stream.read(buffer)) {
                    out.write(buffer, 0, n);
                }
            }
        }
        return out.toByteArray();
    }
}
