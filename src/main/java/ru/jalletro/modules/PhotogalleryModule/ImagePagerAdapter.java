/*
 * Supplies ViewPager pages for a list of image items, one detail fragment per position. Each page
 * gets its item, the context, the shared thumbnail disk cache, the shared bitmap memory cache and
 * its own position, so all pages reuse the same caches.
 */
package ru.jalletro.modules.PhotogalleryModule;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.LruCache;

import java.util.ArrayList;

import ru.jalletro.modules.PhotogalleryModule.Cache.RSSBitmapDiskCache;
import ru.jalletro.modules.PhotogalleryModule.UI.ImageDetailFragment;

public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    Context mCtx;
    ArrayList<ImageItem> mItems;
    RSSBitmapDiskCache mThumbnailsDiskCache;
    LruCache<String, Bitmap> mMemoryBitmapCache;

    public ImagePagerAdapter(Context ctx, FragmentManager fm, ArrayList<ImageItem> items, RSSBitmapDiskCache thumbnailsDiskCache, LruCache<String, Bitmap> memoryBitmapCache) {
        super(fm);
        mCtx = ctx;
        this.mItems = items;
        this.mThumbnailsDiskCache = thumbnailsDiskCache;
        this.mMemoryBitmapCache = memoryBitmapCache;
    }
    
    @Override
    public int getCount() {
        // Read from the list held by reference, so the count follows items added to that list
        // after construction.
        return mItems.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Position indexes the list directly, so it must lie between 0 and getCount() - 1.
        return ImageDetailFragment.newInstance(mItems.get(position), mCtx, mThumbnailsDiskCache, mMemoryBitmapCache, position);
    }

}
