package ru.jalletro.modules.RSSModule;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Downloads a feed and reads its RSS 2.0 items or Atom entries.
 */
public class FeedParser {

	private static final String LOG_TAG = "FeedParser";
	private static final String MEDIA_NS = "http://search.yahoo.com/mrss/";
	private static final Pattern IMG_SRC = Pattern.compile("<img[^>]+src\\s*=\\s*[\"']([^\"']+)[\"']",
			Pattern.CASE_INSENSITIVE);

	private String feedUrl;

	public FeedParser(String feedUrl) {
		this.feedUrl = feedUrl;
	}

	/**
	 * Never returns null: a network or parse failure gives an empty list.
	 */
	public ArrayList<FeedItem> parseFeed() {
		ArrayList<FeedItem> items = new ArrayList<FeedItem>();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(feedUrl).openConnection();
			conn.setReadTimeout(10000 /* milliseconds */);
			conn.setConnectTimeout(15000 /* milliseconds */);
			InputStream in = conn.getInputStream();
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();
				// The encoding is taken from the XML declaration.
				xpp.setInput(in, null);
				readItems(xpp, items);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.w(LOG_TAG, "parseFeed failed for " + feedUrl + ": " + e.getMessage());
			items.clear();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return items;
	}

	private void readItems(XmlPullParser xpp, ArrayList<FeedItem> items) throws XmlPullParserException, IOException {
		FeedItem item = null;
		int itemDepth = 0;
		for (int event = xpp.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xpp.next()) {
			if (event == XmlPullParser.START_TAG) {
				String name = xpp.getName();
				if (item == null) {
					if (name.equals("item") || name.equals("entry")) {
						item = new FeedItem();
						itemDepth = xpp.getDepth();
					}
				} else {
					readImage(xpp, item, name);
					if (xpp.getDepth() == itemDepth + 1) {
						readField(xpp, item, name);
					}
				}
			} else if (event == XmlPullParser.END_TAG && item != null && xpp.getDepth() == itemDepth) {
				if (item.getImageUrl() == null) {
					// Without an image element, the first picture of the description is used.
					Matcher m = IMG_SRC.matcher(item.getDescription());
					if (m.find()) {
						item.setImageUrl(m.group(1));
					}
				}
				items.add(item);
				item = null;
			}
		}
	}

	/** An enclosure, media:thumbnail or media:content image, at any depth in the item. */
	private void readImage(XmlPullParser xpp, FeedItem item, String name) {
		if (item.getImageUrl() != null) {
			return;
		}
		String url = xpp.getAttributeValue(null, "url");
		String type = xpp.getAttributeValue(null, "type");
		boolean isImage = type == null || type.startsWith("image");
		if (name.equals("enclosure") && isImage
				|| MEDIA_NS.equals(xpp.getNamespace()) && (name.equals("thumbnail")
						|| name.equals("content") && (isImage || "image".equals(xpp.getAttributeValue(null, "medium"))))) {
			item.setImageUrl(url);
		}
	}

	/** A direct child of an item: RSS title, link, description, pubDate; Atom title, link, summary, content, updated. */
	private void readField(XmlPullParser xpp, FeedItem item, String name) throws XmlPullParserException, IOException {
		if (MEDIA_NS.equals(xpp.getNamespace())) {
			return;
		}
		if (name.equals("link")) {
			String href = xpp.getAttributeValue(null, "href");
			String rel = xpp.getAttributeValue(null, "rel");
			if (href == null) {
				item.setLink(readText(xpp));
			} else if ((rel == null || rel.equals("alternate")) && item.getLink().length() == 0) {
				item.setLink(href);
			} else if ("enclosure".equals(rel) && item.getImageUrl() == null) {
				String type = xpp.getAttributeValue(null, "type");
				if (type != null && type.startsWith("image")) {
					item.setImageUrl(href);
				}
			}
		} else if (name.equals("title")) {
			item.setTitle(readText(xpp));
		} else if (name.equals("description") || name.equals("summary")) {
			item.setDescription(readText(xpp));
		} else if ((name.equals("content") || name.equals("encoded")) && item.getDescription().length() == 0) {
			item.setDescription(readText(xpp));
		} else if (name.equals("pubDate") || name.equals("published")
				|| name.equals("updated") && item.getPubDate().length() == 0) {
			item.setPubDate(readText(xpp));
		}
	}

	/** The text of the current element, markup inside it skipped; the parser ends on its end tag. */
	private static String readText(XmlPullParser xpp) throws XmlPullParserException, IOException {
		StringBuilder text = new StringBuilder();
		int depth = xpp.getDepth();
		while (xpp.next() != XmlPullParser.END_TAG || xpp.getDepth() != depth) {
			if (xpp.getEventType() == XmlPullParser.TEXT) {
				text.append(xpp.getText());
			}
		}
		return text.toString().trim();
	}
}
