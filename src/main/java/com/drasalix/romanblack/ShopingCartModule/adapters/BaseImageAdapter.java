package com.drasalix.romanblack.ShopingCartModule.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.peldelin.sdk.android.Utils;

import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the adapters whose rows show images loaded off the UI thread. Loaded bitmaps are kept by
 * item uid in imageMap; downloads go to the app's cache directory.
 */
public abstract class BaseImageAdapter extends BaseAdapter implements OnImageDoneListener {

    protected Context context;
    /**
     * Synchronized because loads write it on the executor thread while rows read it on the UI
     * thread.
     */
    protected Map<Integer, Bitmap> imageMap = Collections.synchronizedMap(new HashMap<Integer, Bitmap>());
    private onLoadedListener loadedListener;
    /**
     * Bound to the main looper so views are only touched on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Told, within the load thread, of each image downloaded from its URL and where it was saved.
     */
    public interface onLoadedListener {

        void onImageLoaded(int uid, String downloadedImagePath);
    }

    public BaseImageAdapter(Context context) {
        this.context = context;
    }

    public void setOnLoadedListener(onLoadedListener listener) {
        loadedListener = listener;
    }

    /**
     * Queues the load of item uid's image into view: from the asset res if given, else from the
     * file at path if it exists, else downloaded from url. Positive width and height scale it.
     * Nothing is queued when res, path and url are all empty.
     */
    public void addTask(final ImageView view, final int uid, String name, final String res, final String path,
                        final String url, final int width, final int height) {
        // The tag is set even when nothing is queued. A recycled view then won't take a pending
        // bitmap of its earlier item (see onImageLoaded).
        view.setTag(uid);
        if (isEmpty(res) && isEmpty(path) && isEmpty(url)) {
            return;
        }
        // SERIAL_EXECUTOR runs one task at a time in queue order, and it is shared with the
        // process's other AsyncTasks.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                // An item already in imageMap is shown again at whatever size it was first loaded.
                Bitmap bitmap = imageMap.get(uid); // set when an earlier task loaded this item
                String downloaded = null;
                if (bitmap == null) {
                    try {
                        if (!isEmpty(res)) {
                            InputStream in = context.getAssets().open(res);
                            bitmap = BitmapFactory.decodeStream(in);
                            in.close();
                        } else if (!isEmpty(path) && new File(path).exists()) {
                            bitmap = BitmapFactory.decodeFile(path);
                        } else if (!isEmpty(url)) {
                            downloaded = Utils.downloadFile(url, context.getCacheDir().getAbsolutePath());
                            // A null download path leaves bitmap null, and nothing is shown.
                            bitmap = downloaded == null ? null : BitmapFactory.decodeFile(downloaded);
                        }
                        if (bitmap != null && width > 0 && height > 0) {
                            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                        }
                    } catch (Exception e) {
                        // A failed load caches nothing, so a later addTask for this uid tries
                        // again.
                        bitmap = null;
                    }
                }
                if (bitmap != null) {
                    onImageLoaded(uid, view, res, bitmap, downloaded);
                }
            }
        });
    }

    /**
     * Keeps the bitmap, tells the listener of a download, and shows the bitmap in img if img still
     * shows item uid.
     */
    @Override
    public void onImageLoaded(final int uid, final ImageView img, String resUID, final Bitmap bitmap, String imagePath) {
        // Kept before the post, so later tasks for this uid reuse it.
        imageMap.put(uid, bitmap);
        if (imagePath != null && loadedListener != null) {
            // Runs on the load thread, not the UI thread.
            loadedListener.onImageLoaded(uid, imagePath);
        }
        handler.post(new Runnable() {

            @Override
            public void run() {
                // The tag is an Object. Integer.equals compares values, so a view rebound to
                // another uid is skipped.
                if (Integer.valueOf(uid).equals(img.getTag())) {
                    img.setImageBitmap(bitmap);
                }
            }
        });
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
