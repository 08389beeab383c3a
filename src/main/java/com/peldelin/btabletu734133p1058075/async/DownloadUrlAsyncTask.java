/*
 * On a worker thread, after a one-second delay, downloads a URL into a cache file named by the
 * URL's hashCode. It hands the listener a stream over that file only if the file parses as XML. A
 * failed copy or parse deletes the file, and any IOException is logged; in each of these cases the
 * listener gets null. DownloadCacheAsyncTask reopens the same file name later.
 */
package com.peldelin.btabletu734133p1058075.async;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;
import android.util.Xml;

import com.peldelin.btabletu734133p1058075.AppSingleton;
import com.peldelin.btabletu734133p1058075.utils.CommonUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

public class DownloadUrlAsyncTask extends AsyncTask<String, Integer, InputStream> {

    private final static String LOG_TAG = "DownloadUrlAsyncTask";

    private OnDownloadListener mOnDownloadListener;

    public static DownloadUrlAsyncTask getInstance(OnDownloadListener l) {
        DownloadUrlAsyncTask downloadUrlAsyncTask = new DownloadUrlAsyncTask();
        downloadUrlAsyncTask.mOnDownloadListener = l;
        return downloadUrlAsyncTask;
    }

    @Override
    protected InputStream doInBackground(String... args) {

        try {
			SystemClock.sleep(1000);
            InputStream is = CommonUtils.downloadUrl(args[0]);

            File inCacheFile = new File(AppSingleton.getCacheDir(), String.valueOf(args[0].hashCode()));
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(inCacheFile));

			// Copies in 1024-byte chunks until read returns -1; e.g. 2500 bytes take reads of
			// 1024, 1024 and 452.
			byte[] buffer = new byte[1024];
            int len;
			try {
				while ((len = is.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} catch (IOException e) {
				// A partial copy must not stay under the cache name.
				inCacheFile.delete();
				// Rethrown so the outer catch logs it and returns null.
				throw e;
			} finally {
				// Both streams are closed whether or not the copy succeeded.
				out.close();
				is.close();
			}

			// Only hand out the cached file if it parses as XML
			FileReader fr = new FileReader(inCacheFile);
			try {
				// Parsing serves only as a check; any exception from it deletes the file and
				// returns null.
				Xml.parse(fr, null);
				fr.close();
			} catch (Exception e) {
				fr.close();
				inCacheFile.delete();
				return null;
			}
            // A fresh stream is opened on the file because the download stream is already consumed
            // and closed.
            return new BufferedInputStream(new FileInputStream(inCacheFile));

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
