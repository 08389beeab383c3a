package ru.jalletro.modules.RSSModule;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ru.jalletro.modules.PhotogalleryModule.Async.RSSDownloadBitmapTask;
import ru.jalletro.modules.PhotogalleryModule.Cache.RSSBitmapDiskCache;

/**
 * The feed grid's cells (rss_feed_item): title, date, description and a thumbnail that is taken
 * from the memory or disk cache, or downloaded and then cached.
 */
public class FeedAdapter extends BaseAdapter {

	private Context ctx;
	private LayoutInflater inflater;
	private RSSBitmapDiskCache diskCache;
	private LruCache<String, Bitmap> memoryCache;
	private ArrayList<FeedItem> items;

	public FeedAdapter(Context ctx, RSSBitmapDiskCache diskCache, LruCache<String, Bitmap> memoryCache, ArrayList<FeedItem> items) {
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.diskCache = diskCache;
		this.memoryCache = memoryCache;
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
		// A reused cell of an item without a picture shows none.
		if (url == null) {
			image.setImageDrawable(null);
		}
		RSSDownloadBitmapTask.downloadBackground(ctx, diskCache, memoryCache, url, true, image);
		return view;
	}
}
