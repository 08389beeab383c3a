/*
 * Keeps bitmaps in a disk LRU cache that is opened by a background task, with each entry keyed by
 * the decimal hash code of a string. The constructor starts InitDiskCacheTask. That task opens the
 * cache while holding mDiskCacheLock, then clears mDiskCacheStarting and wakes any waiting
 * threads. The read methods and isClosed wait on the lock until the open has finished, but
 * addBitmapToCache and close do not wait. If mDiskCache is still null after the open, the open
 * failed, and each method then does nothing or returns null.
 */
package ru.jalletro.modules.PhotogalleryModule.Cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RSSBitmapDiskCache {

	private DiskLruCache mDiskCache;
	private static final String LOG_TAG = "DiskCache";
	/**
	 * Static, so every instance shares it. The constructor sets it before starting the task that
	 * reads it.
	 */
	private static int mDiskCacheSize;

	private final Object mDiskCacheLock = new Object();
	/**
	 * Stays true until the open attempt ends, whether it succeeds or fails. Readers loop on wait()
	 * while it is true, so an interrupt only makes them wait again.
	 */
	private boolean mDiskCacheStarting = true;
	private boolean mDiskCacheClosing = false;

	//для ready-to-use библиотеки DiskLruCache размер ОБЯЗАТЕЛЕН
	public RSSBitmapDiskCache(String path, int diskCacheSize) {
		mDiskCacheSize = diskCacheSize;
		File cacheDir = new File(path);
		new InitDiskCacheTask().execute(cacheDir);

	}

	class InitDiskCacheTask extends AsyncTask<File, Void, Void> {
		@Override
		protected Void doInBackground(File... params) {
			synchronized (mDiskCacheLock) {
				File cacheDir = params[0];
				try {
					// Opens with one value per entry (index 0) and an app version of 1. Once the
					// total passes mDiskCacheSize bytes, the least recently used entries are
					// evicted.
					mDiskCache = DiskLruCache.open(cacheDir, 1, 1,
							mDiskCacheSize);
					// A close() that came before the open is carried out now.
					if (mDiskCacheClosing)
						mDiskCache.close();
				} catch (IOException e) {
					Log.e(LOG_TAG, "Unable to init DiskCache");
				}
				mDiskCacheStarting = false; // Finished initialization
				// Wakes every reader blocked in wait(). Without this call they would sleep
				// forever.
				mDiskCacheLock.notifyAll();
				return null;
			}
		}
	}

	/**
	 * Writes the bitmap only when no entry exists for the key, so a second call with the same
	 * string keeps the first image. A null bitmap, an IOException, or a cache that is not yet open
	 * stores nothing.
	 */
	public void addBitmapToCache(String data, Bitmap bitmap) {
		if (bitmap != null) {
			synchronized (mDiskCacheLock) {
				try {
					// A download that ends after close() stores nothing.
					if (mDiskCache != null && !mDiskCache.isClosed()) {
						// The key is the string's hashCode() as decimal text, so a hash code of
						// -12 becomes the key "-12".
						DiskLruCache.Snapshot snap = mDiskCache.get(String.valueOf(data.hashCode()));
						if (snap == null) {

							DiskLruCache.Editor ed = mDiskCache
									.edit(String.valueOf(data.hashCode()));
							if (ed != null) {
								OutputStream os = ed.newOutputStream(0);
								bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
								os.close();
								ed.commit();
								// Writes the journal to disk after each commit.
								mDiskCache.flush();
							} else {
								Log.e(LOG_TAG, "addBitmapToCache Editor=null!!!");
							}
						} else {
							snap.close();
						}
					}
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Returns null on a miss, after a failed open, or when the cache throws IOException or
	 * IllegalStateException.
	 */
	public Bitmap getBitmapFromDiskCache(String data) {
		Bitmap bitmap = null;
		synchronized (mDiskCacheLock) {
			while (mDiskCacheStarting) {
				try {
					mDiskCacheLock.wait();
				} catch (InterruptedException e) {
				}
			}
			if (mDiskCache != null) {
				try {
					DiskLruCache.Snapshot snap = mDiskCache.get(String.valueOf(data.hashCode()));
					if (snap != null) {
						InputStream in = snap.getInputStream(0);
						if (in == null) {
							Log.d(LOG_TAG, "no file " + data + " in cache");
						} else {
							bitmap = BitmapFactory.decodeStream(in);
							snap.close();
						}
					}
				} catch (IOException e) {
					Log.d(LOG_TAG, "getBitmapFromDiskCache exception:" + e.getMessage());
				} catch (IllegalStateException e){
					Log.d(LOG_TAG, "getBitmapFromDiskCache exception:" + e.getMessage());
				}
			}
			return bitmap;
		}
	}


	/**
	 * Returns the entry's raw file stream without closing the snapshot, so the caller must close
	 * the stream. The cast relies on the snapshot stream being a FileInputStream.
	 */
	public FileInputStream getFInputStreamFromDiskCache(String data) {
		synchronized (mDiskCacheLock) {
			while (mDiskCacheStarting) {
				try {
					mDiskCacheLock.wait();
				} catch (InterruptedException e) {
				}
			}
			if (mDiskCache != null) {
				try {
					DiskLruCache.Snapshot snap = mDiskCache.get(String.valueOf(data.hashCode()));
					if (snap != null) {
						return (FileInputStream) snap.getInputStream(0);
					} else {
						return null;
					}
				} catch (IOException e) {
					Log.d(LOG_TAG, "getBitmapFromDiskCache exception:" + e.getMessage());
				} catch (IllegalStateException e){
					Log.d(LOG_TAG, "getBitmapFromDiskCache exception:" + e.getMessage());
				}
			}
			return null;
		}
	}

	 public void close() {

	        synchronized(mDiskCacheLock) {
	            // A cache still opening is closed by the open; a failed open left none.
	            mDiskCacheClosing = true;
	            try {
					if (mDiskCache != null)
						mDiskCache.close();
				} catch (IOException e) {
				}

	        }

	    }

	 /**
	  * Waits for the open to finish, so the answer reflects its outcome.
	  */
	 public boolean isClosed(){
		 boolean closed;

	        synchronized(mDiskCacheLock) {
	           while (mDiskCacheStarting) {
	               try {
	                   mDiskCacheLock.wait();
	               } catch (InterruptedException e) {
	               }
	           }
	           // A cache that failed to open counts as closed.
	           closed= mDiskCache == null || mDiskCache.isClosed();
	        }
	        return closed;
	 }

}
