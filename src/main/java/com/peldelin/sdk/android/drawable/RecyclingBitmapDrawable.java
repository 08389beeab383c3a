package com.peldelin.sdk.android.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A BitmapDrawable that counts how many views show it and whether a cache holds it, and recycles
 * its bitmap once neither is true.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {

	private int mCacheRefCount = 0;
	private int mDisplayRefCount = 0;
	/**
	 * A drawable never shown is not recycled even when both counts are 0, so a freshly cached
	 * bitmap survives.
	 */
	private boolean mHasBeenDisplayed;

	public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	public void setIsDisplayed(boolean isDisplayed) {
		synchronized (this) {
			if (isDisplayed) {
				// Each true must be matched by exactly one false, or the bitmap is freed early or
				// kept too long.
				mDisplayRefCount++;
				mHasBeenDisplayed = true;
			} else {
				mDisplayRefCount--;
			}
		}
		checkState();
	}

	public void setIsCached(boolean isCached) {
		synchronized (this) {
			if (isCached) {
				mCacheRefCount++;
			} else {
				mCacheRefCount--;
			}
		}
		checkState();
	}

	private synchronized void checkState() {
		// hasValidBitmap prevents recycling the same bitmap a second time.
		if (mCacheRefCount <= 0 && mDisplayRefCount <= 0 && mHasBeenDisplayed && hasValidBitmap()) {
			getBitmap().recycle();
		}
	}

	private synchronized boolean hasValidBitmap() {
		Bitmap bitmap = getBitmap();
		return bitmap != null && !bitmap.isRecycled();
	}
}
