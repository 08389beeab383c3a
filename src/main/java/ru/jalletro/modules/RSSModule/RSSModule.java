/*
 * Shows an RSS feed as a pull-to-refresh grid over an optional background image, and opens an
 * item's link in a WebView inside the same fragment. onStart sets up caches and views, then starts
 * two loads in parallel: an AsyncTask that downloads or reuses a cached background image, and a
 * thread that parses the feed or falls back to a serialized copy on disk. Each load sets its own
 * static flag, and the one that finishes second posts SHOW_FEED to the main-thread handler, which
 * builds the adapter and hides the splash. rssModuleState records whether the grid or the WebView
 * is showing, and goBack and canGoBack use it to decide whether a back press is consumed here.
 */
package ru.jalletro.modules.RSSModule;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.peldelin.sdk.android.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.InvalidClassException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.jalletro.api.moduleinterfaces.ModuleInterface;
import ru.jalletro.api.moduleinterfaces.NavbarForModuleInterface;
import ru.jalletro.modules.PhotogalleryModule.Cache.RSSBitmapDiskCache;
import ru.jalletro.modules.PhotogalleryModule.Drawable.AspectBitmapDrawable;

public class RSSModule extends Fragment implements ModuleInterface {

  /**
   * Which screen is showing: the feed grid or one item's page in the WebView.
   */
  enum EnRSSModuleState {
   feed,
   details
  } 
	
  static protected final String LOG_TAG = "RSS Module";
  static private final String MODULES_SUBDIR = "modules";
  static private final String MODULE_NAME = "RSS";
	
  
  /**
   * Static, so it is shared by every instance of the fragment; onDestroy recycles it.
   */
  static private Bitmap mBackgroundBitmap;
/**
 * Feed loading thread started in onStart; onDestroy interrupts it and drops the reference.
 */
Thread mFeedThread;
private RSSBitmapDiskCache mThumbnailsDiskCache;
  
  private String feedURL = "";
  private ArrayList<FeedItem> items = new ArrayList<FeedItem>();
	
  static private final String FEED_CACHE_FILENAME = "feed.cache";
  static private final String THUMBNAILS_CACHE_FILENAME = "thumbnails.cache";
/**
 * Limit handed to the thumbnail disk cache: 1024 * 1024 * 32 = 33,554,432 bytes (32 MiB).
 */
static private final int THUMBNAILS_CACHE_SIZE = 1024 * 1024 * 32;
RSSRefreshTask mRSSRefreshTask;
Context mCtx;
NavbarForModuleInterface navbar;
/**
 * Container of the feed grid; it is shown or hidden opposite the WebView when switching between
 * feed and details.
 */
static FrameLayout rssPlaceHolder;
EnRSSModuleState rssModuleState = EnRSSModuleState.feed;
LinearLayout splashLayout = null;
  
  PullToRefreshGridView gridView;
  FeedAdapter feedAdapter;
  WebView webView;
  View rootView;

    private LruCache<String, Bitmap> mBitmapMemoryCache;
    String rootCachePath = "";
    private String moduleCachePath;
    String rssCachePath = "";
    String feedCacheFile = "";
    String thumbnailsCacheFile = "";
    /**
     * Capacity of the memory cache in kilobytes, because its sizeOf returns kilobytes: 8192 KB,
     * about 8 MB of decoded bitmaps.
     */
    private int maxMemory = 1024 * 8;

  @Override
  public void onAttach(Activity activity) {
    mCtx = activity;
    super.onAttach(activity);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Both flags are static and keep their values from an earlier instance, so they are cleared
    // here; otherwise a stale true flag would let one load show the feed before the other
    // finished.
    backgroundLoaded = false;
    rssLoaded = false;
    rootView = inflater.inflate(R.layout.rss_view1, container, false);
    return rootView;
  }

  /**
   * Must run before the background task and the feed thread start, because both use
   * moduleCachePath and feedCacheFile set here. Creates <cache root>/modules/RSS, the two cache
   * file paths, the thumbnail disk cache and the bitmap memory cache.
   */
  private void initModuleCaches() {
    String strExtStorageState = Environment.getExternalStorageState();
    boolean bExtStrorageRemovable = Environment.isExternalStorageRemovable();
    // External cache storage is used when it is mounted or when it is built in (not removable),
    // as long as the system gives its cache directory (none while it is unmounted, as when it is
    // shared over USB). Otherwise the app's internal cache directory is used.
    if ((Environment.MEDIA_MOUNTED.equals(strExtStorageState) || !bExtStrorageRemovable)
        && mCtx.getExternalCacheDir() != null) {
      rootCachePath = mCtx.getExternalCacheDir().getPath();
    } else {
      rootCachePath = mCtx.getCacheDir().getPath();
    }
    // mkdirs makes every missing parent; its result is not checked, so an existing directory needs
    // no special case.
    moduleCachePath = rootCachePath + File.separator + MODULES_SUBDIR + File.separator + MODULE_NAME;
    File moduleSubDir = new File(moduleCachePath);
    moduleSubDir.mkdirs();
    
    thumbnailsCacheFile = moduleCachePath + File.separator + THUMBNAILS_CACHE_FILENAME;
    feedCacheFile = moduleCachePath + File.separator + FEED_CACHE_FILENAME;
    
    mThumbnailsDiskCache = new RSSBitmapDiskCache(thumbnailsCacheFile, THUMBNAILS_CACHE_SIZE);
    
    // Example of sizeOf: a 200x150 ARGB_8888 bitmap takes 200 * 150 * 4 = 120,000 bytes, counted
    // as 117 KB, so about 70 such thumbnails fit in the 8192 KB limit before least recently used
    // entries are evicted.
    mBitmapMemoryCache = new LruCache<String, Bitmap>(maxMemory) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // The cache size will be measured in kilobytes rather than
            // number of items.
        	return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        			? bitmap.getByteCount() / 1024 : bitmap.getRowBytes() * bitmap.getHeight() / 1024;
        }
    };
    	
  }
	  
  @Override
  public void onStart() {
    
	// Runs on every start, so the caches are rebuilt each time the fragment starts.
	initModuleCaches();
	
    Bundle bundle = this.getArguments();
    // The arguments supply NavbarId, title, background_img and url; the navbar is found in the
    // activity's layout by that id.
    int navbarId = bundle.getInt("NavbarId");
    navbar = (NavbarForModuleInterface)this.getActivity().findViewById(navbarId);
	  
    String title = bundle.getString("title");
    if (title != null) {
    	navbar.setTitle(title);
    } else {
    	navbar.setTitle("");
	}

    rssPlaceHolder = (FrameLayout) rootView.findViewById(R.id.rss_placeholder);
    String backGroundUrl = bundle.getString("background_img");
    
	AsyncBgLoadTask bgTask = new AsyncBgLoadTask();
	// params[0] is the image URL and params[1] the directory where the downloaded file is kept.
	bgTask.execute(backGroundUrl, moduleCachePath);

	gridView = (PullToRefreshGridView)rootView.findViewById(R.id.rss_view_feed_grid);
	// Runs on every layout pass, so the column count follows the current orientation: 3 columns in
	// landscape, 2 otherwise.
	gridView.getViewTreeObserver().addOnGlobalLayoutListener(
		new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				if(gridView != null){
					int orient=mCtx.getResources().getConfiguration().orientation; 
		            if(orient == Configuration.ORIENTATION_LANDSCAPE) {  		    
		            	gridView.getRefreshableView().setNumColumns(3);
		            } else {
		            	gridView.getRefreshableView().setNumColumns(2);
		            }    
				}
			}
	});
	
	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			showDetails(position);
		}
	});
	
	// When offline, the refresh spinner is stopped at once and a toast is posted, since no task
	// will finish to stop it.
	gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

		@Override
		public void onRefresh(PullToRefreshBase<GridView> refreshView) {
			if (checkOnLine()) {
				mRSSRefreshTask = new RSSRefreshTask();
				mRSSRefreshTask.execute();
			} else {
				handler.sendEmptyMessage(NEED_INTERNET_CONNECTION);
				gridView.onRefreshComplete();
			}
		}
	});

	splashLayout = (LinearLayout)rootView.findViewById(R.id.rss_splash);
	
	webView = (WebView)rootView.findViewById(R.id.rss_view_webview);
	
	webView.setWebViewClient(new WebViewClient()
	{
	    @Override
	    public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
	        
	    	// about:blank is loaded before each item page and when returning to the grid; skipping
	    	// it keeps those internal loads from raising the loading dialog.
	    	if (!url.equalsIgnoreCase("about:blank")) {	
	    		handler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
	    	}
	    
	    	super.onPageStarted(view, url, favicon);
	    }
	    
	    @Override
	    public void onPageFinished(WebView view, String url) {
	    	super.onPageFinished(view, url);
	    	handler.sendEmptyMessage(HIDE_PROGRESS_DIALOG);
	    }
	});
	
	webView.setWebChromeClient(new WebChromeClient()); 
	webView.getSettings().setJavaScriptEnabled(true);
	webView.getSettings().setPluginState(WebSettings.PluginState.ON);
	webView.getSettings().setBuiltInZoomControls(true);
	webView.clearHistory();
	
	// First dialog, shown while both loads run; cancelling it posts LOADING_ABORTED, which the
	// handler's switch sends to its default branch.
	progressDialog = ProgressDialog.show(mCtx, null, getString(R.string.loading_dialog), true);
	progressDialog.setCancelable(true);
	progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			handler.sendEmptyMessage(LOADING_ABORTED);
		}
	});
	
	// With no url argument no thread starts and rssLoaded stays false, so SHOW_FEED is never
	// posted and the splash stays visible.
	feedURL = bundle.getString("url");
	
	if (feedURL != null) { 
		mFeedThread = new Thread(){
			public void run() {
				if (checkOnLine()) {
						FeedParser reader = new FeedParser(feedURL);
						items = reader.parseFeed();			
						// Only a non-empty parse rewrites the cache; an empty parse reads the last
						// saved feed instead, so a bad fetch does not replace a good copy.
						if (items.size() > 0) {
							try {
								ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(feedCacheFile));
								oos.writeObject(items);
								oos.flush();
								oos.close();
								Log.d(LOG_TAG, "Caching rss feed success");
							} catch (Exception e) {
								Log.w(LOG_TAG, e);
							}
						} else {
							try {
								ObjectInputStream ois = openFeedCache();
								items = (ArrayList<FeedItem>)ois.readObject();
								ois.close();
							} catch (Exception e) {
								Log.w(LOG_TAG, "Ecception on reading cached feed:" + e.getMessage());
							}						
						}
						// cleaning up
						if (items == null) {
							items = new ArrayList<FeedItem>();
						}
					
						// The flag is set before checking the other one, so whichever load
						// finishes second sees both true and posts SHOW_FEED.
						rssLoaded = true;
						if (backgroundLoaded) {
							handler.sendEmptyMessage(SHOW_FEED);
						}
				} else {
					// Offline, only the cache is tried. If reading it fails, rssLoaded stays
					// false, the grid never appears, and the user is told a connection is needed.
					try {
						ObjectInputStream ois = openFeedCache();
						items = (ArrayList<FeedItem>)ois.readObject();
						ois.close();
						rssLoaded = true;
						if (backgroundLoaded) {
							handler.sendEmptyMessage(SHOW_FEED);
						}
					} catch (Exception e) {
						Log.w(LOG_TAG, "Ecception on reading cached feed:" + e.getMessage());
						handler.sendEmptyMessage(HIDE_PROGRESS_DIALOG);
						handler.sendEmptyMessage(NEED_INTERNET_CONNECTION);
					}
				}
			}
		};
		mFeedThread.start();
	}

   super.onStart();
  }

  @Override
  public void onDestroy() {

	  // cancel(false) does not stop a parse already running, but AsyncTask then calls onCancelled
	  // instead of onPostExecute, so the destroyed views are not updated.
	  if (mRSSRefreshTask != null) {
		  mRSSRefreshTask.cancel(false);
	  }
	  
	  if (mFeedThread != null) {
		  mFeedThread.interrupt();
		  mFeedThread = null;
	  }
	  
	  if (mBackgroundBitmap != null) {
		  mBackgroundBitmap.recycle();
	  }
	  
	  // Detaches background drawables and empties view groups so drawables no longer keep
	  // references to the destroyed views.
	  unbindDrawables(rootView);
	  
	  mBitmapMemoryCache.evictAll();
	  mBitmapMemoryCache = null;
	
	  if (mThumbnailsDiskCache != null) {
		  mThumbnailsDiskCache.close();
	  }

	  feedAdapter = null;
	  gridView = null;
	  
	  System.gc();
	  Runtime.getRuntime().gc();
	  
	  super.onDestroy();
  }
  
  /**
   * Opens the feed cache with a class filter. The package prefix is this class's name cut after
   * its last dot, including the dot. resolveClass allows only names beginning with java.lang.,
   * java.util., that prefix, or "[" for arrays; any other name throws InvalidClassException, which
   * the callers catch and log.
   */
  private ObjectInputStream openFeedCache() throws IOException {
	final String modulePackage = RSSModule.class.getName().substring(0, RSSModule.class.getName().lastIndexOf('.') + 1);
	return new ObjectInputStream(new FileInputStream(feedCacheFile)) {
		@Override
		protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
			String name = desc.getName();
			if (!(name.startsWith("java.lang.") || name.startsWith("java.util.")
					|| name.startsWith(modulePackage) || name.startsWith("["))) {
				throw new InvalidClassException(name, "Unexpected class in feed cache");
			}
			return super.resolveClass(desc);
		}
	};
  }

  /**
   * Recursive walk over the view tree. AdapterView subclasses are not emptied, since AdapterView
   * throws UnsupportedOperationException from removeAllViews.
   */
  private void unbindDrawables(View view) {
      if (view.getBackground() != null) {
      	view.getBackground().setCallback(null);
      }
      if (view instanceof ViewGroup && !(view instanceof AdapterView<?>)) {
          for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
              unbindDrawables(((ViewGroup) view).getChildAt(i));                
          }
          ((ViewGroup) view).removeAllViews();
      }
  }  

  /**
   * A network that is still connecting counts as online; no active network returns false.
   */
  private boolean checkOnLine() {
	ConnectivityManager cm =
        (ConnectivityManager)mCtx.getSystemService(Context.CONNECTIVITY_SERVICE); 
	NetworkInfo ni = cm.getActiveNetworkInfo();
	if (ni != null) {
	    return ni.isConnectedOrConnecting();  
	} else {
		return false;
	}
  }
  
  /**
   * Runs on the main thread through the handler. An exception from the adapter is swallowed, but
   * the grid container is still shown, the splash hidden and the dialog dismissed.
   */
  private void showFeed() {
	  try {
		  feedAdapter = new FeedAdapter(mCtx, mThumbnailsDiskCache, mBitmapMemoryCache, items);
		  gridView.setAdapter(feedAdapter);
	  } catch (Exception e) {
		  
	  }
	  rssPlaceHolder.setVisibility(View.VISIBLE);
	  splashLayout.setVisibility(View.GONE);
	  handler.sendEmptyMessage(HIDE_PROGRESS_DIALOG);
  }
  
  /**
   * Switches to details only when the item has a non-empty link. about:blank is queued before the
   * link so that it becomes the history entry just before the article, which goBack treats as the
   * way back to the grid.
   */
  private void showDetails(int position) {
	  FeedItem feedItem = items.get(position);
	  if (feedItem != null) {
		  String link = feedItem.getLink();
		  if (link != null && !link.equals("")) {
			  webView.loadUrl("about:blank");
			  webView.setVisibility(View.VISIBLE);
			  rssPlaceHolder.setVisibility(View.GONE);
			  rssModuleState = EnRSSModuleState.details;
			  webView.loadUrl(link);
			  webView.clearHistory();
		  }
	  }
  }
  
	private ProgressDialog progressDialog = null;
	
	/**
	 * Message codes for the handler; only their distinctness matters.
	 */
	private final int SHOW_FEED = 0;
	private final int SHOW_PROGRESS_DIALOG = 11;
	private final int HIDE_PROGRESS_DIALOG = 12;
  private final int INITIALIZATION_FAILED = 3;
  private final int NEED_INTERNET_CONNECTION = 4;
  private final int LOADING_ABORTED = 5;
  private final int CANT_REFRESH_RSS = 9;
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the fragment; messages sent from the feed thread run their UI work there.
	 */
	private Handler handler = new Handler(){
	        public void handleMessage(Message msg) {
	                switch (msg.what) {
	                case INITIALIZATION_FAILED: {
	                	Toast.makeText(mCtx, R.string.common_cannot_initialize_plugin, Toast.LENGTH_LONG).show();
            			int delay = 5000; 							
            			new Handler().postDelayed(new Runnable() {
			     		  		  public void run() {	     	  		    	  
			     		    	  }
			     			}, delay);
	                	break;
	                }
	                case SHOW_FEED: {	
	                	showFeed();
	                	break;
	                }
	                case SHOW_PROGRESS_DIALOG: {
	                	showProgressDialog();
	                	break;
	                }
	                case HIDE_PROGRESS_DIALOG: {
	                	hideProgressDialog();
	                	break;
	                }
	                case NEED_INTERNET_CONNECTION: {
	            		Toast.makeText(mCtx, R.string.common_need_internet_connection, Toast.LENGTH_LONG).show();
            			int delay = 5000; 							
            			new Handler().postDelayed(new Runnable() {
			     		  		  public void run() {	     	  		    	  
			     		    	  }
			     			}, delay);
	                	break;
	                }
	                case CANT_REFRESH_RSS: {
	            		Toast.makeText(mCtx, R.string.common_need_internet_connection, Toast.LENGTH_LONG).show();
            			int delay = 5000; 							
            			new Handler().postDelayed(new Runnable() {
			     		  		  public void run() {	     	  		    	  
			     		    	  } 		    	  
			     			}, delay);
	                	break;
	                }
	                default:
	                	break;
	                
	                }
              
	        }
	};
	
	/**
	 * Reads this module's settings from the app configuration: starting on <data>, it walks tokens
	 * until the end tag at the same depth, keeps the name of the current element, and stores CDATA
	 * found inside <url> in the bundle as "url". Only CDATA is read, so plain text inside <url> is
	 * ignored. A CDATA value that starts with a newline and a tab is stored with both removed.
	 * Parse errors leave the bundle without a url.
	 */
	@Override
	public void parseXmlData(XmlPullParser xpp, Bundle bundle) {
		try {
			int depth = xpp.getDepth();
			String tagName = xpp.getName();
			if (tagName.equals("data")) {
				xpp.nextToken(); // Skip tag data	
				
					while(xpp.getDepth() != depth || xpp.getEventType()!= XmlPullParser.END_TAG) { // exit on </data>
						switch (xpp.getEventType()) {
						case XmlPullParser.START_TAG: {
							tagName = xpp.getName();
							break;	
						}
						case XmlPullParser.CDSECT: {
							if (tagName.equals("url")) {
								String rssURL = xpp.getText();
								rssURL = rssURL.replaceAll("[\t\n]", "");								
								bundle.putString("url", rssURL);
							} 
							break;
						}
						case XmlPullParser.END_TAG: {
							// Clearing the name on each end tag keeps CDATA that comes after
							// </url> from being taken as the URL.
							tagName = "";
							break;
						}
						}
						xpp.nextToken();
					}
			}
		} catch (XmlPullParserException e) {
		} catch (IOException e) {
		}
	}
	
	/**
	 * Returns true when the back press is handled here. Example: history [about:blank, article] at
	 * index 1 has about:blank as the previous entry, so the module returns to the grid; after
	 * following a link from the article, the previous entry is a real page and the WebView goes
	 * back instead.
	 */
	public boolean goBack() {
		boolean bResult = true;
		if (rssModuleState == EnRSSModuleState.feed) {
			bResult = false;
		}  else {
			WebBackForwardList bfl = webView.copyBackForwardList();
			int current = bfl.getCurrentIndex();
			WebHistoryItem wbiPrevious = bfl.getItemAtIndex(current - 1);
			String previousUrl = null;
			if (wbiPrevious != null) {
				previousUrl = wbiPrevious.getOriginalUrl();
			}
			if (previousUrl == null) {
				webViewBack();
			} else {
				if (!previousUrl.equalsIgnoreCase("about:blank")) {
					webView.goBack();					
				} else {
					webViewBack();
				}
			}
		}
		return bResult;
	}
	
	/**
	 * Hides the WebView, blanks it, and clears its history and cache so the next item starts with
	 * fresh history, then shows the grid again.
	 */
	private void webViewBack() {
		rssModuleState = EnRSSModuleState.feed;
		webView.setVisibility(View.GONE);
		webView.loadUrl("about:blank");
		webView.clearHistory();
		webView.clearCache(true);
		webView.clearHistory();
		rssPlaceHolder.setVisibility(View.VISIBLE);		
	}
	
	/**
	 * true only while an item page is shown.
	 */
	public boolean canGoBack() {
		boolean bResult = true;
		if (rssModuleState == EnRSSModuleState.feed) {
			bResult = false;
		}
		return bResult;
	}
	
	
	@Override
	public void hideSurfaces() {
		
	}

  	/**
  	 * Replaces any open dialog. Cancelling it while a page is loading backs out the same way a
  	 * back press would: to the previous page, to the grid, or to the activity when the feed is
  	 * already showing.
  	 */
  	private void showProgressDialog() {
  		if (progressDialog != null) progressDialog.dismiss();
		progressDialog = ProgressDialog.show(mCtx, "", getString(R.string.loading_dialog));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (canGoBack()) {
					goBack();
				} else {
					getActivity().onBackPressed();
				}
			}
		});
	}

	private void hideProgressDialog() {
		if (progressDialog != null) progressDialog.dismiss();
	}

		
   /**
    * Parses the feed off the main thread; onPostExecute runs on the main thread, where it replaces
    * items and the adapter's data. Exceptions there are caught and logged, for example when
    * showFeed has not yet created feedAdapter.
    */
   private class RSSRefreshTask extends AsyncTask<Void, Void, ArrayList<FeedItem>> {


     	protected void onPostExecute(ArrayList<FeedItem> result) {
     		try {
     			gridView.onRefreshComplete();
     			// A failed refresh (an empty result) keeps the shown feed.
     			if (result.size() == 0) {
     				handler.sendEmptyMessage(CANT_REFRESH_RSS);
     				return;
     			}
     			items = result;
     			feedAdapter.setData(items);
     			feedAdapter.notifyDataSetChanged();
    		} catch (Exception e) {
    			Log.e(LOG_TAG, "RSSRefreshTask onPostExecute exception:" + e.getMessage());
    		}
	     }
			
		@Override
		protected ArrayList<FeedItem> doInBackground(Void... unused) {
	    	// Uses the feedURL set in onStart.
	    	FeedParser reader = new FeedParser(feedURL);
	    	return reader.parseFeed();
		}
		
	}

	  ///////////////     Background image processing    ///////////////////////////
static volatile boolean backgroundLoaded = false;
/**
 * The background task sets backgroundLoaded and the feed thread sets rssLoaded. Both are volatile
 * so each thread sees the other's write, and static so they outlive an instance, which is why
 * onCreateView resets them.
 */
static volatile boolean rssLoaded = false;
/**
 * Loads the background image. A null or empty URL loads nothing and only sets the flag. Otherwise
 * the image is kept in a file named by Utils.md5 of the URL, so a later start finds the same file
 * and decodes it without touching the network.
 */
class AsyncBgLoadTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			String strURL = params[0];
			if (strURL == null) { 
				backgroundLoaded = true;
			} else if (strURL.length() == 0) {
				backgroundLoaded = true;
			} else {
				try { 
		            String fileName = Utils.md5(strURL);
					String filePath = params[1] + File.separator + fileName;
					File backgroundFile = new File(filePath);
					
					// The file is created before the download starts. If the download then fails,
					// the catch below deletes it, so a later start downloads the image again.
					if (!backgroundFile.exists()) {
						backgroundFile.createNewFile();
						
						URL imageUrl = new URL(strURL);  
						BufferedInputStream bis = new BufferedInputStream(imageUrl.openConnection().getInputStream());  
				  
						FileOutputStream fos = new FileOutputStream(backgroundFile);
				        // 512-byte copy buffer; each pass writes only the count that read
				        // returned.
				        byte data[] = new byte[512];  
				        Arrays.fill(data, (byte)0);
				        int current = 0;  
				        // A failed download closes both streams as well.
				        try {
				            while ((current = bis.read(data, 0, data.length)) != -1) {  
				            	fos.write(data, 0, current);  
				            	Arrays.fill(data, (byte)0);
				            }
				            
				            fos.flush();
				        } finally {
				            fos.close();
				            bis.close();
				        }
					}
					
					InputStream is = new FileInputStream(backgroundFile);
					// decodeStream returns null for data it cannot decode, and onPostExecute then
					// leaves the background unset.
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
					
				} catch (IOException e) {
					Log.e(LOG_TAG, "doInBackground cause IOException with url=" + strURL + " message:" + e.getMessage());
					// The file name is derived again from the URL so the partial file can be
					// deleted.
					new File(params[1] + File.separator + Utils.md5(strURL)).delete();
				} 
			}
	        return bitmap;
		}
		
		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Bitmap result) {
			// if bitmap loaded successfully
			if (result != null) {
				mBackgroundBitmap = result;
				rssPlaceHolder.setBackgroundDrawable(new AspectBitmapDrawable(mBackgroundBitmap, AspectBitmapDrawable.FILL));
			}
			// A background that failed to load must not keep the feed hidden.
			backgroundLoaded = true;
			if (rssLoaded) {
				handler.sendEmptyMessage(SHOW_FEED);
			}
		}
		
	/**
	 * Opens a GET connection with a 10 s read timeout and a 15 s connect timeout, and returns its
	 * input stream; the caller owns the stream and must close it.
	 */
	private InputStream downloadUrl(String urlString) throws IOException {

		URL url = new URL(urlString);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setReadTimeout(10000 /* milliseconds */);
		conn.setConnectTimeout(15000 /* milliseconds */);
		conn.setRequestMethod("GET");
		conn.setDoInput(true);
		// Start the query
		conn.connect();
		return conn.getInputStream();
	}
	}
}
