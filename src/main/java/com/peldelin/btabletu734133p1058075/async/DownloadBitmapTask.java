/*
 * Loads a bitmap for a widget background off the UI thread and swaps it into the widget once it
 * arrives. downloadBackground either applies a memory-cached bitmap at once or installs an
 * AsyncDrawable placeholder that holds a new task, then starts that task. The task checks the disk
 * cache, then loads from the URL, and stores the result in both caches. Back on the UI thread, it
 * replaces the placeholder's first layer, but only if it is still the widget's current task. The
 * task holds the widget, and the placeholder holds the task, through weak references, so neither
 * reference keeps its target alive.
 */
package com.peldelin.btabletu734133p1058075.async;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.peldelin.btabletu734133p1058075.AppSingleton;
import com.peldelin.btabletu734133p1058075.utils.CommonUtils;
import com.peldelin.btabletu734133p1058075.widgets.attributes.WidgetAttrs;
import com.peldelin.btabletu734133p1058075.widgets.interfaces.WidgetBgDrawableInterface;
import com.peldelin.sdk.android.drawable.RecyclingBitmapDrawable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DownloadBitmapTask extends AsyncTask<String, Void, Bitmap> {

	/**
	 * URL being loaded. It is set only when doInBackground starts, so it is still null for a task
	 * that has not yet run; cancelPotentialDownload compares against it.
	 */
	public String strURL;
	private final WeakReference<WidgetBgDrawableInterface> widgetReference;

	public DownloadBitmapTask(WidgetBgDrawableInterface widget) {
		widgetReference = new WeakReference<WidgetBgDrawableInterface>(widget);
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		strURL = params[0];
		// Disk cache first, then a fresh load. Whichever source gives a bitmap, it goes into the
		// memory cache and to disk, where addBitmapToCache skips keys already present.
		Bitmap bmp = AppSingleton.bitmapDiskCache.getBitmapFromDiskCache(strURL);
		if (bmp == null) {
			bmp = CommonUtils.bitmapLoad(strURL);
		}
		if (bmp != null) {
			AppSingleton.bitmapMemoryCache.put(strURL, bmp);
			AppSingleton.bitmapDiskCache.addBitmapToCache(strURL, bmp);
		}
		return bmp;
	}

	@Override
	protected void onPostExecute(Bitmap bmp) {
		// A cancelled task's result is dropped so it never reaches the widget.
		if (isCancelled()) {
			bmp = null;
		}

		if (widgetReference != null && bmp != null) {
			final WidgetBgDrawableInterface widget = widgetReference.get();
			final DownloadBitmapTask bmpDownloadTask = getDownloadDrawableTask(widget);
			// Only the task that the widget's current background points at may update it; a task
			// replaced by a newer request, or whose widget was collected, does nothing.
			if (this == bmpDownloadTask && widget != null) {
				final Drawable d = widget.getBackground();
				if (d instanceof AsyncDrawable) {
					AsyncDrawable ad = (AsyncDrawable) d;
					Drawable newD;
					final WidgetAttrs wa = widget.getWidgetAttrs();
					if (wa != null) {
						newD = WidgetAttrs.bgModeDrawable(bmp, wa.mBgImgMode);
					} else {
						newD = new RecyclingBitmapDrawable(AppSingleton.mCtx.getResources(), bmp);
						((RecyclingBitmapDrawable) newD).setIsCached(true);
					}
					// The constructor gave layer id 0 to the first layer, so this replaces that
					// placeholder layer with the bitmap drawable.
					ad.setDrawableByLayerId(0, newD);
					// Re-tagging that layer as id 2 means a later lookup by id 0 no longer finds
					// it.
					ad.setId(0, 2);
					// This override also posts an invalidation to each view registered through
					// addNotified.
					ad.invalidateSelf();
				}
			}
		}
	}

	/**
	 * Returns null when the widget is null, when its background is not an AsyncDrawable, or when
	 * the weakly held task was collected.
	 */
	private static DownloadBitmapTask getDownloadDrawableTask(WidgetBgDrawableInterface widget) {
		if (widget != null) {
			Drawable d = widget.getBackground();
			if (d instanceof AsyncDrawable) {
				final AsyncDrawable downloadedDrawable = (AsyncDrawable) d;
				return downloadedDrawable.getDownloadDrawableTask();
			}
		}
		return null;
	}

	/**
	 * Returns false only when the widget's current task already targets the same URL, so no
	 * duplicate load starts. A different or not-yet-set URL cancels that task and returns true;
	 * e.g. pending "a", request "b" cancels "a" and returns true.
	 */
	private static boolean cancelPotentialDownload(String url, WidgetBgDrawableInterface widget) {
		final DownloadBitmapTask drawableWorkerTask = getDownloadDrawableTask(widget);
		if (drawableWorkerTask != null) {
			final String bitmapUrl = drawableWorkerTask.strURL;
			if (bitmapUrl == null || !bitmapUrl.equals(url)) {
				drawableWorkerTask.cancel(true);
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * A null url does nothing; a memory-cache hit is applied synchronously, with no task.
	 */
	public static void downloadBackground(String url, WidgetBgDrawableInterface widget_background) {
		if (url != null) {
			final Bitmap bmpCache = AppSingleton.bitmapMemoryCache.get(url);
			if (bmpCache != null) {
				// Assumes getWidgetAttrs is non-null here. A tiled background is a plain
				// BitmapDrawable, which counts no cache references.
				Drawable bgImgRecyclingDrawable = WidgetAttrs.bgModeDrawable(bmpCache,
						widget_background.getWidgetAttrs().mBgImgMode);
				if (bgImgRecyclingDrawable instanceof RecyclingBitmapDrawable) {
					((RecyclingBitmapDrawable) bgImgRecyclingDrawable).setIsCached(true);
				}
				widget_background.setBackgroundDrawable(bgImgRecyclingDrawable);
			} else {
				if (cancelPotentialDownload(url, widget_background)) {
					final DownloadBitmapTask task = new DownloadBitmapTask(widget_background);
					// The placeholder becomes the background before execute, so onPostExecute's
					// identity check will match this task.
					final AsyncDrawable downloadedDrawable = new AsyncDrawable(task);
					widget_background.setBackgroundDrawable(downloadedDrawable);
					task.execute(url);
				}
			}
		}
	}

    public static class AsyncDrawable extends LayerDrawable {
        private static final String LOG_TAG = "AsyncDrawable";

        private final WeakReference<DownloadBitmapTask> drawableWorkerTaskReference;

        private ArrayList<View> usedViews;

        /**
         * Two layers; only the first is tagged, with id 0, to be swapped by onPostExecute.
         */
        public AsyncDrawable(DownloadBitmapTask drawableWorkerTask) {
            super(new Drawable[] { new ColorDrawable(android.R.color.transparent),
                    new ColorDrawable(android.R.color.transparent) });
            setId(0, 0);
            drawableWorkerTaskReference = new WeakReference<DownloadBitmapTask>(drawableWorkerTask);
            usedViews = new ArrayList<View>();
        }

        public DownloadBitmapTask getDownloadDrawableTask() {
            return drawableWorkerTaskReference.get();
        }

        /**
         * Views added here are repainted on the next invalidateSelf; a view already present is not
         * added twice.
         */
        public void addNotified(View view) {
            if (!usedViews.contains(view)) {
                usedViews.add(view);
            }
        }

        @Override
        public void invalidateSelf() {
            super.invalidateSelf();

            for (int i = 0; i < usedViews.size(); i++) {
                usedViews.get(i).postInvalidate();
            }

            Log.d(LOG_TAG, "Drawable notified" + String.valueOf(usedViews.size()) + " references");
            // Clearing means each registered view is notified once and must be added again for
            // later invalidations.
            usedViews.clear();
        }
    }

}
