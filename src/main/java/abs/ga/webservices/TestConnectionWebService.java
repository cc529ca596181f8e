/*
 * Checks that a web service endpoint answers the testConnection SOAP method. The endpoint is
 * either the application's configured WSDL URL or an address built from the ip, port, path and
 * secure settings. These setters must be called before execute, because performTaskInBackground
 * reads the fields on the background thread when it builds the URL. The task's result is the
 * response's testConnectionResponse string, or the OK code when that property is absent.
 */
package abs.ga.webservices;

import abs.ga.GaLog;
import abs.ga.GarmentAssistantApp;
import abs.ga.webservice.AbstractProgressableAsyncTask;
import abs.ga.webservices.rest.SSLConnection;
import abs.ga.webservice.WebServiceBasic;

import android.content.Context;

import java.io.EOFException;
import java.net.SocketException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class TestConnectionWebService extends AbstractProgressableAsyncTask<SoapObject, String> {

    private static final String TAG = TestConnectionWebService.class.getName();

    //ip address of the given connection
    private String ipAddress;
    //port of the given connection
    private int portNo;
    //custom url path of the given connection
    private String customPath;
    //if the URL is secure or not (https)
    private boolean isSecure;

    /**
     * The method name is fixed to the testConnection operation.
     */
    public TestConnectionWebService(Context context) {
        super(WebServiceBasic.WS_TEST_CONNECTION,context);
    }

    @Override
    public SoapObject createRequest() {
        // The request carries no arguments.
        return new SoapObject(WebServiceBasic.WS_NAMESPACE, wsMethodName);
    }


    @Override
    protected String performTaskInBackground(SoapObject soapObject) throws Exception {
        String soapResult;
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
        envelope.setOutputSoapObject(soapObject);
        String wsdlPath;
        // A null ipAddress selects the configured URL, and the port, path and secure settings are
        // then ignored. An unset portNo stays 0 and appears as ":0" in the built URL.
        if (ipAddress != null) {
            wsdlPath = isSecure() ? "https://" : "http://";
            wsdlPath += ipAddress + ":" + portNo + "/" + (customPath == null || customPath.isEmpty() ? "absws4mobileapps" : customPath) + "/absws4mobile?wsdl";
        } else {
            wsdlPath = GarmentAssistantApp.getWsdlUrl();
        }

        // Removes every whitespace character, including characters inside the host or path, from
        // both the built URL and the configured URL.
        wsdlPath = wsdlPath.replaceAll("\\s+","");

        HttpTransportSE androidHttpTransport = new HttpTransportSE(wsdlPath, WebServiceBasic.WS_TIMEOUT_TEST);
        androidHttpTransport.debug = true;
        SSLConnection.installSocketFactory();

        // The call runs once more after an EOFException or a SocketException. Unlike the download
        // tasks, no header list is sent.
        try {
            androidHttpTransport.call(WebServiceBasic.WS_NAMESPACE + this.wsMethodName, envelope);
        } catch (EOFException | SocketException e) { // invoke again
            androidHttpTransport.call(WebServiceBasic.WS_NAMESPACE + this.wsMethodName, envelope);
        }

        GaLog.d(TAG, "HTTP REQUEST:\n" + androidHttpTransport.requestDump);
        GaLog.d(TAG, "HTTP RESPONSE:\n" + androidHttpTransport.responseDump);
        // A fault body becomes an exception for onTaskFailed. A body that is neither a SoapObject
        // nor a SoapFault gives a null result, which is also reported as a failure.
        if (envelope.bodyIn instanceof SoapObject) {
            SoapObject resSoap = (SoapObject) envelope.bodyIn;
            soapResult = parseSOAPResponse(resSoap);
        } else if(envelope.bodyIn instanceof SoapFault) {
            SoapFault sf = (SoapFault) envelope.bodyIn;
            throw new Exception(sf.getMessage());
        } else {
            soapResult = null;
        }

        return soapResult;
    }

    private String parseSOAPResponse(SoapObject soapObject) {

        // fall back to OK when the response carries no result
        if(soapObject.hasProperty("testConnectionResponse")) {
            return soapObject.getPrimitivePropertySafelyAsString("testConnectionResponse");
        }

        return ErrorCodes.CODE_OK;
    }

    @Override
    public void onStartProgress() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    public void onStopProgress() {
        // An exception from dismiss is logged so the listener is still called. The catch block
        // runs only with a non-null progressDialog.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            GaLog.e(TAG, "Error on onStartProgress" + e.getMessage() + (progressDialog.getContext() != null ? progressDialog.getContext().toString() : "Context NULL"));
        }
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public int getPortNo() {
        return portNo;
    }

    public void setPortNo(int portNo) {
        this.portNo = portNo;
    }

    public String getCustomPath() {
        return customPath;
    }

    public void setCustomPath(String customPath) {
        this.customPath = customPath;
    }

    public boolean isSecure() {
        return isSecure;
    }

    public void setSecure(boolean secure) {
        isSecure = secure;
    }
}
