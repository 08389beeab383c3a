package com.drasalix.romanblack.SkCataloguePlugin.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.peldelin.sdk.android.Utils;

import java.io.InputStream;
import java.util.List;

/**
 * Downloads and decodes thumbnails and draws list dividers.
 */
public class SkUtils {

    /**
     * Downloads url into cacheFolder under the MD5 of the URL.
     *
     * @param density screen density (the file is stored as served)
     * @return the absolute path of the file, or null when the download fails
     */
    public static String downloadImg(String url, String cacheFolder, float density) {
        // The file name is the MD5 of url, so the same URL always maps to the same file. Failure
        // gives null.
        return Utils.downloadFile(url, cacheFolder);
    }

    /**
     * @return the decoded image file, or null
     */
    public static Bitmap processBitmap(String path) {
        try {
            // Both an undecodable file and a thrown exception give null.
            return BitmapFactory.decodeFile(path);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * @return the decoded stream, or null
     */
    public static Bitmap processBitmap(InputStream stream) {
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
        // createBitmap rejects a height of 0, so an empty list must return before it.
        if (colors == null || colors.isEmpty()) {
            return null;
        }
        // The bitmap is one pixel wide with one row per colour, top row first. Three colours give
        // a 1x3 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(1, colors.size(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < colors.size(); i++) {
            bitmap.setPixel(0, i, colors.get(i));
        }
        return new BitmapDrawable(bitmap);
    }
}
