/*
 * Fetches the configuration XML from a URL, falling back to a cached copy and then to config.xml
 * in the assets, and parses each candidate with AppConfigureParser. A source counts only when the
 * parser returns a configuration; any exception or null result moves on to the next source.
 * Downloaded or asset XML that parses is written back to the cache file, so a later start without
 * network still finds it.
 */
package com.peldelin.btabletu734133p1058075.configuration;

import android.content.Context;
import android.util.Log;

import com.peldelin.btabletu734133p1058075.AppSingleton;
import com.peldelin.btabletu734133p1058075.configuration.entities.AppConfigure;
import com.peldelin.btabletu734133p1058075.utils.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

/**
 * Gets the app's configuration: downloaded, else the cached copy, else the one in assets. The
 * XML that was used is cached in AppSingleton.xmlConfigFile as one serialized String, the form
 * MainActivity.drawInterface reads back.
 */
public class ConfigDownloadManager {
	private static final String LOG_TAG = "ConfigDownloadManager";

	/**
	 * Blocks until done; returns null only when no source gives a configuration.
	 */
	public static AppConfigure getConfiguration(Context context, String url) {
		File cacheFile = new File(AppSingleton.xmlConfigFile);
		// The cache directory must exist before parseAndCache writes the file.
		cacheFile.getParentFile().mkdirs();

		try {
			String xml = readAll(CommonUtils.downloadUrl(url));
			AppConfigure configure = parseAndCache(xml, cacheFile);
			if (configure != null) {
				return configure;
			}
		} catch (Exception e) {
			Log.d(LOG_TAG, "configuration not downloaded: " + e);
		}

		try {
			// The cached copy is parsed but not written again.
			AppConfigure configure = new AppConfigureParser(readCache(cacheFile)).parse();
			if (configure != null) {
				return configure;
			}
		} catch (Exception e) {
			Log.d(LOG_TAG, "no cached configuration: " + e);
		}

		try {
			return parseAndCache(readAll(context.getAssets().open("config.xml")), cacheFile);
		} catch (Exception e) {
			Log.e(LOG_TAG, "no configuration in assets", e);
		}
		return null;
	}

	/**
	 * Parses the XML and, when it is a configuration, caches it.
	 */
	private static AppConfigure parseAndCache(String xml, File cacheFile) throws IOException {
		// A null parse writes nothing, so a download that does not parse cannot overwrite a good
		// cache.
		AppConfigure configure = new AppConfigureParser(xml).parse();
		if (configure != null) {
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(cacheFile));
			oos.writeObject(xml);
			oos.close();
		}
		return configure;
	}

	private static String readCache(File cacheFile) throws IOException, ClassNotFoundException {
		// Class resolution always throws, so only a String, which the stream records without a
		// class descriptor, can be read back. Any other stored object gives InvalidClassException,
		// and getConfiguration falls through to the assets.
		ObjectInputStream ois = new ObjectInputStream(new FileInputStream(cacheFile)) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException {
				throw new InvalidClassException(desc.getName(), "unexpected class in configuration cache");
			}

			@Override
			protected Class<?> resolveProxyClass(String[] interfaces) throws IOException {
				throw new InvalidClassException("proxy", "unexpected class in configuration cache");
			}
		};
		try {
			return (String) ois.readObject();
		} finally {
			ois.close();
		}
	}

	private static String readAll(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// All bytes are decoded as UTF-8 once the stream ends. The stream is closed even when
			// a read fails.
			return out.toString("UTF-8");
		} finally {
			is.close();
		}
	}
}
