/*
 * Downloads a feed as one string, parses it with the inner SAX handler into ImageItem objects and
 * hands the resulting list to a PhotogridAdapter on the UI thread. doInBackground calls
 * downloadUrl and Xml.parse, then appends the parsed items to the list given to the constructor,
 * so that same list object reaches the adapter. On an IO or parse error doInBackground returns
 * null, and onPostExecute passes that null to setItemList.
 */
package ru.jalletro.modules.PhotogalleryModule;

import android.os.AsyncTask;
import android.util.Log;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RSSPhotoFeedTask extends AsyncTask<String, Integer, ArrayList<ImageItem>>{
	private static final String LOG_TAG = "RSSPhotoFeedTask";
	ArrayList<ImageItem> mImageList;
	PhotogridAdapter mGridViewAdapter;
	
	/* Передавать в конструктор экземпляр GridViewAdapter
	 * после получения данных устанавливаем ему как новые данные
	 * список ImageItem и вызываем notifyDataSetChanged()
	*/
	public RSSPhotoFeedTask(ArrayList<ImageItem> imageList, PhotogridAdapter gridViewAdapter) {
		mGridViewAdapter = gridViewAdapter;
		mImageList = imageList;
	}
	
	@Override
	protected ArrayList<ImageItem> doInBackground(String... params) {
		ArrayList<ImageItem> returnList=null;
		// Only the first argument is read as the feed URL, so execute must be given at least one
		// string.
		String strURL = params[0];
		
		try {
			// Получение данных через SAX
			String xmlStr = downloadUrl(strURL);
			SAXHandler handler = new SAXHandler();
			Xml.parse(xmlStr, handler);
			// Items are appended, not replacing what the list held; running the task again on the
			// same list adds the new entries after the old ones.
			mImageList.addAll(handler.getItems());
			returnList = mImageList;

		} catch (IOException e) {
			Log.d(LOG_TAG,"doInBackground exception:"+e.getMessage());
		}
		catch (SAXException e) {
			Log.d(LOG_TAG,"doInBackground exception:"+e.getMessage());
		}
		
		return returnList;
	}
	
	/**
	 * Compares the whole tag name, prefix included, so only elements literally named
	 * media:content, media:title or media:description set a field.
	 */
	protected void parseMediaTags(ImageItem feedItem, Element entryElement) {
		// Разбор media-тегов DOM-элемента
		String strLocalNodeName = entryElement.getTagName();
        if (strLocalNodeName.equalsIgnoreCase("media:content")) {
        	String strURL = entryElement.getAttribute("url");
        	feedItem.setUrl(strURL);
        }
        if (strLocalNodeName.equalsIgnoreCase("media:title")) {
        	String strTextContent = entryElement.getTextContent();
        	feedItem.setTitle(strTextContent);
        }
        if (strLocalNodeName.equalsIgnoreCase("media:description")) {
        	String strTextContent = entryElement.getTextContent();
        	feedItem.setDescription(strTextContent);
        }
	}

	protected void onPostExecute(ArrayList<ImageItem> result){
		mGridViewAdapter.setItemList(result);
		mGridViewAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The whole response body is held in memory before parsing; the connect timeout is 15 s and
	 * the read timeout is 10 s.
	 */
	private static String downloadUrl(String urlString) throws IOException {
		  URL url = new URL(urlString);
		  HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		  conn.setReadTimeout(10000 /* milliseconds */);
		  conn.setConnectTimeout(15000 /* milliseconds */);
		  conn.setRequestMethod("GET");
		  conn.setDoInput(true);
		  // Запуск запроса
		  conn.connect();
		  InputStream stream = conn.getInputStream();
		  
		  // Чтение ответа построчно в строку
		  InputStreamReader streamReader = new InputStreamReader(stream);
		  BufferedReader br = new BufferedReader(streamReader);
		  StringBuilder sb = new StringBuilder();
		  String line;
		  // Lines are rejoined with "\n", so line breaks are kept for the parser.
		  // A read error closes the streams and the connection as well.
		  try {
		    while ((line = br.readLine()) != null) {
		      sb.append(line);
		      sb.append("\n");
		    }
		  } finally {
		    br.close();
		    conn.disconnect();
		  }
		  streamReader.close();
		  
		  stream.close();
		  return sb.toString();
	}
	
	private class SAXHandler extends DefaultHandler {
		/**
		 * Per-entry flag, reset whenever an item or entry element opens.
		 */
		private boolean wasMediaContent = false;
		// Обращение с текстом
		private StringBuilder sb = new StringBuilder();
		private ImageItem item = null;
		// Непосредственно коллекция для возврата состояния
		private ArrayList<ImageItem> items = new ArrayList<ImageItem>();
		
		public ArrayList<ImageItem> getItems() {
			return items;
		}

		@Override
		public void startElement( String uri, String localName, String qName, Attributes attributes)
	    throws SAXException {
	        super.startElement(uri, localName, qName, attributes);
	        // Both item (RSS) and entry (Atom) start a new ImageItem, so either feed format yields
	        // entries.
	        if (localName.equalsIgnoreCase("ITEM") || localName.equalsIgnoreCase("ENTRY")) {
	        	item = new ImageItem();
	        	wasMediaContent = false;
	        }
	        else if (localName.equalsIgnoreCase("CONTENT")) {
	        	if (item!=null) {
		        	String url = attributes.getValue("url");
		        	if (url!=null && url.length()>0) {
		        		item.setUrl(url);
		        		// Once a media content URL is found, later link elements of the entry no
		        		// longer set the URL.
		        		wasMediaContent = true;
		        		// Нашли media-контент, ссылки link дальше не используются.
		        	}
	        	}
	        }
	        else if (localName.equalsIgnoreCase("link")) {
	        	if (!wasMediaContent && item!=null) {
		        	String url = attributes.getValue("href");
		        	String type = attributes.getValue("type");
		        	// A link sets the URL only if its type starts with "image", for example
		        	// type="image/jpeg", and its href is not empty.
		        	if (url!=null && type!=null && url.length()>0 && type.startsWith("image"))
		        		item.setUrl(url);
	        	}
	        }
		} //startElement

		@Override
	    public void characters( char[] ch, int start, int length) 
	    throws SAXException {
	        super.characters(ch, start, length);
	        // записываем в себя очередную порцию найденного текста
	        if (item!=null)  {
	        	sb.append(ch, start, length);
	        }
		} //characters
		
	    @Override
	    public void endElement( String uri, String localName, String qName) 
	    throws SAXException {
	        super.endElement(uri, localName, qName);
	        if (item!=null)  {
		        if (localName.equalsIgnoreCase("TITLE")) {
		           	item.setTitle(sb.toString().trim());
		        } else if (localName.equalsIgnoreCase("DESCRIPTION")) {
		        	item.setDescription(sb.toString().trim());
		        } else if ((localName.equalsIgnoreCase("ITEM") || localName.equalsIgnoreCase("ENTRY"))) {
		        	items.add(item);
		        	item = null;
		        } else if (localName.equalsIgnoreCase("content")) {
		        	// The text of a content element becomes the description only when none was set
		        	// or it is empty. For example, if a description element already gave "A", a
		        	// later content element with text "B" leaves "A".
		        	if (item.getDescription()!=null) {
		        		if (item.getDescription().equals(""))
		        			item.setDescription(sb.toString().trim()); }
		        	else
		        		item.setDescription(sb.toString().trim());
		        } 
		        // Clearing here keeps one element's text from leaking into the next field.
		        sb.setLength(0);
	        }
	    } //endElement
	}
}
