/*
 * Initialises an RFIDWithUHFUART reader off the UI thread and returns the reader's init result as
 * the task result. When the flag is set, onPreExecute shows a progress dialog that cannot be
 * dismissed by touching outside it, and onPostExecute cancels that dialog. Both steps check the
 * same flag, so the dialog field is only used after it was created.
 */
package abs.ga.reading;

import abs.ga.R;
import abs.ga.customviews.MaterialProgressDialog;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.rscja.deviceapi.RFIDWithUHFUART;

import java.lang.ref.WeakReference;

/**
 * AsyncTask class for UHFReader MBA5
 */
public class MBA5InitTask extends AsyncTask<String, Integer, Boolean> {
  private MaterialProgressDialog progressDialog;
  private WeakReference<? extends Context> weakContext;
  private boolean showProgressDialog;
  private RFIDWithUHFUART mMBA5Reader;

  public MBA5InitTask(WeakReference<? extends Context> weakContext, RFIDWithUHFUART mMBA5Reader, boolean showProgressDialog) {
    this.weakContext = weakContext;
    this.mMBA5Reader = mMBA5Reader;
    this.showProgressDialog = showProgressDialog;

  }

  @Override
  protected Boolean doInBackground(String... params) {
    return mMBA5Reader.init();
  }

  @Override
  protected void onPostExecute(Boolean result) {
    super.onPostExecute(result);
    if (showProgressDialog) {
      progressDialog.cancel();
      // Boolean.FALSE.equals means a null result shows no toast. The failure toast appears only
      // when a dialog was requested.
      if (Boolean.FALSE.equals(result)) {
        Toast.makeText(weakContext.get(), weakContext.get().getString(R.string.initProblemMBA5), Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    if (showProgressDialog) {
      progressDialog = new MaterialProgressDialog(weakContext.get(), weakContext.get().getApplicationContext().getString(R.string.initMBA5));
      progressDialog.setCanceledOnTouchOutside(false);
      progressDialog.show();
    }
  }
}
