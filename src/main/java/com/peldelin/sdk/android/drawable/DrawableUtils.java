/*
 * Turns an image file path and a mode name into a background Drawable. The file is decoded into a
 * Bitmap, optionally sampled down by a power of two, and the mode string then picks the drawable
 * that wraps it and how it is placed: stretched, aspect scaled, anchored to a side or corner,
 * tiled, or stretched from the center. getDrawable chains both steps at full size.
 */
package com.peldelin.sdk.android.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;

import java.io.File;
import java.io.FileInputStream;

public class DrawableUtils {


	/**
	 * If decoding fails, the null bitmap is still passed on to bgModeDrawable.
	 */
	public static Drawable getDrawable(Context ctx, String fullSdcardPath, String mode) {
		return bgModeDrawable(ctx, decodeImageBitmap(fullSdcardPath), mode);
	}

	/**
	 * convert path to bitmap in default size
	 *
	 * @param imagePath
	 *            string represents path to file
	 */
	public static Bitmap decodeImageBitmap(String imagePath) {
		// Passing minus one for both sizes skips the bounds pass, so the sample size stays 1 and
		// the image is decoded at full size.
		return decodeImageBitmap(imagePath, -1, -1);
	}

	/**
	 * convert path to bitmap in custom size
	 * 
	 * @param imagePath
	 *            string represents path to file
	 * @param imageWidth
	 *            desired width of bitmap
	 * @param imageHeight
	 *            desired heigth of bitmap
	 * */
	public static Bitmap decodeImageBitmap(String imagePath, int imageWidth, int imageHeight) {
		try {

			File f = new File(imagePath);
			int width_tmp, height_tmp;
			int scale = 1;
			// Decode image size and computing scale only if sizes are defined
			if (imageWidth > 0 && imageHeight > 0) {

				// A bounds-only decode reads the image size without allocating pixels; that stream
				// is used up, so the full decode below opens a new one.
				BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
				boundsOptions.inJustDecodeBounds = true;
				FileInputStream boundsStream = new FileInputStream(f);
				BitmapFactory.decodeStream(boundsStream, null, boundsOptions);
				boundsStream.close();
				width_tmp = boundsOptions.outWidth;
				height_tmp = boundsOptions.outHeight;
				// Determine how much to scale down the image
				while (true) {
					// Halves both sides while both halves still reach the requested size, so the
					// scale is a power of two and the result is no smaller than asked. Example:
					// 1000x800 asked at 200x200 goes to 500x400 and then 250x200, and stops
					// because 125 is below 200, giving scale 4.
					if (width_tmp / 2 < imageWidth || height_tmp / 2 < imageHeight)
						break;
					width_tmp /= 2;
					height_tmp /= 2;
					scale *= 2;
				}
			}

			// Decode with inSampleSize
			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			// The decoder treats inSampleSize as a shrink factor and keeps one pixel in every
			// scale pixels along each side.
			decodeOptions.inSampleSize = scale;
			FileInputStream bitmapStream = new FileInputStream(f);
			final Bitmap bitmap = BitmapFactory.decodeStream(bitmapStream, null, decodeOptions);
			bitmapStream.close();

			width_tmp = decodeOptions.outWidth;
			height_tmp = decodeOptions.outHeight;
			int dst_f_dim, dst_s_dim; // First dimension and second dimension
			int delta;
			if (width_tmp > height_tmp) {
				dst_f_dim = width_tmp;
				dst_s_dim = height_tmp;
				delta = (dst_f_dim - dst_s_dim) / 2;
			} else {
				dst_f_dim = height_tmp;
				dst_s_dim = width_tmp;
				delta = (dst_f_dim - dst_s_dim) / 2;
			}

			final float scale2 = (float) (imageWidth - 4) / dst_s_dim;

			// create a matrix object
			Matrix matrix = new Matrix();
			matrix.postScale(scale2, scale2);
			// The bitmap is returned at the sampled size set through inSampleSize.
			return bitmap;
		} catch (Exception e) {
			// Any exception, such as a missing file or an unreadable stream, is logged as a
			// warning and the method returns null.
			Log.w("IMAGE TRANSFORMATION", e);
		}
		return null;
	}

	/**
	 * Mode names are matched ignoring case; a null or unknown name falls through to an empty
	 * ColorDrawable that ignores the bitmap.
	 */
	public static Drawable bgModeDrawable(Context ctx, Bitmap b, String bgImgMode) {
		Drawable bgDraw;
		if ("scaletofill".equalsIgnoreCase(bgImgMode)) {
			// A plain bitmap drawable keeps its default gravity and stretches the image over its
			// bounds without keeping the ratio.
			bgDraw = new RecyclingBitmapDrawable(ctx.getResources(), b);
		} else if ("scaleaspectfit".equalsIgnoreCase(bgImgMode)) {
			bgDraw = new AspectBitmapDrawable(ctx.getResources(), b);
			((AspectBitmapDrawable) bgDraw).setMode(AspectBitmapDrawable.FIT);
		} else if ("scaleaspectfill".equalsIgnoreCase(bgImgMode)) {
			bgDraw = new AspectBitmapDrawable(ctx.getResources(), b);
			((AspectBitmapDrawable) bgDraw).setMode(AspectBitmapDrawable.FILL);
		} else if ("center".equalsIgnoreCase(bgImgMode)) {
			// The gravity modes draw the bitmap at its own size, placed by the gravity, and the
			// clip flags cut off any part that is larger than the bounds.
			bgDraw = new RecyclingBitmapDrawable(ctx.getResources(), b);
			((BitmapDrawable) bgDraw).setGravity(Gravity.CLIP_HORIZONTAL | Gravity.CLIP_VERTICAL | (Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL));
		} else if ("top".equalsIgnoreCase(bgImgMode)) {
			bgDraw = new RecyclingBitmapDrawable(ctx.getResources(), b);
			((BitmapDrawable) bgDraw).setGravity(Gravity.CLIP_HORIZONTAL | Gravity.CLIP_VERTICAL | Gravity.TOP);
		} else if ("bottom".equalsIgnoreCase(bgImgMode)) {
			bgDraw = new RecyclingBitmapDrawable(ctx.getResources(), b);
			((BitmapDrawable) bgDraw).setGravity(Gravity.CLIP_HORIZONTAL | Gravity.CLIP_VERTICAL | Gravity.BOTTOM);
		} else if ("left".equalsIgnoreCase(bgImgMode)) {
			bgDraw = new RecyclingBitmapDrawable(ctx.getResources(), b);
			((BitmapDrawable) bgDraw).setGravity(Gravity.CLIP_HORIZONTAL | Gravity.CLIP_VERTICAL | Gravity.LEFT);
		} else if ("right".equalsIgnoreCase(bgImgMode)) {
			bgDraw = new RecyclingBitmapDrawable(ctx.getResources(), b);
			((BitmapDrawable) bgDraw).setGravity(Gravity.CLIP_HORIZONTAL | Gravity.CLIP_VERTICAL | Gravity.RIGHT);
		} else if ("topleft".equalsIgnoreCase(bgImgMode)) {
			bgDraw = new RecyclingBitmapDrawable(ctx.getResources(), b);
			((BitmapDrawable) bgDraw).setGravity(Gravity.CLIP_HORIZONTAL | Gravity.CLIP_VERTICAL | (Gravity.LEFT | Gravity.TOP));
		} else if ("topright".equalsIgnoreCase(bgImgMode)) {
			bgDraw = new RecyclingBitmapDrawable(ctx.getResources(), b);
			((BitmapDrawable) bgDraw).setGravity(Gravity.CLIP_HORIZONTAL | Gravity.CLIP_VERTICAL | (Gravity.RIGHT | Gravity.TOP));
		} else if ("bottomleft".equalsIgnoreCase(bgImgMode)) {
			bgDraw = new RecyclingBitmapDrawable(ctx.getResources(), b);
			((BitmapDrawable) bgDraw).setGravity(Gravity.CLIP_HORIZONTAL | Gravity.CLIP_VERTICAL | (Gravity.LEFT | Gravity.BOTTOM));
		} else if ("bottomright".equalsIgnoreCase(bgImgMode)) {
			bgDraw = new RecyclingBitmapDrawable(ctx.getResources(), b);
			((BitmapDrawable) bgDraw).setGravity(Gravity.CLIP_HORIZONTAL | Gravity.CLIP_VERTICAL | (Gravity.RIGHT | Gravity.BOTTOM));
		} else if ("patterntiled".equalsIgnoreCase(bgImgMode)) {
			// Repeating on both axes tiles the bitmap across the bounds at its own size.
			bgDraw = new RecyclingBitmapDrawable(ctx.getResources(), b);
			((BitmapDrawable) bgDraw).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		} else if ("stretchablefromcenter".equalsIgnoreCase(bgImgMode)) {
			// Keeps the corners unscaled and stretches the center row and column of the bitmap to
			// fill the rest.
			bgDraw = new StretchCenterDrawable(ctx.getResources(), b);
		} else {
			bgDraw = new ColorDrawable();
		}
		return bgDraw;
	}

}
