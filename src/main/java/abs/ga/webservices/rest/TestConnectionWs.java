/*
 * Runs the testConnection GET asynchronously and reports the result as a long toast. Only an exact
 * "OK" body counts as success. HTTP errors, transport failures and the progress dialog are handled
 * by AbsRetrofitCallback.
 */
package abs.ga.webservices.rest;

import abs.ga.GaLog;
import abs.ga.R;
import abs.ga.util.CustomToast;

import android.app.Activity;

import retrofit2.Call;

public class TestConnectionWs {
    private static final String TAG = TestConnectionWs.class.getCanonicalName();
    private TestConnectionWs() {
    }

    public static void testConnection(final Activity activity) {
        final Call<String> call = RetrofitClient.testConnection();
        call.enqueue(new AbsRetrofitCallback<String>(activity, activity.getString(R.string.loading)) {
            @Override
            public void onSuccessResponse(final String data) {
                GaLog.d(TAG, data);
                // The match is exact and case-sensitive, so "ok" or "OK " count as not OK.
                if (data.equals("OK")) {
                    CustomToast.showLong(activity, activity.getString(R.string.CODE_TEST_CONNECTION_OK));
                } else {
                    CustomToast.showLong(activity, activity.getString(R.string.CODE_TEST_CONNECTION_NOT_OK));
                }
            }
        });
    }
}
