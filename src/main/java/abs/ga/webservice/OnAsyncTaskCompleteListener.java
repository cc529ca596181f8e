package abs.ga.webservice;

/**
 * Allows callers to asynchronously notify activities of the completion of a long-running task.
 * <T> - Type of result returned by task upon successful completion
 */
public interface OnAsyncTaskCompleteListener<T> {

	/**
	 * Called by the worker thread to notify the implementing class that a long-running task
	 * has finished successfully and has retrieved the result data.
	 * 
	 * @param resultData Result data retrieved by completed task.
	 */
	void onTaskCompleteSuccess(T resultData);
	
	/**
	 * Called by the worker thread to notify the implementing class that a long-running task
	 * has finished unsuccessfully and has optionally logged an exception along the way.
	 * 
	 * @param ex Exception logged by task as a reason for the failure, if any
	 */
	void onTaskFailed(Exception ex);
}
