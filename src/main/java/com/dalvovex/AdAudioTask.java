/*
 * Downloads an audio file from the URL given as the task's first argument on a background thread
 * and saves it under a fixed name in app-private storage, replacing any earlier copy.
 * doInBackground turns the outcome into a status code, and onPostExecute hands that code to the
 * controller on the UI thread.
 */
package com.dalvovex;

import android.content.Context;
import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AdAudioTask extends AsyncTask<String, Integer, Integer> {

    /**
     * Outcome codes returned by doInBackground and passed on to AdController.audioAdRetrieved.
     */
    private final int RESULT_SUCCESS = 0;
    private final int RESULT_MALFORMED_URL = 2;
    private final int RESULT_IO_ERROR = 3;
    private final int RESULT_NOT_FOUND = 4;
    private final String FILE_NAME = "audioads.mp3";

    private AdController controller;
    private Context context;

    public AdAudioTask(AdController controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // execute must be given at least one argument, because this read sits outside the try
        // block and nothing here catches an empty array.
        String audioUrl = params[0];
        int status = RESULT_SUCCESS;

        HttpURLConnection connection = null;
        FileOutputStream outStream = null;
        InputStream inStream = null;

        try {
            URL url = new URL(audioUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(AdRequest.decodeString(""));
            // A connect attempt longer than 5000 ms throws an IOException, which ends as
            // RESULT_IO_ERROR.
            connection.setConnectTimeout(5000);

            connection.connect();
            int responseCode = connection.getResponseCode();

            // Only a 200 reply writes a file and a 404 reply gives RESULT_NOT_FOUND; any other
            // code, such as 500, gives RESULT_IO_ERROR.
            switch (responseCode) {
                case (HttpURLConnection.HTTP_OK):
                    inStream = connection.getInputStream();
                    outStream = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);

                    int bytesRead;
                    byte[] buffer = new byte[128];
                    // Copies the body in chunks of up to 128 bytes until read reports no more
                    // bytes.
                    while ((bytesRead = inStream.read(buffer)) > 0) {
                        outStream.write(buffer, 0, bytesRead);
                    }

                    // A failure to flush or close counts as an I/O error
                    try {
                        inStream.close();
                    } catch (IOException ex) {
                    } finally {
                        outStream.flush();
                        outStream.close();
                    }
                    break;
                case (HttpURLConnection.HTTP_NOT_FOUND):
                    status = RESULT_NOT_FOUND;
                    break;
                default:
                    status = RESULT_IO_ERROR;
                    break;
            }
        } catch (MalformedURLException ex) {
            // This catch must come before the IOException catch, because MalformedURLException is
            // a subclass and a later catch would not compile.
            status = RESULT_MALFORMED_URL;
        } catch (IOException ex) {
            status = RESULT_IO_ERROR;
        } catch (Exception ex) {
            status = RESULT_IO_ERROR;
        } finally {
            // A failed download still closes its streams and leaves no partial file behind
            try {
                if (inStream != null)
                    inStream.close();
            } catch (IOException ex) {
            }
            try {
                if (outStream != null)
                    outStream.close();
            } catch (IOException ex) {
            }
            // A non-null outStream shows that openFileOutput ran, so a file exists to remove. For
            // example, an IOException during the copy sets RESULT_IO_ERROR and deletes the file.
            if (outStream != null && status != RESULT_SUCCESS)
                context.deleteFile(FILE_NAME);
            if (connection != null)
                connection.disconnect();
        }

        return status;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onPostExecute(Integer status) {
        // Runs on the UI thread with the code from doInBackground.
        controller.audioAdRetrieved(status);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onCancelled() {
        // A cancelled task does not run onPostExecute, so the controller gets no status; this path
        // only logs.
        AdLog.d("LBAdController", AdRequest.decodeString(""));
        super.onCancelled();
    }
}
