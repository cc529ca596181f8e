/*
 * Base Retrofit callback that shows a progress dialog as soon as it is constructed and dismisses
 * it when the call ends either way. A successful response passes its body to onSuccessResponse. An
 * HTTP error status becomes a short toast picked by status code. A transport failure goes to
 * ErrorCodes unless the subclass asked to suppress it. It should therefore be built just as its
 * call is enqueued, with a context that can show a dialog.
 */
package abs.ga.webservices.rest;

import abs.ga.GarmentAssistantApp;
import abs.ga.R;
import abs.ga.customviews.MaterialProgressDialog;
import abs.ga.util.CustomToast;
import abs.ga.webservices.ErrorCodes;

import android.content.Context;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class AbsRetrofitCallback<T> implements Callback<T> {

    private final MaterialProgressDialog progressDialog;
    /**
     * Stays false with the two-argument constructor.
     */
    private boolean ignoreGeneralErrorMessage;

    protected AbsRetrofitCallback(final Context context, final String loadingMessage) {
        progressDialog = new MaterialProgressDialog(context, loadingMessage);
        progressDialog.show();
    }

    protected AbsRetrofitCallback(final Context context, final String loadingMessage, final boolean ignoreGeneralErrorMessage) {
        progressDialog = new MaterialProgressDialog(context, loadingMessage);
        this.ignoreGeneralErrorMessage = ignoreGeneralErrorMessage;
        progressDialog.show();
    }

    @Override
    public void onResponse(final Call<T> call, final Response<T> response) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Only 2xx codes reach the subclass, and the body passed on may be null for an empty
        // reply.
        if (response.isSuccessful()) {
            onSuccessResponse(response.body());
        } else {
            // Example: 401 shows the invalid-user message, 404 the connection-not-ok message, and
            // 500 the unexpected-error message. The ignore flag has no effect on these status
            // toasts.
            if (response.code() == 401) {
                CustomToast.showShort(GarmentAssistantApp.getContext(), R.string.CODE_LOGIN_INVALID_SYS_USER);
            } else if (response.code() == 404) {
                CustomToast.showShort(GarmentAssistantApp.getContext(), R.string.CODE_TEST_CONNECTION_NOT_OK);
            } else {
                CustomToast.showShort(GarmentAssistantApp.getContext(), R.string.CODE_UNEXPECTED);
            }
        }
    }

    @Override
    public void onFailure(final Call<T> call, final Throwable t) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (!ignoreGeneralErrorMessage) {
            ErrorCodes.showConnectionErrorsOnTaskFail(t);
        }
    }

    public abstract void onSuccessResponse(T data);
}
