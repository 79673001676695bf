/*
 * Callback MyAsyncTask runs on the UI thread with the response body and the task id passed to
 * setListener.
 */
package org.telrovex;

import org.json.JSONException;

public interface OnTaskCompletedListener {
    public void onTaskCompleted(String result, int task) throws JSONException;
}
