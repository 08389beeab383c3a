package com.peldelin.btabletu734133p1058075.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;

import com.peldelin.btabletu734133p1058075.AppSingleton;
import com.peldelin.btabletu734133p1058075.widgets.WidgetNavbar;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Cache directory, view ids and downloads shared by the core.
 */
public class CommonUtils {
	private static final String LOG_TAG = "CommonUtils";
	private static final int TIMEOUT = 10000;

	public static String getCacheDir() {
		// AppSingleton.mCtx must be set before the first call.
		return AppSingleton.mCtx.getCacheDir().getAbsolutePath();
	}

	/**
	 * A fresh id that is neither one of the navbar's fixed button ids nor a resource id.
	 */
	public static int generateViewId() {
		int id;
		do {
			// Ids equal to the navbar's fixed button ids are skipped, so those buttons stay the
			// only views with them.
			id = View.generateViewId();
		} while (id == WidgetNavbar.ID_NAVBAR_HOME_BUTTON || id == WidgetNavbar.ID_NAVBAR_BACK_BUTTON);
		return id;
	}

	public static InputStream downloadUrl(String strUrl) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(strUrl).openConnection();
		// Ten seconds each for connecting and for reading; a timeout throws.
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn.getInputStream();
	}

	/**
	 * Downloads and decodes an image; null when either fails.
	 */
	public static Bitmap bitmapLoad(String strUrl) {
		try {
			InputStream is = downloadUrl(strUrl);
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				// The stream is closed even when decoding throws.
				is.close();
			}
		} catch (Exception e) {
			Log.d(LOG_TAG, "bitmapLoad failed: " + strUrl);
			return null;
		}
	}
}
