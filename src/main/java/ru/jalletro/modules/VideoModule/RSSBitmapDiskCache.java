package ru.jalletro.modules.VideoModule;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmap cache on disk, keyed by the decimal hashCode of the URL, so two URLs with the same hash
 * share one entry. The DiskLruCache opens on a background task; every access goes through
 * mDiskCacheLock.
 */
public class RSSBitmapDiskCache {


    private DiskLruCache mDiskCache;
    /**
     * Static, so every instance shares the size most recently passed to a constructor. The open
     * task reads it later, so a second instance built before that can change the first one's size.
     */
    private static int mDiskCacheSize;
    private final Object mDiskCacheLock = new Object();
    private boolean mDiskCacheStarting = true;
    private static final String DISK_CACHE_SUBDIR = "thumbnails";
    private static final String LOG_TAG = "DiskCache";

    /**
     * uniqName is not used; the directory is always the "thumbnails" subdirectory of the app cache
     * dir, so all instances share one directory.
     */
    public RSSBitmapDiskCache(Context ctx, String uniqName, int cacheSize)
    {
        mDiskCacheSize = cacheSize;

        File cacheDir = getDiskCacheDir(ctx, DISK_CACHE_SUBDIR);
        // The open runs off the calling thread. Until it finishes, getBitmapFromDiskCache blocks
        // and addBitmapToCache silently skips the bitmap.
        new InitDiskCacheTask().execute(cacheDir);
    }

    public void addBitmapToCache(String strUrl, Bitmap bitmap) {
        // Add to disk cache, keyed by the URL hash
        if(bitmap != null){
            synchronized (mDiskCacheLock) {
                try {
                    // An existing entry is never overwritten, so the first bitmap stored for a
                    // hash stays until it is evicted.
                    if (mDiskCache != null && mDiskCache.get(strUrl.hashCode() + "") == null){
                        DiskLruCache.Editor editOutFile = mDiskCache.edit(strUrl.hashCode() + "");
                        // edit returns null while another editor holds the same key; the bitmap is
                        // then dropped.
                        if(editOutFile != null){
                            OutputStream out = editOutFile.newOutputStream(0);
                            // PNG is lossless and ignores the quality of 100.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.close();
                            editOutFile.commit();
                            // The journal is flushed after each write so the entry survives
                            // process death.
                            mDiskCache.flush();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public Bitmap getBitmapFromDiskCache(String strURL) {
        synchronized (mDiskCacheLock) {
            // Wait for disk cache to initialize
            while (mDiskCacheStarting) {
                try {
                    mDiskCacheLock.wait();
                } catch (InterruptedException e) {
                }
            }
            Bitmap result = null;
            // Null here means the open failed; every lookup then misses.
            if (mDiskCache != null) {
                try {
                DiskLruCache.Snapshot snapshot = mDiskCache.get(strURL.hashCode() + "");
                if (snapshot != null) {
                    InputStream in = snapshot.getInputStream(0);
                    if(in == null) {
                        Log.d(LOG_TAG, "no file " + strURL + " in cache");
                        return result;
                    }
                    // Returns null if the stored bytes do not decode.
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    snapshot.close();
                    result = bitmap;
                }
                } catch (IOException e) {
                    e.printStackTrace();
                    return result;
                }
            }
            return result;
        }
    }


    /**
     * Opens the cache with app version 1 and one value per entry. It always clears
     * mDiskCacheStarting, even when the open fails, so waiting readers are released.
     */
    class InitDiskCacheTask extends AsyncTask<File, Void, Void> {
        @Override
        protected Void doInBackground(File... params) {
            synchronized (mDiskCacheLock) {
                File cacheDir = params[0];
                try {
                    mDiskCache = DiskLruCache.open(cacheDir, 1, 1, mDiskCacheSize);
                }catch (IOException e) {
                    Log.e( LOG_TAG, "Unable to init DiskCache");
                }
                mDiskCacheStarting = false; // Finished initialization
                // Without this, threads already blocked in getBitmapFromDiskCache would never
                // wake.
                mDiskCacheLock.notifyAll(); // Wake any waiting threads
                return null;
            }
        }
    }


    // Creates a unique subdirectory of the designated app cache directory. Tries to use external
// but if not mounted, falls back on internal storage.
    public static File getDiskCacheDir(Context context, String uniqueName) {
        // Check if media is mounted or storage is built-in, if so, try and use external cache dir
        // (there is none while it is unmounted) otherwise use internal cache dir
        final String cachePath =
                (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                        !Environment.isExternalStorageRemovable()) && context.getExternalCacheDir() != null ? context.getExternalCacheDir().getPath() : context.getCacheDir().getPath();

        return new File(cachePath + File.separator + uniqueName);
    }

    public void close(){
        // Waits for an open that is running; after a failed open, or before the open started,
        // there is nothing to close.
        synchronized (mDiskCacheLock) {
        try {
            if (mDiskCache != null)
                mDiskCache.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        }
    }

}
