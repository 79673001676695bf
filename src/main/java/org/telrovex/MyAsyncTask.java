/*
 * Runs one HTTP GET off the main thread and returns the response body as text. params[0] is the
 * URL; when exactly three params are given, params[1] and params[2] are the connect and read
 * timeouts in milliseconds. The result reaches the listener on the UI thread only if setListener
 * was called with a task id above 0, so callers that skip setListener fire and forget.
 */
package org.telrovex;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONException;

class MyAsyncTask extends AsyncTask<String, String, String>{
    InputStream inputStream = null;
    String result = "";
    private OnTaskCompletedListener listener;
    /**
     * Stays 0 unless setListener is called, and 0 means no callback.
     */
    private int task;

    public MyAsyncTask() {
    }

    public void setListener(final OnTaskCompletedListener listener, final int task) {
        this.listener = listener;
        this.task = task;
    }

    @Override
    protected String doInBackground(String... params) {

        String url_select = params[0];

        try {

            URL url = new URL(url_select);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            //Set timeouts if set in parameters
            if(params.length == 3) {
                conn.setConnectTimeout(Integer.parseInt(params[1]));
                conn.setReadTimeout(Integer.parseInt(params[2]));
            }
            // getInputStream throws on connection failure or an HTTP error status; the generic
            // catch below leaves result as "".
            inputStream = new BufferedInputStream(conn.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Every line gets a trailing "\n", so a non-empty body always ends with a newline.
                sb.append(line + "\n");
            }
            inputStream.close();

            result = sb.toString();

        } catch (SocketTimeoutException ste) {
            // A marker string, so listeners can tell a timeout from an empty or failed response.
            result = "SocketTimeoutException";

        } catch (Exception e) {
        }
        return result;
    }


    @Override
    protected void onPostExecute(String result) {

        try {

            // With task above 0 the listener also gets "" on errors, not only real bodies.
            if(result != null && task > 0){
                listener.onTaskCompleted(result, task);
            } }catch (final JSONException e) {

            e.printStackTrace();

        }

    }

}
