package com.peldelin.sdk.android;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;

/**
 * File names and downloads shared by the host and its modules.
 */
public class Utils {

	/**
	 * Hex MD5 of the string, used as a cache file name; null hashes like the empty string.
	 */
	public static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((s == null ? "" : s).getBytes("UTF-8"));
			// %032x keeps leading zeros that BigInteger drops; a digest starting 0x0f would
			// otherwise give 31 digits.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Downloads the URL into dir under the MD5 of the URL and returns the file's path, or null
	 * when the download fails.
	 */
	public static String downloadFile(String url, String dir) {
		File file = new File(dir, md5(url));
		try {
			file.getParentFile().mkdirs();
			URLConnection conn = new URL(url).openConnection();
			// Ten seconds each for connecting and reading; a timeout lands in the catch.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			// A partly written file is deleted, so a later call does not find a truncated file
			// under this name.
			file.delete();
			return null;
		}
	}
}
