package abs.ga.webservice;

/**
 * Tracks long-running processes 
 */
public interface IProgressTracker {

	/**
	 * Called by the worker thread to notify the implementing class that a progress-tracked
	 * task is starting
	 */
	public void onStartProgress();
	
	/**
	 * Called by the worker thread to notify the implementing class that a progress-tracked
	 * task has just stopped
	 */
	public void onStopProgress();
}
