/*
 * After a fixed one-second delay, opens the cache file that DownloadUrlAsyncTask writes for the
 * same URL. It passes the stream, or null when the file cannot be opened, to the listener on the
 * UI thread.
 */
package com.peldelin.btabletu734133p1058075.async;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import com.peldelin.btabletu734133p1058075.AppSingleton;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DownloadCacheAsyncTask extends AsyncTask<String, Integer, InputStream> {

    private final static String LOG_TAG = "DownloadUrlAsyncTask";

    private OnDownloadListener mOnDownloadListener;

    /**
     * Creates a task bound to listener l, which receives the result in onPostExecute.
     */
    public static DownloadCacheAsyncTask getInstance(OnDownloadListener l) {
        DownloadCacheAsyncTask downloadCacheAsyncTask = new DownloadCacheAsyncTask();
        downloadCacheAsyncTask.mOnDownloadListener = l;
        return downloadCacheAsyncTask;
    }

    @Override
    protected InputStream doInBackground(String... args) {

        try {
			SystemClock.sleep(1000);

            // The file name is the decimal hashCode of the URL, matching DownloadUrlAsyncTask. A
            // missing file raises FileNotFoundException and yields null. The stream is not closed
            // here; the listener owns it.
            File inCacheFile = new File(AppSingleton.getCacheDir(), String.valueOf(args[0].hashCode()));
            return new FileInputStream(inCacheFile);

        } catch (IOException e) {
            Log.e(LOG_TAG, "Exception:" + e.getMessage() + "\n on downloading URL=" + args[0]);
            return null;
        }
    }

    @Override
    protected void onPostExecute(InputStream result) {
        mOnDownloadListener.onDownLoaded(result);
    }

}
