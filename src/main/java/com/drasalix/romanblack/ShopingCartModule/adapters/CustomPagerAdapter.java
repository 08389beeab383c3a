/*
 * Pages through a product's images in a ViewPager. The constructor reserves one bitmap slot per
 * image, each holding a 1×1 marker, and starts a background task. That task downloads each image
 * whose file is missing, shrinks it, stores the new path on the image and in the database, then
 * publishes progress. Each progress step calls notifyDataSetChanged. Because getItemPosition
 * returns POSITION_NONE, the pager rebuilds its pages, and instantiateItem decodes any slot still
 * holding the marker from the image's path. The image paths are written on the background thread
 * and read on the UI thread.
 */
package com.drasalix.romanblack.ShopingCartModule.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.peldelin.sdk.android.Utils;
import com.example.ShopingCartModule.R;
import com.drasalix.romanblack.ShopingCartModule.data.DAO.UiConfigDAO;
import com.drasalix.romanblack.ShopingCartModule.data.entities.UIConfig;
import com.drasalix.romanblack.ShopingCartModule.data.entities.db.ProductEntity;
import com.drasalix.romanblack.ShopingCartModule.data.entities.db.ProductImageHolder;
import com.drasalix.romanblack.ShopingCartModule.database.SqlAdapter;
import com.drasalix.romanblack.ShopingCartModule.utils.CartUtils;

import java.io.File;
import java.util.ArrayList;

public class CustomPagerAdapter extends PagerAdapter {

    private final String TAG = "com.example.ViewPagerTest.MyActivity";
    private Context context;
    private ProductEntity product;
    private UIConfig uiConfig;
    private LayoutInflater inflater;
    private String cachePath;
    private float density;
    /**
     * One slot per image index; a 1-px-high bitmap marks a slot not decoded yet. With no images it
     * holds just the placeholder, but getCount then returns zero, so no page reads it.
     */
    public ArrayList<Bitmap> btmList;
    private Bitmap placeHolder;

    public CustomPagerAdapter(Context context, ProductEntity product, String cachePath) {
        this.context = context;
        density = context.getResources().getDisplayMetrics().density;
        this.cachePath = cachePath;
        this.product = product;
        placeHolder = BitmapFactory.decodeResource(context.getResources(), R.drawable.sergeyb_shopingcard_no_image);
        uiConfig = new UiConfigDAO(cachePath).getUIConfig();
        // get LayoutInflater for inflating custom views
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (product.images.size() > 0) {
            btmList = new ArrayList<Bitmap>(product.images.size());
            for (ProductImageHolder holder : product.images) {
                // The 1×1 RGB_565 bitmap is the marker that instantiateItem recognises by its
                // height.
                btmList.add(Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565));
            }
            new ImageDownloadTask().execute();
        } else {
            btmList = new ArrayList<Bitmap>();
            btmList.add(placeHolder);
        }

    }

    private void logger(String msg) {
        Log.e(TAG, msg);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-create every page on notifyDataSetChanged,
        // which is how newly downloaded images get shown.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return product.images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page's key object is its inflated view itself, as returned by instantiateItem.
        return view == ((FrameLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Declare Variables
        ImageView imgDisplay;
        FrameLayout root;

        View viewLayout = inflater.inflate(R.layout.shopingcard_pager_item, null);

        imgDisplay = (ImageView) viewLayout.findViewById(R.id.pager_item_image);
        root = (FrameLayout) viewLayout.findViewById(R.id.pager_item_root);

        Bitmap btm = null;
        // The try also covers an index beyond btmList, which is treated as an empty slot.
        try {
            btm = btmList.get(position);
            // A marker or recycled bitmap leaves btm null so the file path below is tried.
            if (btm.getHeight() != 1) {
                if (!btm.isRecycled()) {
                    imgDisplay.setImageBitmap(btm);
                } else {
                    btm = null;
                }
                System.gc();
            } else {
                btm = null;
            }
        } catch (Exception e) {
            btm = null;
        }

        // no usable bitmap yet: decode it from the cached file if present
        if (btm == null) {
            String path = null;
            // The path lookup fails for a position beyond the image list, leaving path null.
            try {
                path = product.images.get(position).path;
            } catch (Exception e) {
            }
            if (path != null && path.length() != 0) {
                // The decoded bitmap replaces the slot at the same index, so the list keeps its
                // size and order and later page rebuilds reuse it.
                final Bitmap bitmap = CartUtils.processBitmap(path, Bitmap.Config.RGB_565);
                btmList.remove(position);
                btmList.add(position, bitmap);
                imgDisplay.setImageBitmap(bitmap);
            }
        }
        ((ViewPager) container).addView(viewLayout);

        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((FrameLayout) object);

    }

    private void viewUpdated() {
        notifyDataSetChanged();
    }

    private class ImageDownloadTask extends AsyncTask<Void, String, Void> {

        @Override
        protected Void doInBackground(Void... items) {
            // An image whose file already exists at its stored path is not downloaded again.
            for (int i = 0; i < product.images.size(); i++) {
                // An image that fails is left as it is, and the next ones still load.
                try {
                    File f = new File(product.images.get(i).path);
                    if (!f.exists()) {
                        String path = Utils.downloadFile(product.images.get(i).url, cachePath);
                        if (path != null) {
                            // The download is shrunk to at most 270 dp in pixels, for example 540
                            // px at density 2.0, before its path is saved.
                            CartUtils.resizeBitmapToMaxSize(path, (int) (270 * density));
                            product.images.get(i).path = path;
                            SqlAdapter.updateProductImages(product.images.get(i));
                            // Each finished image triggers onProgressUpdate on the UI thread,
                            // which refreshes the pages.
                            publishProgress();
                        }
                    }
                } catch (Exception e) {
                }
            }
            return null;
        }

            @Override
            protected void onProgressUpdate(String... param) {
                viewUpdated();
            }

            @Override
            protected void onPostExecute(Void result) {
            }
        }
    }
