package ru.jalletro.modules.PhotogalleryModule;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import ru.jalletro.modules.PhotogalleryModule.Async.RSSDownloadBitmapTask;
import ru.jalletro.modules.PhotogalleryModule.Cache.RSSBitmapDiskCache;
import ru.jalletro.modules.PhotogalleryModule.UI.ImageTile;

/**
 * Grid adapter that shows thumbnails and decodes only the visible positions on a background thread
 * once scrolling goes idle.
 */
public class PhotogridAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	Context 				mCtx;
	ArrayList<ImageItem> 	mItems;
	LayoutInflater 			lInflater;
	private RSSBitmapDiskCache mThumbnailsDiskCache;
	
	private final int IMAGE_DECODED = 0; 

	public PhotogridAdapter(Context ctx, GridView gridView, ArrayList<ImageItem> items, RSSBitmapDiskCache thumbnailsCache) {
	    mCtx = ctx;
	    mItems = items;
	    mGridView = gridView;
	    mGridView.setOnScrollListener(this);
	    mThumbnailsDiskCache = thumbnailsCache;
	    
	    lInflater = LayoutInflater.from(ctx);
	    final float scale = ctx.getResources().getDisplayMetrics().density;
	    // Field initializers run before this body, so the 200x150 size is scaled from dp to pixels
	    // here; at density 2.0 it becomes 400x300. The other constructor leaves it unscaled.
	    targetHeight = (int) (targetHeight * scale);
	    targetWidth = (int) (targetWidth * scale);
	    createTags();
	}
	  
	@Override
	public Object getItem(int position) {
	    return  mItems != null ? mItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
	    // Every item reports id 0, so ids cannot tell items apart.
	    return 0;
	}
	  
	private int firstVisibleItem = 0;
	private int visibleItemCount = 0;
	private int totalItemCount = 0;
	private int targetHeight = 150;
	private int targetWidth = 200;
	private boolean decoding = false;
	private GridView mGridView = null;
	
	  // пересоздает список tags
	  // tags используется для идентификации и быстрого поиска view.
	  private void createTags() {
		  if (mItems != null) {
			  // Rebuilt on each list change so there is one Integer per position, 0 to size-1.
			  PhotogalleryModule.tags = new ArrayList<Integer>();
			  for (int i=0; i < mItems.size();i++) {
				  PhotogalleryModule.tags.add(i);
			  }
		  }
	  }
	  
	public void setItemList(ArrayList<ImageItem> items) {
		// The old list's thumbnails go; the layout after the change decodes the new ones.
		stopBitmapDecoding();
		bitmaps.clear();
		this.mItems = items;
		createTags();
		visibleItemCount = 0;
		notifyDataSetChanged();
	}
	  
	@Override
	  public int getCount() {
	    return  mItems != null ? mItems.size() : 0;
	  }
	
	// Written by the decoding thread and read on the UI thread.
	private ConcurrentHashMap<Integer, Bitmap> bitmaps = new ConcurrentHashMap<Integer, Bitmap>();
	private Thread bitmapDecodingThread = null;
	
	  // Конструктор без привязки к GridView.
	public PhotogridAdapter(Context c, RSSBitmapDiskCache thumbnailsCache, LruCache<String, Bitmap> bitmapMemoryCache, ArrayList<ImageItem> items) {
		mCtx = c;
		mItems = items;
		createTags();
		lInflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mThumbnailsDiskCache = thumbnailsCache;
	}
	 
	  // Создает UI элементы отображения содержания списка
	  public View getView(int position, View convertView, ViewGroup parent) {

	    if(convertView == null){
	    	convertView = new ImageTile(mCtx);
	    }

	    Integer key = position;
	    ImageView imageView = (ImageView) convertView;
	    convertView.setBackgroundColor(Color.WHITE);
		// The position is the tag, so the handler can find this tile again with findViewWithTag.
		convertView.setTag(key);
		if (mItems!=null) {
			Bitmap bitmap = null;
			try {
				// Only bitmaps already decoded for visible positions are shown; everything else
				// gets the placeholder until the handler sets the image.
				bitmap = bitmaps.get(key);
			} catch  (Exception e) {}
			if (bitmap != null) 
				imageView.setImageBitmap(bitmap);
			else
				imageView.setImageResource(R.drawable.photo_placeholder);
		}
	    return convertView;
	  }

	  
	// Класс поточной декодировки битмапов
	private class BitmapDecodingThread extends Thread {
		@Override
		public void run() {
			decoding = true;
		
			int firstVisibleItem = PhotogridAdapter.this.firstVisibleItem;
			int visibleItemCount = PhotogridAdapter.this.visibleItemCount;
			// Inclusive last index; first 6 with 9 visible gives 14.
			int lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
			// Проверка списка декодированых изображений на совпадение с индексами видимых на экране
			List<Integer> keys = new ArrayList<Integer>(bitmaps.keySet());
			for (int i=0;i<keys.size();i++) {
				Integer key = keys.get(i);
				if (key<firstVisibleItem || key > lastVisibleItem) {
					// Bitmap-ы вне видимой области освобождаются
					Bitmap bitmap = bitmaps.get(key);
					// Removed from the map before recycle, so getView never hands out a recycled
					// bitmap.
					bitmaps.remove(key);
					bitmap.recycle();
				}
			}
			
			if (!isInterrupted()) {
				for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
					Integer key = i;
					// Interruption is checked between items, so a stopped thread ends after at most
					// the current download or decode.
					if (isInterrupted()) {
						break;
					}
					if (!bitmaps.containsKey(key)) {
						String strURL = mItems.get(i).getUrl();
						
						FileInputStream fis = null;
						
						if (!mThumbnailsDiskCache.isClosed())
							fis = mThumbnailsDiskCache.getFInputStreamFromDiskCache(strURL);
						
					    // On a disk miss the image is downloaded, stored, and then reopened from
					    // disk, so every decode goes through the sampled descriptor path at target
					    // size.
					    if (fis==null) {
							// Нет в дисковом кэше: загружаем и сохраняем в кэш
							InputStream is;
							Bitmap bitmap = null;

							try {
								 is = downloadUrl(strURL);
								 bitmap = BitmapFactory.decodeStream(is);
								 is.close();
								 if (bitmap != null)
									 if (!mThumbnailsDiskCache.isClosed()) {
										 mThumbnailsDiskCache.addBitmapToCache(strURL, bitmap);
										 fis = mThumbnailsDiskCache.getFInputStreamFromDiskCache(strURL);
									 }
							} catch (IOException e) {
								//TODO: Нужно продумать действия при возникновении ошибки.
							}
					    }
						try {
					    if (fis!=null) {
					       Bitmap bitmap = RSSDownloadBitmapTask.decodeSampledBitmapFromDescriptor(
					    		  fis.getFD(),
					    		  targetWidth, targetHeight);
					       fis.close();
					       // помещаем в целевую view
							// A stopped thread keeps nothing, as the list may have changed.
							if (bitmap != null && !isInterrupted()) {
								bitmaps.put(key, bitmap);
								// arg1 carries the position; the view is updated on the handler's
								// thread, not here.
								handler.sendMessage(handler.obtainMessage(IMAGE_DECODED, i, 0));
							}
					    }
						} catch (IOException e) {
							continue;
						}
					}

					if (isInterrupted()) {
						break;
					}
				}
			}
			
			decoding = false;
		}
	}
 
  /**
   * The caller must close the returned stream. Read timeout is 10 s and connect timeout is 15 s.
   */
  private static InputStream downloadUrl(String urlString) throws IOException {
	  URL url = new URL(urlString);
	  HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	  conn.setReadTimeout(10000 /* milliseconds */);
	  conn.setConnectTimeout(15000 /* milliseconds */);
	  conn.setRequestMethod("GET");
	  conn.setDoInput(true);
	  // Запуск запроса
	  conn.connect();
	  return conn.getInputStream();
  }
  
  /**
   * Created on the adapter's constructing thread, so messages are handled there.
   */
  private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case IMAGE_DECODED:
					Integer key = msg.arg1;
					Bitmap bitmap = bitmaps.get(key);
					ImageView imageView = null;
					try {
						// A tile for the position may not be attached; then the bitmap stays in
						// the map for the next getView.
						imageView = (ImageView) mGridView.findViewWithTag(key);
					} catch (Exception e) {
						//Нужно заложится на то что первый (или несколько первых) градер может не существовать
					}
				
					if (bitmap!=null && imageView!=null)
						imageView.setImageBitmap(bitmap);

					break;
				default:
					break;
				}
			}
		};

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			startBitmapDecoding();
			break;
		// No break: a fling falls through and stops decoding like a touch scroll.
		case OnScrollListener.SCROLL_STATE_FLING:
			Log.d("", "");
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			stopBitmapDecoding();
			break;
		}
	}

	private void startBitmapDecoding() {
		// Stopping first leaves at most the old thread's current item running beside the new one.
		stopBitmapDecoding();

		bitmapDecodingThread = new BitmapDecodingThread();
		bitmapDecodingThread.start();
	}

	private void stopBitmapDecoding() {
		if (bitmapDecodingThread != null) {
			try {
				bitmapDecodingThread.interrupt();
				SystemClock.sleep(10);
				// No join: a worker blocked in a download would hold the UI thread; it stops
				// after its current item.
				bitmapDecodingThread = null;
			} catch (Exception e) {
				//TODO: Нужно продумать действия при возникновении ошибки.
			}
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int previousVisibleItemCount = this.visibleItemCount;
		this.visibleItemCount = visibleItemCount;
		this.firstVisibleItem = firstVisibleItem;
		this.totalItemCount = totalItemCount;
		
		// Starts decoding when the first layout reports visible items, because no idle scroll
		// event comes before the user scrolls.
		if (previousVisibleItemCount==0 && visibleItemCount!=0)
			startBitmapDecoding();
	}
}
