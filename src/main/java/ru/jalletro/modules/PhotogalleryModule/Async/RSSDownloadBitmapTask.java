package ru.jalletro.modules.PhotogalleryModule.Async;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import ru.jalletro.modules.PhotogalleryModule.Cache.RSSBitmapDiskCache;
import ru.jalletro.modules.PhotogalleryModule.R;

/**
 * Loads one bitmap, from the memory cache, the disk cache (thumbnails only) or the network. The
 * result goes to an ImageView or to a listener, depending on which constructor was used.
 */
public class RSSDownloadBitmapTask extends AsyncTask<String, Void, Bitmap> {
    /**
     * Weak, so a pending download does not keep a recycled or destroyed view alive.
     */
    private final WeakReference<ImageView> imageViewReference;
    /**
     * Public so cancelPotentialDownload can compare it. It stays null until doInBackground starts,
     * so a task that is queued but not running is always cancelled.
     */
    public String strURL;
    private Context mCtx;
    RSSBitmapDiskCache mDiskCache;
    LruCache<String, Bitmap> mMemoryCache;
    OnTaskCompleteListener mOnTaskCompleteListener;
    private boolean mUseListener;
    // Thumbnails go through the disk cache; full-size photos only through the memory cache
    private boolean mUseDiskCache;
    private static final String LOG_TAG = "RSSDownloadBitmapTask";

    public interface OnTaskCompleteListener{
        public void onTaskComplete(Bitmap bmp);
    }

    /**
     * The ImageView mode; onPostExecute sets the bitmap on the view only if the view is still
     * reachable.
     */
    public RSSDownloadBitmapTask(Context ctx, RSSBitmapDiskCache diskCache, LruCache<String, Bitmap> memoryCache, boolean useDiskCache, ImageView imageView) {

        imageViewReference = new WeakReference<ImageView>(imageView);
        mCtx = ctx;
        mDiskCache = diskCache;
        mMemoryCache = memoryCache;
        mUseListener = false;
        mUseDiskCache = useDiskCache;
    }

    /**
     * The listener mode; onTaskComplete runs on the UI thread, and only with a non-null bitmap.
     */
    public RSSDownloadBitmapTask(Context ctx, RSSBitmapDiskCache diskCache, LruCache<String, Bitmap> memoryCache, boolean useDiskCache, OnTaskCompleteListener onTaskCompleteListener) {
        imageViewReference = null;
        mCtx = ctx;
        mDiskCache = diskCache;
        mMemoryCache = memoryCache;
        mOnTaskCompleteListener = onTaskCompleteListener;
        mUseListener = true;
        mUseDiskCache = useDiskCache;
    }

    // Decode image in background.
    @Override
    protected Bitmap doInBackground(String... params) {
        // Runs on a worker thread, where getBitmapFromDiskCache may block until the disk cache
        // finishes opening.
        strURL = params[0];
        // Take the bitmap from the disk cache, or download it and cache it

        Bitmap bitmap = null;
        if (mUseDiskCache)
            bitmap = mDiskCache.getBitmapFromDiskCache(strURL);
        if(bitmap == null)
        {
            try {
                InputStream is = downloadUrl(strURL);
                // decodeStream returns null for content that is not an image; nothing is cached
                // then.
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
                if (bitmap != null) {
                    // Bitmaps read from disk are not put back into the memory cache; only fresh
                    // downloads are.
                    if(mMemoryCache != null)
                        mMemoryCache.put(strURL, bitmap);
                    if (mUseDiskCache)
                        mDiskCache.addBitmapToCache(strURL, bitmap );
                }
            } catch (IOException e) {
                Log.e(LOG_TAG,"doInBackground cause IOException with url=" + strURL + " message:" + e.getMessage());
            }
        }
        return bitmap;
    }

    // Given a URL, establishes an HttpUrlConnection and returns
    // the response content as an InputStream.
    private static InputStream downloadUrl(String urlString) throws IOException {
        HttpURLConnection conn = null;
        URL url = new URL(urlString);
        conn = (HttpURLConnection) url.openConnection();
        // Read timeout 10 s, connect timeout 15 s; a SocketTimeoutException is an IOException and
        // is logged by the caller.
        conn.setReadTimeout(10000 /* milliseconds */);
        conn.setConnectTimeout(15000 /* milliseconds */);
        conn.setRequestMethod("GET");
        conn.setDoInput(true);
        // Starts the query
        conn.connect();
        return conn.getInputStream();
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {

        // A cancelled task delivers nothing, so a reused view never gets an old URL's image.
        if (isCancelled()) {
            bitmap = null;
        }
        if(!mUseListener)
        {
            if (imageViewReference != null && bitmap != null) {
                final ImageView imageView = imageViewReference.get();
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
        else
        {
            if(bitmap != null)
                mOnTaskCompleteListener.onTaskComplete(bitmap);
        }
    }

    /**
     * Returns false when the view already has a running task for the same URL, which avoids a
     * duplicate download. A task for any other URL is cancelled.
     */
    private static boolean cancelPotentialDownload(String url, ImageView imageView) {
        RSSDownloadBitmapTask viewDownloadDrawableTask = getDownloadBitmapTask(imageView);

        if (viewDownloadDrawableTask != null) {
            String bitmapUrl = viewDownloadDrawableTask.strURL;
            if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
                viewDownloadDrawableTask.cancel(true);
            } else {
                // The same URL is already being downloaded.
                return false;
            }
        }
        return true;
    }

    private static RSSDownloadBitmapTask getDownloadBitmapTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getTask();
            }
        }
        return null;
    }

    /**
     * A placeholder drawable that links an ImageView to its pending task. The reference is weak,
     * so the drawable does not keep a finished task alive.
     */
    static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<RSSDownloadBitmapTask> downloadBitmapTaskReference;

        public AsyncDrawable(Bitmap bitmap, RSSDownloadBitmapTask downloadBitmapTask) {
            super(bitmap);
            downloadBitmapTaskReference = new WeakReference<RSSDownloadBitmapTask>(downloadBitmapTask);
        }

        public RSSDownloadBitmapTask getTask() {
            return downloadBitmapTaskReference.get();
        }
    }

    /**
     * Calling this with a null URL does nothing and leaves the view's previous image in place.
     */
    public static void downloadBackground(Context ctx, RSSBitmapDiskCache diskCache, LruCache<String, Bitmap> memoryCache, String url, boolean useDiskCache, ImageView imageViewItem)
    {
        if(url != null )
        {
            Bitmap cachedBitmap = null;
            if(memoryCache != null)
                cachedBitmap = memoryCache.get(url);
            if(cachedBitmap != null)
            {
                imageViewItem.setImageBitmap(cachedBitmap);
            }
            else if(cancelPotentialDownload(url, imageViewItem))
            {
                RSSDownloadBitmapTask task = new RSSDownloadBitmapTask(ctx, diskCache, memoryCache, useDiskCache, imageViewItem);
                // Installing the placeholder before execute lets a later call for the same view
                // find this task and cancel it.
                AsyncDrawable placeholder = new AsyncDrawable(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.photo_placeholder), task);
                imageViewItem.setImageDrawable(placeholder);
                task.execute(url);
            }
        }
    }

    /**
     * Has no cancel step, so repeated calls for the same URL each start their own download.
     */
    public static void downloadBackground(Context ctx, RSSBitmapDiskCache diskCache, LruCache<String, Bitmap> memoryCache, String url, boolean useDiskCache, OnTaskCompleteListener onTaskCompleteListener)
    {
        if(url != null )
        {
            Bitmap cachedBitmap = null;
            if(memoryCache != null)
                cachedBitmap = memoryCache.get(url);
            if(cachedBitmap != null)
            {
                // On a memory hit the listener runs synchronously, on the calling thread.
                onTaskCompleteListener.onTaskComplete(cachedBitmap);
            }
            else
            {
                RSSDownloadBitmapTask task = new RSSDownloadBitmapTask(ctx, diskCache, memoryCache, useDiskCache, onTaskCompleteListener);
                task.execute(url);
            }
        }
    }

    /**
     * Decodes the image of a file descriptor, subsampled by a power of two so that it is no
     * smaller than reqWidth x reqHeight.
     */
    public static Bitmap decodeSampledBitmapFromDescriptor(FileDescriptor fileDescriptor, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        while ((height / (inSampleSize * 2)) >= reqHeight && (width / (inSampleSize * 2)) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
