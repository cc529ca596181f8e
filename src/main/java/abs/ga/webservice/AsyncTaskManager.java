/*
 * Puts the given message on the task's progress dialog, sets the completion listener and starts
 * the task. The listener is set before execute because onPostExecute reads it when the work ends.
 */
package abs.ga.webservice;

import abs.ga.customviews.MaterialProgressDialog;

public final class AsyncTaskManager {
    
    public<T,P> void executeTask(AbstractProgressableAsyncTask<P,T> task, P params,
    							String progressDialogMessage, OnAsyncTaskCompleteListener<T> completeListener) {
    	
    	MaterialProgressDialog progressDialog = task.getProgressDialog();
    	if (progressDialog != null) {
    		progressDialog.setMessage(progressDialogMessage);
    	}
        task.setOnTaskCompletionListener(completeListener);
        task.execute(params);
        
    }   
}
