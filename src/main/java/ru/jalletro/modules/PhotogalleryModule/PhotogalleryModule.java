package ru.jalletro.modules.PhotogalleryModule;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.jalletro.api.moduleinterfaces.ModuleInterface;
import ru.jalletro.api.moduleinterfaces.NavbarForModuleInterface;
import ru.jalletro.modules.PhotogalleryModule.Async.RSSDownloadBitmapTask;
import ru.jalletro.modules.PhotogalleryModule.Cache.RSSBitmapDiskCache;
import ru.jalletro.modules.PhotogalleryModule.UI.GL.MainGLSurfaceView;

/**
 *     The module for Photogallery.
 *     It has two views.
 *     The first is a grid view of thumbnails.
 *     The second is a view pager for considering one image.
 */
public class PhotogalleryModule extends Fragment implements ModuleInterface{
    // Log tag
    private static final String LOG_TAG = "PhotogalleryModule";
    // Subdir of the cache dir for modules
    private static final String MODULES_SUBDIR = "modules";
    // Subdir for this module
    private static final String MODULE_NAME = "Gallery";
    // Name for cache file
    private static final String THUMBNAILS_CACHE_FILENAME = "thumbnails.cache";
    // Cache size to store thumbnails ONLY. Not used for photos
    private static final int THUMBNAILS_CACHE_SIZE = 1024 * 1024 * 64;

    /**
     * Static, so this state is shared by every instance of the module in the process.
     */
    public static String tag = "image";
    /**
     * Stays null until filled elsewhere; the touch and page listeners index it by currentImage, so
     * it must hold an entry per image before the pager is shown.
     */
    public static ArrayList<Integer> tags = null;
    // Indicates that the viewpager is scrolling
    public static boolean viewPagerScrolling = false;
    
    // Handler message when we should hide showed views
    private final int HANDLER_HIDE_VIEWS = 0;
    // Handler message when we should show already hided views
    private final int HANDLER_SHOW_VIEWS = 1;

    // Number of currently showing image
    private int currentImage = 0;
    TextView descView;
    TextView titleView;
    private float startMotionX = -1;
    private float startMotionY = -1;
    LayoutInflater mInflater;

    // A footer with the image title
    LinearLayout bottomPanelLayout = null;
    // Image title for current image in viewpager mode (if exists)
    TextView imageTitleTextView = null;
    // Adapter for grid. Binds thumbnails into screen
    PhotogridAdapter gridViewAdapter;
    NavbarForModuleInterface navbar;
    // Context
    Context mCtx;
    ImageView preview;
    ViewSwitcher vSwitcher;

    // Max memory used for bitmaps caching, 8 MB in KB
    private int maxMemory = 1024 * 8;

    // Paths for working with caches
    String rootCachePath = "";
    String moduleCachePath = "";
    String thumbnailsCacheFile = "";

    // A list of our images
    ArrayList<ImageItem> imageList;
    // Adapter for image's viewpager
    private ImagePagerAdapter viewPagerAdapter;

    /**
     * Disk cache for thumbnails
     */
    private RSSBitmapDiskCache mThumbnailsDiskCache;
    /**
     * Memory cache for downloaded bitmaps
     */
    private LruCache<String, Bitmap> mBitmapMemoryCache;

    // XMLParser to get data from the descriptive file
    @Override
    public void parseXmlData(XmlPullParser xpp, Bundle bundle) {
        // Collects the fields of one img element; flushed into the bundle as "bundle0", "bundle1",
        // ... when that img closes.
        Bundle subBundle = new Bundle();
        int subBundleNo = 0;

        // Holds the enclosing tag names so tagName can be restored when an END_TAG is read.
        Stack<String> stackTagNames = new Stack<>();

        try {
            // Depth of the data element; the loop stops at the END_TAG at this same depth, i.e.
            // the closing data tag.
            int depth = xpp.getDepth();
            String tagName = xpp.getName();
            stackTagNames.push(tagName);
            if (tagName.equals("data")) {
                xpp.next();
            } else {
                // Any root other than data leaves the bundle untouched.
                return;
            }

            // Uses nextToken below rather than next, so CDATA sections arrive as CDSECT events;
            // plain text content is never read.
            while (!(xpp.getDepth() == depth && xpp.getEventType() == XmlPullParser.END_TAG)) {
                switch (xpp.getEventType()) {
                    case XmlPullParser.START_TAG:
                        stackTagNames.push(tagName);
                        tagName = xpp.getName();
                        break;
                    case XmlPullParser.END_TAG:
                        if (tagName.equals("img")) {
                            // Keys are consecutive from 0; bundleToImageList stops at the first
                            // missing number, so the numbering must have no gaps.
                            bundle.putBundle("bundle" + String.valueOf(subBundleNo), subBundle);
                            subBundleNo++;
                            subBundle = new Bundle();
                        }
                        tagName = stackTagNames.pop();
                        break;
                    case XmlPullParser.CDSECT:
                        if (tagName.equals("url")) {
                            subBundle.putString("url", xpp.getText());
                        }
                        if (tagName.equals("title")) {
                            subBundle.putString("title", xpp.getText());
                        }
                        if (tagName.equals("description")) {
                            subBundle.putString("description", xpp.getText());
                        }
                        if (tagName.equals("rssimg")) {
                            // Goes to the top-level bundle, not the per-image one; its presence
                            // switches onStart to the RSS feed path.
                            bundle.putString("rssimgUrl", xpp.getText());
                        }
                        break;
                    default:
                        break;
                }
                xpp.nextToken();
            }
        } catch (XmlPullParserException e) {
        } catch (IOException e) {
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Keeps the application context, not the activity, so caches and tasks do not hold the
        // activity.
        this.mCtx = activity.getApplication();
        super.onAttach(activity);
    }

    /**
     * The root view.
     * Can be filled with many views.
     *      The first default view is on front. It is grid view, fragment only
     *      The second view is for viewing one image
     */
    FrameLayout rootView;
    /**
     * onCreateView used for loading views from resourses
     * It is standart method
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        LinearLayout rootLayout = (LinearLayout) inflater.inflate(R.layout.photogallery_view4, container, false);
        rootView = (FrameLayout) rootLayout.findViewById(R.id.photogallery_main_frame);

        bottomPanelLayout = (LinearLayout) rootLayout.findViewById(R.id.photogallery_bottom_panel);
        bottomPanelLayout.setVisibility(View.GONE);
        // Alpha 200 of 255 leaves the panel background slightly see-through over the image.
        bottomPanelLayout.getBackground().setAlpha(200);

        imageTitleTextView = (TextView) rootLayout.findViewById(R.id.photogallery_image_title);

        return rootLayout;
    }


    /**
     *  Initializes the disk cache for thumbnails and the memory cache for bitmaps
     */
    private void initModuleCaches() {
        // Check if external storage is mounted
        // If it isn't and is removable, we will use internal cash dir of application
        String strExtStorageState = Environment.getExternalStorageState();
        // Internal cache dir is used only when external storage is both unmounted and removable;
        // otherwise getExternalCacheDir is used.
        boolean bExtStrorageRemovable = Environment.isExternalStorageRemovable();
        if (!Environment.MEDIA_MOUNTED.equals(strExtStorageState) && bExtStrorageRemovable) {
            rootCachePath = mCtx.getCacheDir().getPath();
        } else {
            rootCachePath = mCtx.getExternalCacheDir().getPath();
        }

        // Count exact cache dir for the module
        moduleCachePath = rootCachePath + File.separator + MODULES_SUBDIR + File.separator + MODULE_NAME;
        // Create subdirs for caching
        File moduleSubDir = new File(moduleCachePath);
        // mkdirs returns false if the dirs already exist, hence the isDirectory check before
        // logging an error.
        boolean successDirs = moduleSubDir.mkdirs();
        if (!successDirs && !moduleSubDir.isDirectory()) {
            Log.e(LOG_TAG, "Cache dir not created!");
        }

        // Create exact file for thumbnails storing
        thumbnailsCacheFile = moduleCachePath + File.separator + THUMBNAILS_CACHE_FILENAME;
        // Init diskCache, once: a later start keeps it, and onDestroy closes it
        if (mThumbnailsDiskCache == null)
            mThumbnailsDiskCache = new RSSBitmapDiskCache(thumbnailsCacheFile, THUMBNAILS_CACHE_SIZE);

        // Init RAM cache (should work faster than diskCache, but writing to memory is more temporally than to disk)
        mBitmapMemoryCache = new LruCache<String, Bitmap>(maxMemory) {

            // Units are KB, as maxMemory is;
            // e.g. a 1024x768 ARGB_8888 bitmap counts as 4096 x 768 / 1024 = 3072.
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
    }

    GridView gridView;
    @Override
    public void onStart() {
        // init the files for cache and RAM cache
        initModuleCaches();

        Bundle bundle = getArguments();
        // Arguments must be set and carry NavbarId; the navbar is looked up in the activity's view
        // tree.
        int navbarId = bundle.getInt("NavbarId");
        navbar = (NavbarForModuleInterface) getActivity().findViewById(navbarId);
        String title = bundle.getString("title");
        if (title != null) {
            navbar.setTitle(title);
        } else {
            navbar.setTitle("");
        }

        // Runs on every onStart, so the memory cache and adapters are rebuilt each time the fragment
        // becomes visible again.
        gridView = (GridView) rootView.findViewById(R.id.photogallery_grid);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                goToViewPager(position);
            }
        });

        mainView = (LinearLayout) rootView.findViewById(R.id.photogallery_main_placeholder);

        String faviconUrl = bundle.getString("favicon");
        if ((faviconUrl != null) && (!faviconUrl.equals("") )) {
            preview = (ImageView) rootView.findViewById(R.id.album_image);
            if (preview != null) {
                // Favicon is loaded only when the URL is non-empty and the layout has an
                // album_image view.
                RSSDownloadBitmapTask.downloadBackground(mCtx, mThumbnailsDiskCache, mBitmapMemoryCache, faviconUrl, true, preview);
            }
        }

        titleView = (TextView) rootView.findViewById(R.id.title);
        descView = (TextView) rootView.findViewById(R.id.description);
        // Get String names from XML data
        String strTitle = bundle.getString("title");
        String strDesc = bundle.getString("description");
        // Set the names for text views
        titleView.setText(strTitle);
        // A missing or non-numeric size throws and is ignored, keeping the layout's text size.
        try {
            String titleSizeStr = bundle.getString("title_size");
            float titleSize = Float.parseFloat(titleSizeStr);
            titleView.setTextSize(titleSize);
        } catch (Exception e) {}

        descView.setText(strDesc);
        try {
            String descSizeStr = bundle.getString("description_size");
            float descSize = Float.parseFloat(descSizeStr);
            descView.setTextSize(descSize);
        } catch (Exception e) {}

        // Obtain the list of images from XML
        if (bundle.containsKey("rssimgUrl")) {
            // imageList here is still the previous list (null on first start); the new list is
            // created after and handed only to the feed task.
            gridViewAdapter = new PhotogridAdapter(mCtx, gridView, imageList, mThumbnailsDiskCache);
            gridView.setAdapter(gridViewAdapter);

            imageList = new ArrayList<ImageItem>();

            RSSPhotoFeedTask task = new RSSPhotoFeedTask(imageList, gridViewAdapter);
            task.execute(bundle.getString("rssimgUrl"));

        } else {
            // Inline XML path: images come from the numbered sub-bundles written by parseXmlData.
            imageList = bundleToImageList(bundle);

            gridViewAdapter = new PhotogridAdapter(mCtx, gridView, imageList, mThumbnailsDiskCache);
            gridView.setAdapter(gridViewAdapter);
        }


        super.onStart();
    }

    /**
     * Releases caches and views
     */
    @Override
    public void onDestroy() {
        // Release the memory cache and close the thumbnail disk file before dropping references.
        mBitmapMemoryCache.evictAll();
        mBitmapMemoryCache = null;
        mThumbnailsDiskCache.close();
        gridView.getHeight();
        gridView.getWidth();
        ((ViewGroup) gridView.getParent()).getHeight();
        ((ViewGroup) gridView.getParent()).getWidth();
        mainView.getHeight();
        mainView.getWidth();
        rootView.getHeight();
        rootView.getWidth();
        gridViewAdapter = null;
        gridView = null;
        viewPagerAdapter = null;
        viewPager = null;

        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    LinearLayout mainView;

    private boolean mViewPagerOnTop = false;

    /**
     * ViewPager fullscreen (fragment - alike) view to show image details
     */
    ViewPager viewPager;
    /**
     * Loads ViewPager from layout and creates events handlers
     */
    private void goToViewPager(int position) {
        mViewPagerOnTop = true;

        // Inflated with no parent; attached to rootView below with full-size params.
        viewPager = (ViewPager) mInflater.inflate(R.layout.photogallery_viewpager, null);
        viewPager.setBackgroundColor(Color.BLACK);
        viewPager.setPageMargin(20);

        // Child fragment manager, so the page fragments live inside this module fragment.
        viewPagerAdapter = new ImagePagerAdapter(mCtx, getChildFragmentManager(), imageList,
                    mThumbnailsDiskCache, mBitmapMemoryCache);

        viewPager.setAdapter(viewPagerAdapter);
        // Set after the adapter so the pager opens on the tapped thumbnail.
        viewPager.setCurrentItem(position);

        viewPager.setOnPageChangeListener(onPageChangeListener);
        viewPager.setOnTouchListener(onImageTouchListener);
        viewPager.setOnClickListener(onImageClickListener);

        bottomPanelLayout.setOnClickListener(onImageClickListener);
        
        // Added on top of the grid inside the FrameLayout; goOutViewPager removes it again.
        rootView.addView(viewPager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mainView.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);

        currentImage = position;

        // Title of the opened image; kept in step with swipes by onPageSelected.
        imageTitleTextView.setText(imageList.get(position).getTitle());
        

        bottomPanelLayout.setVisibility(View.VISIBLE);
        
        // hide the bottom panel after a delay
        handler.sendEmptyMessageDelayed(HANDLER_HIDE_VIEWS, 5000);
    }

    /**
     * Returns to fragment with a grid view of thumbnails
     */
    private void goOutViewPager() {
        // Clearing the flag first makes canGoBack report the grid even while teardown runs.
        mViewPagerOnTop = false;



        // Pausing the OpenGL surfaces of the pages
        for (int i = 0; i < viewPager.getChildCount(); ++i) {
            // Assumes each page's first child is a ViewGroup whose second child may be the GL
            // surface.
            ViewGroup parentWrapper = (ViewGroup) ((ViewGroup) viewPager.getChildAt(i)).getChildAt(0);
            View lastView = parentWrapper.getChildAt(1);
            if (lastView instanceof GLSurfaceView) {
                ((GLSurfaceView) lastView).onPause();
            }
        }

        // Pending hide/show messages are removed next so they cannot change panel or navbar
        // visibility back over the grid.
        rootView.removeView(viewPager);

        handler.removeMessages(HANDLER_HIDE_VIEWS);
        handler.removeMessages(HANDLER_SHOW_VIEWS);
        bottomPanelLayout.setVisibility(View.GONE);
        mainView.setVisibility(View.VISIBLE);
        ((View) navbar).setVisibility(View.VISIBLE);
    }

    /**
     * A handler to hide/show system and fragment views
     */
    private Handler handler = new Handler(){
        // Runs on the thread that created the fragment, normally the main thread, since the
        // Handler has no looper argument.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Fails silently if views are gone after teardown.
                case HANDLER_HIDE_VIEWS:
                    try {
                        bottomPanelLayout.setVisibility(View.INVISIBLE);
                        ((View) navbar).setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        Log.d("","");
                    }

                    break;
                case HANDLER_SHOW_VIEWS:
                    try {
                        bottomPanelLayout.setVisibility(View.VISIBLE);
                        ((View) navbar).setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        Log.d("","");
                    }
                    break;
            }
        }
    };

    /**
     * Listener to pass touches from the viewpager to detailed image view
     */
    private View.OnTouchListener onImageTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touches are measured here and then forwarded to the current page's view so it can
            // zoom or pan.
            Log.d("", "");
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startMotionX = event.getX();
                    startMotionY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // This condition stands for the viewpager events calls only once
                    if ((startMotionX != -1) && (startMotionY != -1)) {
                        float difX = Math.abs(event.getX() - startMotionX);
                        float difY = Math.abs(event.getY() - startMotionY);

                        startMotionX = -1;
                        startMotionY = -1;

                        // Catch click if the dragging was short
                        if ((difX < 10) && (difY < 10)) {
                            onImageClickListener.onClick(v);
                        }
                    }

                    break;
                default:
                    break;
            }

            if (viewPager != null) {
                // do transformations to the opened photo
                View childView = viewPager.findViewWithTag(tags.get(currentImage));
                if (childView != null) {
                    return childView.onTouchEvent(event);
                }
            }
            return false;
        }
    };

    /**
     * Listener to handle clicks upon images;
     */
    private View.OnClickListener onImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tap toggles: visible panel hides now; hidden panel shows and hides again after 5 s.
            // GONE is ignored.
            switch (bottomPanelLayout.getVisibility()) {
                case View.INVISIBLE:
                    handler.sendEmptyMessage(HANDLER_SHOW_VIEWS);
                    handler.sendEmptyMessageDelayed(HANDLER_HIDE_VIEWS, 5000);
                    break;
                case View.VISIBLE:
                    // Drops the pending delayed hide so it does not fire again later.
                    handler.removeMessages(HANDLER_HIDE_VIEWS);
                    handler.sendEmptyMessage(HANDLER_HIDE_VIEWS);
                    break;
            }
        }
    };

    /**
     * Listener to processes different events in ViewPager fullscreen mode of the photo
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Returns to original size this image after going to another one
         */
        @Override
        public void onPageSelected(int position) {
            // find the image
            View childView = viewPager.findViewWithTag(tags.get(currentImage));
            if (childView != null) {
                // shape to original dimension
                try {
                    MainGLSurfaceView mglsv = (MainGLSurfaceView) childView;
                    // Resets the zoom factor to 1 on the page just left; non-GL views fail the
                    // cast and are skipped.
                    mglsv.getRenderer().setSizeCoef(1.0f);
                    mglsv.requestRender();
                } catch (Exception e) {
                }
            }
            currentImage = position;

            // set the title of the image
            imageTitleTextView.setText(imageList.get(position).getTitle());
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                // Settling leaves the flag unchanged.
                case ViewPager.SCROLL_STATE_IDLE:
                    viewPagerScrolling = false;
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    viewPagerScrolling = true;
                    break;
            }
        }
    };

    /**
    * Handling returns to the previous fragment
    */
    @Override
    public boolean goBack() {
        boolean result = false;
        // Back is consumed only in pager mode; in grid mode it is left to the caller.
        if (mViewPagerOnTop) {
            goOutViewPager();
            result = true;
        }
        return result;
    }

    @Override
    public boolean canGoBack() {
        return mViewPagerOnTop;
    }

    private ArrayList<ImageItem> bundleToImageList(Bundle bundle) {
        ArrayList<ImageItem> result = new ArrayList<ImageItem>();

        int bundleNo = 0;

        Bundle subBundle = null;
        while (true) {
            // Stops at the first missing "bundleN" key; numbering starts at 0.
            subBundle = bundle.getBundle("bundle"+String.valueOf(bundleNo));
            // If last bundle taken
            if (subBundle == null) {
                break;
            }

            // Fill fields with checking from null
            ImageItem imgItem = new ImageItem();
            // Set description
            String strVal = subBundle.getString("description");
            // Missing fields become empty strings so ImageItem getters never yield null.
            if (strVal == null) {
                strVal = "";
            }
            imgItem.setDescription(strVal);
            // Set title
            strVal = subBundle.getString("title");
            if (strVal == null) {
                strVal = "";
            }
            imgItem.setTitle(strVal);
            // Set url
            strVal = subBundle.getString("url");
            if (strVal == null) {
                strVal = "";
            }
            imgItem.setUrl(strVal);

            result.add(imgItem);

            ++bundleNo;
        }

        return result;
    }

    @Override
    public void hideSurfaces() {
        // Leaving pager mode pauses its GL surfaces; in grid mode there are none to hide.
        if (mViewPagerOnTop) {
            goOutViewPager();
        }
    }
}
