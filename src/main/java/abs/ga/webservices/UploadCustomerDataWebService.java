/*
 * Sends scanned transactions to the server as one SOAP 1.2 call and turns the reply into a
 * GAResponse. createRequest builds the SoapObject that performTaskInBackground takes as its input,
 * first merging transactions that compare equal so each is sent once with all its id codes. The
 * call is retried once if the connection drops, and the reply body is parsed inside a database
 * transaction. The gaResponse field carries the parsed result out of that transaction.
 * onStartProgress and onStopProgress show and dismiss the inherited progress dialog when it
 * exists.
 */
package abs.ga.webservices;

import abs.ga.GaLog;
import abs.ga.GarmentAssistantApp;
import abs.ga.dao.GAResponse;
import abs.ga.dao.ScanTransaction;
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
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class UploadCustomerDataWebService extends AbstractProgressableAsyncTask<SoapObject, GAResponse> {

    private static final String TAG = UploadCustomerDataWebService.class.getCanonicalName();
    public static final String OPERATION_UPLOAD_SCANS = "uploadScansGA";

    /**
     * Set only inside the transaction callback, because a lambda cannot assign a local variable;
     * it stays null unless the method name is OPERATION_UPLOAD_SCANS.
     */
    private GAResponse gaResponse;

    public UploadCustomerDataWebService(final Context requesterContext, final String wsMethodName) {
        super(wsMethodName, requesterContext);
        this.requesterContext = requesterContext;
    }

    /**
     * Any other method name gives a request with no properties, and a null list gives an empty
     * upload request.
     */
    public SoapObject createRequest(List<ScanTransaction> transactions) {
        SoapObject request = new SoapObject(WebServiceBasic.WS_NAMESPACE, wsMethodName);

        if (wsMethodName.equals(OPERATION_UPLOAD_SCANS)) {
            // Merge equal transactions, joining their id codes with commas
            final ArrayList<ScanTransaction> uniqueTransactions = new ArrayList<>();
            if (transactions != null) {
                for (ScanTransaction transaction : transactions) {
                    boolean equalT = false;

                    for(ScanTransaction uniqueT : uniqueTransactions) {
                        // The loop does not break, so a transaction is appended to every unique
                        // entry it equals. The merged object is the caller's own first instance,
                        // so its id code changes in the input list. Example: A(id 1), B(id 2)
                        // equal to A, and C(id 3) give [A with "1,2", C with "3"].
                        if (uniqueT.equals(transaction)) {
                            uniqueT.setIdCode(uniqueT.getIdCode() + "," + transaction.getIdCode());
                            equalT = true;
                        }
                    }

                    if (!equalT) {
                        uniqueTransactions.add(transaction);
                    }
                }
            }

            if (transactions != null) {
                for (ScanTransaction transaction : uniqueTransactions) {
                    SoapObject ws2CustomerTransactionsData = new SoapObject();
                    // getCustomer() must be non-null here, or building the request throws.
                    ws2CustomerTransactionsData.addAttribute("CU", transaction.getCustomer().getCustomerId());
                    ws2CustomerTransactionsData.addAttribute("ID", transaction.getIdCode());
                    ws2CustomerTransactionsData.addAttribute("TT", transaction.getTransactionType());
                    ws2CustomerTransactionsData.addAttribute("TS", transaction.getScanTimestamp());

                    // Every unique transaction is added under the same property name "arg2", so
                    // the server gets a repeated element in order of first occurrence.
                    request.addProperty("arg2", ws2CustomerTransactionsData);
                }
            }
        }
        return request;
    }

    @Override
    protected GAResponse performTaskInBackground(SoapObject sObj) throws Exception {

        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER12);
        envelope.setOutputSoapObject(sObj);
        // Implicit types make ksoap2 write values without xsi:type attributes.
        envelope.implicitTypes = true;
        // Installed before the transport opens its connection, so this HTTPS call uses the shared
        // socket factory.
        SSLConnection.installSocketFactory();

        final HttpTransportSE httpTransportSe = new HttpTransportSE(GarmentAssistantApp.getWsdlUrl(), WebServiceBasic.WS_TIMEOUT);
        // Debug mode fills requestDump and responseDump, which are logged after the call.
        httpTransportSe.debug = true;

        GaLog.d(TAG, "Start TIME of web service CALL: " + Utils.getTsLong());

        List<HeaderProperty> headerList = new ArrayList<>();
        // Asks the server to close the connection after replying instead of keeping it open.
        headerList.add(new HeaderProperty("Connection", "close"));

        // Retry once when the connection drops
        try {
            // The same envelope is sent again on retry. A second EOF or socket error, or any other
            // exception on the first try, propagates to the caller.
            httpTransportSe.call(WebServiceBasic.WS_NAMESPACE + wsMethodName, envelope, headerList);
        } catch (EOFException exc) {
            httpTransportSe.call(WebServiceBasic.WS_NAMESPACE + wsMethodName, envelope, headerList);
        } catch (SocketException exc) {
            httpTransportSe.call(WebServiceBasic.WS_NAMESPACE + wsMethodName, envelope, headerList);
        }

        GaLog.d(TAG, "END TIME of web service CALL - TRANSFER TIME: " + Utils.getTsLong());

        GaLog.d(TAG, "HTTP REQUEST:\n" + httpTransportSe.requestDump);
        GaLog.d(TAG, "HTTP RESPONSE:\n" + httpTransportSe.responseDump);

        GAResponse response = null;
        // A body that is neither a SoapObject nor a SoapFault, such as null, leaves the result
        // null. A fault is rethrown as a plain Exception that carries only its message.
        if (envelope.bodyIn instanceof SoapObject) {
            SoapObject soap = (SoapObject) envelope.bodyIn;
            GaLog.d(TAG, "Start TIME of parsing + saving DATA in DB" + Utils.getTsLong());
            response = parseSOAPResponse(soap);
            GaLog.d(TAG, "End TIME of parsing + saving DATA in DB" + Utils.getTsLong());
        } else if (envelope.bodyIn instanceof SoapFault) {
            SoapFault soapFault = (SoapFault) envelope.bodyIn;
            throw new Exception(soapFault.getMessage());
        }
        return response;
    }

    private GAResponse parseSOAPResponse(final SoapObject soapResponse) throws Exception {
        // The callable runs in one database transaction. An exception thrown inside it rolls the
        // transaction back and propagates, so gaResponse is read only after a commit.
        TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), () -> parseSOAPResponseCall(soapResponse));
        return gaResponse;
    }

    /**
     * Returns Void so the method fits the Callable that callInTransaction expects.
     */
    private Void parseSOAPResponseCall(final SoapObject soapResponse) {
        if (OPERATION_UPLOAD_SCANS.equals(wsMethodName)) {
            gaResponse = GAResponse.getDTOFromSoap(soapResponse, OPERATION_UPLOAD_SCANS);
        }
        return null;
    }

    @Override
    public void onStartProgress() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    public void onStopProgress() {
        if (progressDialog != null) {
            // A dismiss that fails is logged with the dialog's context instead of ending the task
            // with an exception.
            try {
                progressDialog.dismiss();
            } catch (Exception exception) {
                GaLog.e(TAG, "Error on onStartProgress" + exception.getMessage() + (progressDialog.getContext() != null ? progressDialog.getContext().toString() : "Context NULL"));
            }
        }
    }
}
