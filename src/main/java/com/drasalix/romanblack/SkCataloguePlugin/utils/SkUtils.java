package com.drasalix.romanblack.SkCataloguePlugin.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Downloads and decodes thumbnails and draws list dividers.
 */
public class SkUtils {

    private static final int TIMEOUT = 15000;

    /**
     * Downloads url into cacheFolder under a name made from the URL.
     *
     * @param density screen density (the file is stored as served)
     * @return the absolute path of the file, or null when the download fails
     */
    public static String downloadImg(String url, String cacheFolder, float density) {
        File folder = new File(cacheFolder);
        folder.mkdirs();
        File file = new File(folder, Integer.toHexString(url.hashCode()));
        File part = new File(folder, file.getName() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
                in.close();
            }
            return part.renameTo(file) ? file.getAbsolutePath() : null;
        } catch (Exception ex) {
            Log.d("SkUtils", "download failed: " + url, ex);
            part.delete();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * @return the decoded image file, or null
     */
    public static Bitmap proccessBitmap(String path) {
        try {
            return BitmapFactory.decodeFile(path);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * @return the decoded stream, or null
     */
    public static Bitmap proccessBitmap(InputStream stream) {
        try {
            return BitmapFactory.decodeStream(stream);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * A divider one pixel row high per colour, or null for no colour.
     */
    public static Drawable makeDivider(List<Integer> colors) {
        if (colors == null || colors.isEmpty()) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(1, colors.size(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < colors.size(); i++) {
            bitmap.setPixel(0, i, colors.get(i));
        }
        return new BitmapDrawable(bitmap);
    }
}
