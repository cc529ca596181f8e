/*
 * Logs a web user in through a single SOAP 1.2 call and parses the reply into a GAResponse inside
 * a database transaction. The caller builds the request with createRequest(username, retrievalKey,
 * password), which encrypts the password and adds the device id, and then executes the task with
 * that request. The rest follows the customer download flow: one repeat after an EOF or socket
 * error, faults turned into exceptions, and the progress dialog driven by the tracker callbacks.
 * This call uses the shorter login timeout.
 */
package abs.ga.webservices;

import abs.ga.GaLog;
import abs.ga.GarmentAssistantApp;
import abs.ga.dao.GAResponse;
import abs.ga.db.DatabaseHelper;
import abs.ga.util.ABSCrypto;
import abs.ga.util.Utils;
import abs.ga.webservice.AbstractProgressableAsyncTask;
import abs.ga.webservices.rest.SSLConnection;
import abs.ga.webservice.WebServiceBasic;

import android.app.Activity;
import android.content.Context;

import com.j256.ormlite.misc.TransactionManager;

import java.io.EOFException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class DownloadLoginDataWebService extends
        AbstractProgressableAsyncTask<SoapObject, GAResponse> {
    private static final String TAG = DownloadLoginDataWebService.class
            .getName();

    public final static String OPERATION_LOGIN_WEB_USER = "loginWebUserAndRetrieveDataGA";
    /**
     * Passed to getDTOFromSoap as the response name. Its value is the same as the operation name.
     */
    private final static String OPERATION_LOGIN_WEB_USER_RESPONSE = "loginWebUserAndRetrieveDataGA";

    /**
     * Kept as its own field so that createRequest can cast it to Activity for the device id. A
     * Context that is not an Activity makes createRequest throw ClassCastException.
     */
    private final Context sourceActivity;

    private GAResponse gaResponse;

    /*** CONSTRUCTOR ***/
    public DownloadLoginDataWebService(Context sourceActivity) {
        super(OPERATION_LOGIN_WEB_USER, sourceActivity);

        this.sourceActivity = sourceActivity;
        this.requesterContext = sourceActivity;
    }

    /*** CODE ***/

    public SoapObject createRequest(String webUsername, String retrievalKey,
                                    String password) throws Exception {
        SoapObject request = new SoapObject(WebServiceBasic.WS_NAMESPACE,
                wsMethodName);

        // The arguments are positional: username, retrieval key, encrypted password, device id, in
        // that order.
        request.addProperty("arg1", webUsername);
        request.addProperty("arg2", retrievalKey);
        request.addProperty("arg3", ABSCrypto.encryptPassword(password));
        request.addProperty("arg4", Utils.getDeviceId((Activity) this.sourceActivity));

        return request;
    }

    @Override
    protected GAResponse performTaskInBackground(SoapObject soapObject) throws Exception {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
        envelope.setOutputSoapObject(soapObject);
        envelope.implicitTypes = true;
        SSLConnection.installSocketFactory();

        // WS_LOGIN_TIMEOUT is used here instead of the general WS_TIMEOUT.
        HttpTransportSE androidHttpTransport = new HttpTransportSE(GarmentAssistantApp.getWsdlUrl(), WebServiceBasic.WS_LOGIN_TIMEOUT);
        androidHttpTransport.debug = true;
        GaLog.d(TAG, "Start TIME of web service CALL: " + Utils.getTsLong());

        List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
        headerList.add(new HeaderProperty("Connection", "close"));

        // The first EOFException or SocketException triggers one more identical call. If the
        // second call fails, the exception propagates and doInBackground reports it to
        // onTaskFailed.
        try {
            androidHttpTransport.call(WebServiceBasic.WS_NAMESPACE + this.wsMethodName, envelope,
                    headerList);
        } catch (EOFException e) { // invoke again
            androidHttpTransport.call(WebServiceBasic.WS_NAMESPACE + this.wsMethodName, envelope, headerList);
        } catch (SocketException e2) { // invoke again
            androidHttpTransport.call(WebServiceBasic.WS_NAMESPACE + this.wsMethodName, envelope, headerList);
        }
        GaLog.d(TAG, "END TIME of web service CALL - TRANSFER TIME: " + Utils.getTsLong());

        // the request dump carries the user's credentials, so it is not logged
        GaLog.d(TAG, "HTTP RESPONSE:\n" + androidHttpTransport.responseDump);

        GAResponse gaResponse;
        // A SoapObject body is parsed, and a SoapFault is rethrown with its message. Any other
        // body gives null, which the base class treats as a failure with a null exception.
        if (envelope.bodyIn instanceof SoapObject) {
            SoapObject resSoap = (SoapObject) envelope.bodyIn;

            GaLog.d(TAG, "Start TIME of parsing + saving DATA in DB" + Utils.getTsLong());
            gaResponse = parseSOAPResponse(resSoap);
            GaLog.d(TAG, "End TIME of parsing + saving DATA in DB" + Utils.getTsLong());

        } else if(envelope.bodyIn instanceof SoapFault) {
            SoapFault sf = (SoapFault) envelope.bodyIn;
            throw new Exception(sf.getMessage());
        } else {
            gaResponse = null;
        }

        return gaResponse;
    }

    private GAResponse parseSOAPResponse(final SoapObject soapObject) throws Exception {
        // The transaction's return value is dropped. The result reaches the caller through the
        // gaResponse field that the callback assigns.
        TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), () -> parseSOAPResponseCall(soapObject));

        return gaResponse;
    }

    private Void parseSOAPResponseCall(SoapObject soapObject) {

        // Unlike the customer download, no operation check comes first: the body is always parsed
        // with the fixed response name.
        gaResponse = GAResponse.getDTOFromSoap(soapObject, OPERATION_LOGIN_WEB_USER_RESPONSE);

        return null;
    }

    @Override
    public void onStartProgress() {
        // Called from onPreExecute on the UI thread before the login call begins.
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    public void onStopProgress() {
        // A failing dismiss is only logged, so onPostExecute still goes on to notify the listener.
        // progressDialog is non-null whenever the catch block runs.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            GaLog.e(TAG, "Error on onStartProgress" + e.getMessage() + (progressDialog.getContext() != null ? progressDialog.getContext().toString() : "Context NULL"));
        }
    }
}
