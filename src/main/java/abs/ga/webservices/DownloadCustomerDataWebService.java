/*
 * Runs one of four customer download operations as a SOAP 1.2 call on a background thread and
 * turns the reply into a GAResponse. A caller builds the request with createRequest(appVersion,
 * webUserId, customerId) and passes it to execute. performTaskInBackground sends it, repeats the
 * call once after an EOF or socket error, and then parses the body inside a database transaction.
 * The parsed result travels through the gaResponse field, which the transaction callback fills and
 * parseSOAPResponse returns. The progress dialog is shown and dismissed through the tracker
 * callbacks that the base class calls before and after the work.
 */
package abs.ga.webservices;

import abs.ga.GaLog;
import abs.ga.GarmentAssistantApp;
import abs.ga.dao.GAResponse;
import abs.ga.db.DatabaseHelper;
import abs.ga.util.Utils;
import abs.ga.webservice.AbstractProgressableAsyncTask;
import abs.ga.webservices.rest.SSLConnection;
import abs.ga.webservice.WebServiceBasic;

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

public class DownloadCustomerDataWebService extends AbstractProgressableAsyncTask<SoapObject, GAResponse> {
    private static final String TAG = DownloadCustomerDataWebService.class.getName();

    public static final String OPERATION_RETRIEVE_CUSTOMERS = "refreshCustomersDataGA";
    public static final String OPERATION_RETRIEVE_UI = "customerRetrieveUIDataGA";
    public static final String OPERATION_RETRIEVE_PRODUCTS= "customerRetrieveProductsDataGA";
    public static final String OPERATION_RETRIEVE_LOCKERS = "customerRetrieveLockerDataGA";

    private GAResponse gaResponse;

    /**
     * The operation name becomes wsMethodName. A name outside the four constants gets a request
     * with no arguments, and parsing is then skipped. gaResponse stays null, so the task ends in
     * onTaskFailed(null).
     */
    public DownloadCustomerDataWebService(Context context, String operationName) {
        super(operationName, context);
        this.requesterContext = context;
    }

    public SoapObject createRequest(String appVersion, long webUserId, long customerId) {
        SoapObject request = new SoapObject(WebServiceBasic.WS_NAMESPACE, wsMethodName);

        // The three per-customer operations send appVersion, webUserId and customerId as arg1 to
        // arg3. The customer list refresh sends only the first two, so customerId is ignored
        // there. Calling equals on wsMethodName needs a non-null operation name.
        if(wsMethodName.equals(OPERATION_RETRIEVE_UI) || wsMethodName.equals(OPERATION_RETRIEVE_PRODUCTS) || wsMethodName.equals(OPERATION_RETRIEVE_LOCKERS)) {
            request.addProperty("arg1", appVersion);
            request.addProperty("arg2", webUserId);
            request.addProperty("arg3", customerId);
        }

        if(wsMethodName.equals(OPERATION_RETRIEVE_CUSTOMERS)) {
            request.addProperty("arg1", appVersion);
            request.addProperty("arg2", webUserId);
        }

        return request;
    }

    @Override
    protected GAResponse performTaskInBackground(SoapObject soapObject) throws Exception {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);

        envelope.setOutputSoapObject(soapObject);
        envelope.implicitTypes = true;
        SSLConnection.installSocketFactory();

        // WS_TIMEOUT applies here; the login task uses the shorter WS_LOGIN_TIMEOUT.
        HttpTransportSE androidHttpTransport = new HttpTransportSE(GarmentAssistantApp.getWsdlUrl(), WebServiceBasic.WS_TIMEOUT);
        androidHttpTransport.debug = true;
        GaLog.d(TAG, "Start TIME of web service CALL: " + Utils.getTsLong());

        List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
        // The same header list goes with the first call and with the repeated call.
        headerList.add(new HeaderProperty("Connection", "close"));

        // After an EOFException or a SocketException the call runs once more with the same
        // envelope. If that second call fails, the exception propagates, and doInBackground stores
        // it as the exception passed to onTaskFailed.
        try {
            androidHttpTransport.call(WebServiceBasic.WS_NAMESPACE + wsMethodName, envelope, headerList);
        } catch (EOFException e) { // invoke again
            androidHttpTransport.call(WebServiceBasic.WS_NAMESPACE + wsMethodName, envelope, headerList);
        } catch (SocketException e2) { // invoke again
            androidHttpTransport.call(WebServiceBasic.WS_NAMESPACE + wsMethodName, envelope, headerList);
        }
        GaLog.d(TAG, "END TIME of web service CALL - TRANSFER TIME: " + Utils.getTsLong());

        GaLog.d(TAG, "HTTP REQUEST:\n" + androidHttpTransport.requestDump);
        GaLog.d(TAG, "HTTP RESPONSE:\n" + androidHttpTransport.responseDump);

        // A SoapObject body is parsed. A SoapFault becomes an Exception that carries the fault
        // message, which leads to onTaskFailed. Any other body, null included, gives a null
        // result, which the base class also reports as a failure with a null exception.
        GAResponse gaResponse;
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
        // The value returned by callInTransaction is discarded. The result comes back through the
        // gaResponse field that the callback sets. An exception from the callback propagates out
        // of this method and fails the task.
        TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), () -> parseSOAPResponseCall(soapObject));

        return gaResponse;
    }

    private Void parseSOAPResponseCall(SoapObject soapObject) {
        // When the operation is not one of the four, the field is left unassigned and keeps its
        // initial null.
        if(isOperationValid()) {
            gaResponse = GAResponse.getDTOFromSoap(soapObject, wsMethodName);
        }

        return null;
    }


    private boolean isOperationValid() {
        // Each comparison calls equals on the constant, so a null wsMethodName gives false here
        // instead of throwing.
        return OPERATION_RETRIEVE_UI.equals(wsMethodName) || OPERATION_RETRIEVE_PRODUCTS.equals(wsMethodName) ||
                OPERATION_RETRIEVE_LOCKERS.equals(wsMethodName) || OPERATION_RETRIEVE_CUSTOMERS.equals(wsMethodName);
    }

    @Override
    public void onStartProgress() {
        // Runs from onPreExecute on the UI thread, before any background work starts.
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    public void onStopProgress() {
        // An exception from dismiss is logged here instead of escaping onPostExecute, so the
        // completion listener is still notified. The catch block can only be reached when
        // progressDialog is non-null, so its getContext call has a dialog to read from.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            GaLog.e(TAG, "Error on onStartProgress" + e.getMessage() + (progressDialog.getContext() != null ? progressDialog.getContext().toString() : "Context NULL"));
        }
    }
}
