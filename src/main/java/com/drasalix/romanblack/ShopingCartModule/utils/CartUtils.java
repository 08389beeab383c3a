package com.drasalix.romanblack.ShopingCartModule.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.FileOutputStream;

/**
 * Colour and bitmap helpers of the shopping cart.
 */
public class CartUtils {

    /**
     * Returns the font colour readable on this background: black on a light one, white on a dark
     * one.
     */
    public static int backColorToFontColor(int backColor) {
        // Weighted sum out of 1000. Pure red (255,0,0) gives 76245 / 1000 = 76, so white. Grey 128
        // gives 128, so black. Alpha is ignored.
        int luminance = (299 * Color.red(backColor) + 587 * Color.green(backColor) + 114 * Color.blue(backColor)) / 1000;
        return luminance > 127 ? Color.BLACK : Color.WHITE;
    }

    /**
     * Decodes the image file in the given config, or returns null when it can't be decoded.
     */
    public static Bitmap processBitmap(String path, Bitmap.Config config) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = config;
            return BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Scales the image file down in place so that its longer side is at most maxSize pixels; a
     * smaller image, or a file that can't be decoded, is left as it is.
     */
    public static void resizeBitmapToMaxSize(String path, int maxSize) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Only the size is read. A file that can't be decoded reports -1, so longer is at most
        // maxSize and the method returns.
        BitmapFactory.decodeFile(path, bounds);
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        if (longer <= maxSize) {
            return;
        }
        try {
            Bitmap source = BitmapFactory.decodeFile(path);
            // E.g. 2000x1000 with maxSize 500 gives scale 0.25, so 500x250. Math.max keeps a thin
            // side at least one pixel.
            float scale = (float) maxSize / longer;
            Bitmap scaled = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(bounds.outWidth * scale)),
                    Math.max(1, Math.round(bounds.outHeight * scale)), true);
            // Overwrites the same file. PNG stays PNG, and any other format is written as JPEG at
            // quality 90 under the same name.
            FileOutputStream out = new FileOutputStream(path);
            try {
                scaled.compress("image/png".equals(bounds.outMimeType) ? Bitmap.CompressFormat.PNG
                        : Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            // the file stays at its size
        }
    }
}
