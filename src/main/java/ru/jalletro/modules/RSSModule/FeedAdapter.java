package ru.jalletro.modules.RSSModule;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import ru.jalletro.modules.PhotogalleryModule.Cache.RSSBitmapDiskCache;

/**
 * The feed grid's cells (rss_feed_item): title, date, description and a thumbnail that is taken
 * from the disk cache, or downloaded and then cached.
 */
public class FeedAdapter extends BaseAdapter {

	private static final String LOG_TAG = "FeedAdapter";

	private LayoutInflater inflater;
	private RSSBitmapDiskCache diskCache;
	private ArrayList<FeedItem> items;

	public FeedAdapter(Context ctx, RSSBitmapDiskCache diskCache, ArrayList<FeedItem> items) {
		this.inflater = LayoutInflater.from(ctx);
		this.diskCache = diskCache;
		this.items = items;
	}

	public void setData(ArrayList<FeedItem> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(R.layout.rss_feed_item, parent, false);
		FeedItem item = items.get(position);
		((TextView) view.findViewById(R.id.title)).setText(item.getTitle());
		((TextView) view.findViewById(R.id.pub_date)).setText(item.getPubDate());
		// The description is HTML: it is shown as text, without its pictures.
		((TextView) view.findViewById(R.id.description)).setText(
				Html.fromHtml(item.getDescription()).toString().replace("\uFFFC", "").trim());

		ImageView image = (ImageView) view.findViewById(R.id.image);
		String url = item.getImageUrl();
		// The tag holds the URL the view shows or waits for, so a reused cell drops a late image.
		if (url == null || !url.equals(image.getTag())) {
			image.setImageDrawable(null);
			image.setTag(url);
			if (url != null) {
				new ThumbnailTask(image, url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
		return view;
	}

	private class ThumbnailTask extends AsyncTask<Void, Void, Bitmap> {
		private final ImageView image;
		private final String url;

		ThumbnailTask(ImageView image, String url) {
			this.image = image;
			this.url = url;
		}

		@Override
		protected Bitmap doInBackground(Void... unused) {
			Bitmap bitmap = diskCache.getBitmapFromDiskCache(url);
			if (bitmap == null) {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setReadTimeout(10000 /* milliseconds */);
					conn.setConnectTimeout(15000 /* milliseconds */);
					InputStream in = conn.getInputStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
					diskCache.addBitmapToCache(url, bitmap);
				} catch (IOException e) {
					Log.w(LOG_TAG, "thumbnail " + url + ": " + e.getMessage());
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null && url.equals(image.getTag())) {
				image.setImageBitmap(bitmap);
			}
		}
	}
}
