/*
 * Stores bitmaps on disk as PNG entries of a size-bounded LRU cache keyed by the URL's hashCode.
 * The constructor starts opening the cache on a background task. Reads block on a shared lock
 * until that open has finished, whether it succeeded or not. Writes take the same lock but simply
 * skip while the cache is not open. After a failed open, every read returns null and every write
 * is skipped.
 */
package com.peldelin.btabletu734133p1058075.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.jakewharton.disklrucache.DiskLruCache;
import com.peldelin.btabletu734133p1058075.utils.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapDiskCache {
    private final static String LOG_TAG = "DiskCache";

    // Default disk cache size in bytes
    private static final int DISK_CACHE_SIZE = 1024 * 1024 * 10;

    private DiskLruCache mDiskCache;
    /**
     * Stays true until the open attempt ends, even on failure; getBitmapFromDiskCache waits on
     * mDiskCacheLock while it is true.
     */
    private boolean mDiskCacheStarting = true;
    /**
     * Guards mDiskCache and mDiskCacheStarting; init, read and write all synchronize on it.
     */
    private final Object mDiskCacheLock = new Object();

    private static final String DISK_CACHE_SUBDIR = "thumbnails";

    Context mCtx;

    public BitmapDiskCache(final Context context) {
        mCtx = context;
        final File diskCacheDir = getDiskCacheDir(context, DISK_CACHE_SUBDIR);
        new InitDiskCacheTask().execute(diskCacheDir);
    }

    class InitDiskCacheTask extends AsyncTask<File, Void, Void> {
        @Override
        protected Void doInBackground(File... params) {
            synchronized (mDiskCacheLock) {
                File cacheDir = params[0];
                try {
                    // App version 1 with one value per entry, so every entry is read and written
                    // at index 0.
                    mDiskCache = DiskLruCache.open(cacheDir, 1, 1, DISK_CACHE_SIZE);
                } catch (IOException e) {
                    Log.e(LOG_TAG, "Unable to init DiskCache");
                }
                mDiskCacheStarting = false; // Finished initialization
                // Wakes readers waiting in getBitmapFromDiskCache.
                mDiskCacheLock.notifyAll(); // Wake any waiting threads
            }
            return null;
        }
    }

    public void addBitmapToCache(String url, Bitmap bitmap) {
        if(bitmap == null) {
            return;
        }
        synchronized (mDiskCacheLock) {
            try {
                // Check if image already in disk cache
                final DiskLruCache.Snapshot snapshot = mDiskCache == null ? null : mDiskCache.get("" + url.hashCode());
                if (snapshot != null) {
                    snapshot.close();
                }
                // An existing entry is kept as is, so a bitmap is written only once per key.
                if (mDiskCache != null && snapshot == null) {
                    // Add to disk cache
                    final DiskLruCache.Editor editor = mDiskCache.edit("" + url.hashCode());
                    // A null editor means the entry could not be opened for editing, and the
                    // bitmap is not written.
                    if (editor != null) {
                        final OutputStream out = editor.newOutputStream(0);
                        try {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.close();
                            mDiskCache.flush();
                            editor.commit();
                        } finally {
                            // An edit that failed is dropped, so it does not lock the entry.
                            editor.abortUnlessCommitted();
                        }
                    }
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
    }

    public Bitmap getBitmapFromDiskCache(String url) {
        synchronized (mDiskCacheLock) {
            // Wait while disk cache is started from background thread
            while (mDiskCacheStarting) {
                try {
                    mDiskCacheLock.wait();
                } catch (final InterruptedException e) {
                }
            }
            if (mDiskCache != null) {
                try {
                    final DiskLruCache.Snapshot snapshot = mDiskCache.get("" + url.hashCode());
                    if (snapshot != null) {

                        final InputStream in  = snapshot.getInputStream(0);
                        final Bitmap bitmap;
                        if (in != null) {
                            // Decoding happens while the lock is held, so reads and writes run one
                            // at a time.
                            bitmap = BitmapFactory.decodeStream(in);
                        } else {
                            return null;
                        }
                        snapshot.close();
                        return bitmap;
                    }
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    // Subdirectory of the app cache directory
    public static File getDiskCacheDir(Context context, String uniqueName) {
        final String cachePath =
                CommonUtils.getCacheDir();
        // E.g. uniqueName "thumbnails" gives a "thumbnails" subdirectory under the path
        // CommonUtils.getCacheDir returns.
        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * An IOException is printed and not rethrown.
     */
    public void close() {
        try {
            mDiskCache.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



}
