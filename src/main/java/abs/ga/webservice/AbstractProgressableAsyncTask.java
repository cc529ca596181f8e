package abs.ga.webservice;

import abs.ga.customviews.MaterialProgressDialog;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.ksoap2.serialization.SoapObject;

/**
 * Base for tasks that run performTaskInBackground on the AsyncTask worker thread and report to one
 * completion listener. Each instance acts as its own progress tracker, so onStartProgress and
 * onStopProgress run on the UI thread around the work.
 */
public abstract class AbstractProgressableAsyncTask<P, R>
		extends AsyncTask<P, Void, R> implements
		IProgressTracker {

	// The reference to the progress tracking interface
	private IProgressTracker progressTracker;

	// The reference to the calling activity's completion interface
	private OnAsyncTaskCompleteListener<R> taskCompletionListener;

	// A reference to the most recent exception, which we may later pass to
	// the task completion listener; this exception will only be non-null when
	// the background work has thrown
	private Exception mostRecentException;

	// used for logging purposes only
	private final String tag = this.getClass().getName();

	protected MaterialProgressDialog progressDialog;
	
	/**
	 * The pause flag is read and written only while holding this lock. pause() does not stop the
	 * worker by itself; only background code that calls waitIfPaused() will block.
	 */
	private final Lock lock = new ReentrantLock();
	private Condition pauseCondition = lock.newCondition();
	private boolean paused = false;

	protected Context requesterContext;

	public final void setOnTaskCompletionListener(
			OnAsyncTaskCompleteListener<R> listener) {
		this.taskCompletionListener = listener;
	}

	private void setProgressTracker(IProgressTracker tracker) {
		if (tracker == null)
			return;

		progressTracker = tracker;
	}

	/*** CONSTRUCTOR ***/
	protected AbstractProgressableAsyncTask(Context context) {
		this.wsMethodName = null;
		this.requesterContext = context;

		// The tracker is always this task, so subclasses must implement onStartProgress and
		// onStopProgress. setProgressTracker ignores null.
		this.setProgressTracker(this);
		progressDialog = new MaterialProgressDialog(context,"");
		progressDialog.setCancelable(false);
	}
	
	protected AbstractProgressableAsyncTask(String wsMethodName, Context context) {
		this.wsMethodName = wsMethodName;
		this.requesterContext = context;
		this.setProgressTracker(this);
		progressDialog = new MaterialProgressDialog(context,"");
		progressDialog.setCancelable(false);
	}

	protected abstract R performTaskInBackground(P params) throws Exception;

	protected final String wsMethodName;

	public SoapObject createRequest() {
		return new SoapObject(WebServiceBasic.WS_NAMESPACE, wsMethodName);
	}

	@Override
	protected final void onPreExecute() {
		if (progressTracker != null)
			progressTracker.onStartProgress();
	}

	protected void setMessage(String msg) {
		if (progressDialog != null) {
			progressDialog.setMessage(msg);
		}
	}
	
	public MaterialProgressDialog getProgressDialog() {
		return progressDialog;
	}

	@Override
	protected final R doInBackground(P... params) {
		R resultData = null;
		// Written on the worker thread and read in onPostExecute on the UI thread. AsyncTask
		// orders these two calls, so no extra synchronization is used.
		mostRecentException = null;
		try {
			// Delegate actual work to the subclass's body of work
			resultData = this.performTaskInBackground(params[0]);
		} catch (Exception e) {
			Log.e(tag, "", e);

			mostRecentException = e;
		}

		return resultData;
	}

	@Override
	protected final void onPostExecute(R resultData) {
		if (progressTracker != null)
			progressTracker.onStopProgress();

		// With no listener set, the result is dropped.
		if (taskCompletionListener != null) {
			// the task completed successfully only if it returned a non-null
			// result and no exception was caught
			if (resultData != null && mostRecentException == null) {
				taskCompletionListener.onTaskCompleteSuccess(resultData);
			}
			// otherwise report the failure with the caught exception, which
			// is null when the task simply returned no result
			else {
				taskCompletionListener.onTaskFailed(mostRecentException);
			}
		}

		// avoid leaking references to activity's instance by setting internal
		// references null on task complete
		progressTracker = null;
		taskCompletionListener = null;
	}
	
	public void pause() {
		lock.lock();
		try {
			Log.d("ThreadControl", "Pausing");
			paused = true;
		} finally {
			lock.unlock();
		}
	}

	public void resume() {
		lock.lock();
		try {
			Log.d("ThreadControl", "Resuming");
			// Resuming a task that is not paused does nothing and sends no signal.
			if (!paused) {
				return;
			}
			paused = false;
			pauseCondition.signalAll();
		} finally {
			lock.unlock();
		}
	}
	
	
	public void waitIfPaused() throws InterruptedException {
		lock.lock();
		try {
			// The loop re-checks the flag after every wakeup, so a spurious wakeup cannot release
			// a paused worker. An interrupt, such as from cancel(true), ends the wait with
			// InterruptedException.
			while (paused) {
				Log.d("ThreadControl", "Going to wait");
				pauseCondition.await();
				Log.d("ThreadControl", "Done waiting");
			}
		} finally {
			lock.unlock();
		}

	}

}
