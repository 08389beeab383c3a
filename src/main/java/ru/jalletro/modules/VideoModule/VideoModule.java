/*
 * A Fragment that shows a title, description and preview image taken from its arguments and plays
 * one YouTube video in an embedded YouTubePlayerSupportFragment. parseXmlData writes the CDATA of
 * a content element into the given bundle under "content", the key onStart reads as the video URL.
 * onStart opens the thumbnail disk cache, starts the preview download, fills the header and
 * initializes the player. onInitializationSuccess cues the video and registers this fragment for
 * player events. On the first start, onVideoStarted switches to fullscreen and a delayed Handler
 * message resumes playback. goBack leaves fullscreen using the flag that onFullscreen keeps in
 * step.
 */
package ru.jalletro.modules.VideoModule;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.jalletro.api.moduleinterfaces.ModuleInterface;
import ru.jalletro.api.moduleinterfaces.NavbarForModuleInterface;

public class VideoModule extends Fragment implements ModuleInterface, YouTubePlayer.OnInitializedListener, YouTubePlayer.PlaybackEventListener, YouTubePlayer.OnFullscreenListener, YouTubePlayer.PlayerStateChangeListener{

	

	NavbarForModuleInterface navbar;
	Context mCtx;
	private static final String LOG_TAG = "VideoModule";
	private static final String MODULE_NAME = "Gallery";
	private static final String MODULES_SUBDIR = "modules";
	/**
	 * Static, so each onStart of any instance replaces it with a newly opened RSSBitmapDiskCache.
	 */
	static RSSBitmapDiskCache mThumbnailsDiskCache;
	/**
	 * 1024 * 1024 * 8 = 8,388,608 bytes, passed on as the DiskLruCache maximum size.
	 */
	private static final int THUMBNAILS_CACHE_SIZE = 1024 * 1024 * 8; // 8MB
	private static final String THUMBNAILS_CACHE_FILENAME = "thumbnails.cache";
	
	@Override
	public void parseXmlData(XmlPullParser xpp, Bundle bundle) {
		// The parser must be on the start tag of the element being read. The stack keeps the
		// enclosing element name for each open element, and the loop ends at the end tag at the
		// starting depth. For <data><content><![CDATA[u]]></content></data>, START content pushes
		// "data", CDSECT stores u, END content pops "data", and END data stops the loop.
		Stack<String> tagStack = new Stack<String>();
		try {
			int depth = xpp.getDepth();
			String strDepthContentName = xpp.getName();
			tagStack.push(strDepthContentName);
			
			if(strDepthContentName.equals("data")){
				xpp.next();
				
				while (xpp.getDepth() != depth || xpp.getEventType() != XmlPullParser.END_TAG) {
					switch (xpp.getEventType()) 
					{
					case XmlPullParser.START_TAG:
						tagStack.push(strDepthContentName);
						strDepthContentName = xpp.getName();
						break;
					case XmlPullParser.END_TAG:
						strDepthContentName = tagStack.pop();
						break;
					case XmlPullParser.CDSECT:
						// Only CDATA inside a content element is kept; plain text is ignored, and
						// a later content section overwrites an earlier one.
						if (strDepthContentName.equals("content")) {
							bundle.putString("content", xpp.getText());
						}
						break;
					}
					// nextToken is used because next reports CDATA as TEXT, which would never
					// match the CDSECT case.
					xpp.nextToken();
				}
			}
		} catch (XmlPullParserException e) {
			Log.e(LOG_TAG, "Can't parse the module data: " + e.getMessage());
		} catch (IOException e) {
			Log.e(LOG_TAG, "Can't read the module data: " + e.getMessage());
		}
	}

	@Override
	public boolean goBack() {
		// Returns true, consuming the back press, only while the player is fullscreen.
		if (fullscreen && player != null){
			player.setFullscreen(false);
			return true;
		}
		else
			return false;
	}

	@Override
	public boolean canGoBack() {
		return false;
	}

	@Override
	public void onAttach(Activity activity) {
		mCtx = activity;
		super.onAttach(activity);
	}

	private static View rootView;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// If inflation throws InflateException, the previous static rootView is returned instead;
		// it is first detached from its old parent so it can join the new container.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeView(rootView);
		}
		try {
			rootView = inflater.inflate(R.layout.video_view_youtubeplayer, container, false);
		} catch (InflateException e) {

		}
		return rootView;
	}

	TextView titleView;
	TextView descView;
	ImageView preview;
	String rootCachePath = "";
	String moduleCachePath = "";
	String thumbnailsCacheFile = "";
	@Override public void onStart() {
		String strExtStorageState = Environment.getExternalStorageState();
		boolean extStorageRemovable = Environment.isExternalStorageRemovable();

		// There is no external cache dir while the storage is unmounted.
		if ((Environment.MEDIA_MOUNTED.equals(strExtStorageState) ||
				!extStorageRemovable) && mCtx.getExternalCacheDir() != null)
			rootCachePath = mCtx.getExternalCacheDir().getPath();
		else
			rootCachePath = mCtx.getCacheDir().getPath();
		
		moduleCachePath = rootCachePath + File.separator + MODULES_SUBDIR + File.separator + MODULE_NAME;
		File moduleSubDir = new File(moduleCachePath);
		moduleSubDir.mkdirs();
		
		thumbnailsCacheFile = moduleCachePath + File.separator + THUMBNAILS_CACHE_FILENAME;
		// The path passed here only names the cache; RSSBitmapDiskCache opens its directory in the
		// background, so thumbnail lookups may block until it is ready.
		mThumbnailsDiskCache = new RSSBitmapDiskCache(mCtx, thumbnailsCacheFile, THUMBNAILS_CACHE_SIZE);
			
		Bundle bundle = getArguments();
		String title, strDesc;
		// getArguments must be non-null; the navbar is a view found in the activity by the id
		// passed in the arguments.
		int navbarId = bundle.getInt("NavbarId");
		navbar = (NavbarForModuleInterface) getActivity().findViewById(navbarId);
        title = bundle.getString("title");
        if(title != null)
        	navbar.setTitle(title);

        preview = (ImageView) rootView.findViewById(R.id.preview);
		String faviconUrl = bundle.getString("favicon");
		if(faviconUrl != null && !faviconUrl.equals("")){
			RSSDownloadBitmapTask.downloadBackground(mCtx, mThumbnailsDiskCache, null, faviconUrl, preview);
		}
        titleView = (TextView) rootView.findViewById(R.id.title);
        descView = (TextView) rootView.findViewById(R.id.description);
        strDesc = bundle.getString("description");
        titleView.setText(title);
        try {
        	// A missing or non-numeric size throws, NullPointerException or NumberFormatException,
        	// and the default text size is kept.
        	String titleSize = bundle.getString("title_size");
        	float titleSizeFloat = Float.parseFloat(titleSize);
			titleView.setTextSize(titleSizeFloat);
        } catch (Exception nfe){
        	
        }
        // headerView must be set here, before onFullscreen can run, which happens only after the
        // player initialized below.
        headerView = rootView.findViewById(R.id.view1);
        descView.setText(strDesc);
        try {
        	String descSize = bundle.getString("description_size");
        	float descSizeFloat = Float.parseFloat(descSize);
			descView.setTextSize(descSizeFloat);
        } catch (Exception nfe){
        }
    	ConnectivityManager cm =
            (ConnectivityManager) mCtx.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo ni = cm.getActiveNetworkInfo();
    	if (ni != null && ni.isConnectedOrConnecting()) {
    		isOnline = true;
    	}
        
        String videoUrl = bundle.getString("content");
        try {
        	strVideoId = extractYoutubeId(videoUrl); 
			youTubeFragment = (YouTubePlayerSupportFragment) getFragmentManager()
                    .findFragmentById(R.id.youtube_fragment);
            // Initialization is asynchronous; the result arrives in onInitializationSuccess or
            // onInitializationFailure.
            youTubeFragment.initialize(YOU_TUBE_DEVELOPER_KEY, this);
        	
        } catch (MalformedURLException e) {
			Log.e(LOG_TAG, "Can'not extract video id from url=" + videoUrl);
		}
		super.onStart();
	}
	private String strVideoId;
	
	static final String YOU_TUBE_DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";
	private static final int RECOVERY_DIALOG_REQUEST = 1;
	View webViewCustom;
	boolean isOnline;

	private final int PLAY = 0x00;
	private YouTubePlayer player;
	private YouTubePlayerSupportFragment youTubeFragment;
	/**
	 * Starts true and is cleared the first time fullscreen is left, so onVideoStarted forces
	 * fullscreen only until then.
	 */
	private boolean needFullScreen = true;
	View headerView = null;
	@Override
	public void hideSurfaces() {
		
	}

	@Override
	public void onDestroy() {
		// A pending PLAY must not reach the player released below.
		handler.removeMessages(PLAY);
		// youTubeFragment is null when onStart never ran or threw before assigning it.
		if (youTubeFragment != null)
			youTubeFragment.onDestroy();
		super.onDestroy();
		
	}
	
	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult errorReason) {
		if (errorReason.isUserRecoverableError()) {
			// Errors the user can recover from get the library's dialog; any other error shows a
			// toast built from the error_player format and the reason.
			errorReason.getErrorDialog(this.getActivity(), RECOVERY_DIALOG_REQUEST).show();
		} else {
			String errorMessage = String.format(
					getString(R.string.error_player), errorReason.toString());
			Toast.makeText(this.getActivity(), errorMessage, Toast.LENGTH_LONG).show();
		}
		
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
			boolean wasRestored) {
		// For a restored player nothing is cued, and this.player and the listeners are not set
		// here.
		if (!wasRestored) {

			player.cueVideo(strVideoId);
			// Passing 0 sets none of the library's fullscreen control flags.
			player.setFullscreenControlFlags(0);
			this.player = player;
			this.player.setPlaybackEventListener(this);
			this.player.setOnFullscreenListener(this);
			this.player.setPlayerStateChangeListener(this);
		}
		
	}

	/**
	 * Assembles one link per stream entry from text in url_encoded_fmt_stream_map: entries are
	 * split on "%2C", then the url and sig values are cut out of each. Any exception, including no
	 * match at all (get(0) on an empty list), yields a one-element array holding the exception
	 * message.
	 */
	protected String[] extractLinks(String result){
		
		String title = "bla bla bla";

		String[] linkArray = new String[1];
		try
		{
			Pattern p = Pattern.compile("url_encoded_fmt_stream_map(.*?);");
			Matcher m = p.matcher(result);
			List<String> matches = new ArrayList<String>();
			while (m.find())
			{
				// m.group() includes the key and the trailing ";", which are stripped here.
				matches.add(m.group().replace("url_encoded_fmt_stream_map=", "").replace(";", ""));
			}

			List<String> links = new ArrayList<String>();
			//putting link and directly its signature
			if(matches.get(0) != null && !matches.get(0).equals(""))
			{
				String[] streamMap = matches.get(0).split("%2C");
				for(int i=0;i<streamMap.length;++i)
				{
					p = Pattern.compile("url%3D(.*?)%26");
					m = p.matcher(streamMap[i]);
					List<String> matches2 = new ArrayList<String>();
					while (m.find())
					{
						// substring(6, length - 3) drops the 6-character "url%3D" prefix and the
						// 3-character "%26" suffix, so "url%3Dabc%26" gives "abc".
						matches2.add(m.group().substring(6, m.group().length()-3));
					}

					String url = matches2.get(0);

					p = Pattern.compile("sig%3D(.*?)%26");
					m = p.matcher(streamMap[i]);
					List<String> matches21 = new ArrayList<String>();
					while (m.find())
					{
						matches21.add(m.group().substring(6, m.group().length()-3));
					}

					String sig = matches21.get(0);

					// The url is decoded once while the string is assembled, then the whole result
					// is decoded a second time.
					links.add((URLDecoder.decode((URLDecoder.decode(url + "&signature=", "UTF-8") + sig + "%26title%3D" + URLDecoder.decode(title, "UTF-8")),"UTF-8")));
				}
			}
			else
				links.add("No download Links");

			linkArray = links.toArray(new String[links.size()]);
		}
		catch(Exception ex)
		{

			linkArray[0] = ex.getMessage();
		}

		return linkArray;

	}
	/**
	 * PLAY calls player.play(), so player must already be set; onDestroy removes pending PLAY
	 * messages.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case PLAY:
				player.play();
				break;
			}
			
		}
	};
	
	/**
	 * Lines are joined without separators because readLine strips line terminators; closing the
	 * reader also closes the stream.
	 */
	String streamToString(InputStream in) throws IOException{   
	    StringBuilder out = new StringBuilder();
	    BufferedReader br = new BufferedReader(new InputStreamReader(in));
	    for (String line = br.readLine(); line != null; line = br.readLine())
	        out.append(line);
	    br.close();
	    return out.toString();
	} 
	
	protected static String extractYoutubeId(String url) throws MalformedURLException {    
	    String id = null;
	    try {
	        String query = new URL(url).getQuery();
	        if (query != null) {
		        String[] params = query.split("&");
		        for (String row : params) {
		            String[] keyValue = row.split("=");
		            if (keyValue[0].equals("v")) {
		                id = keyValue[1];
		            }
		        }
	        } else {
	        	if (url.contains("embed")) {
					id = url.substring(url.lastIndexOf("/") + 1);
				}
	        }
	    } catch (Exception e) {
	    	Log.e("Exception", e.toString());
	    }
	    return id;
	}

	private boolean fullscreen = false;
	private final String fakeHTML = "<head><meta name=\"viewport\" content=\"width=320, user-scalable=no\" /></head><body leftmargin=\"0\" topmargin=\"0\" rightmargin=\"0\" bottommargin=\"0\"><div><iframe class=\"youtube-player\"style=\"border: 0; width: 100%; height: 100%; padding:0px; margin:0px\"id=\"ytplayer\" type=\"text/html\" src=\"%@?fs=0\" frameborder=\"0\">\n</div></iframe></body>";
	private final String fakeVideoURL = "http://www.youtube.com/embed/";
	@Override
	public void onPlaying() {
		
	}

	@Override
	public void onPaused() {
		
	}

	@Override
	public void onStopped() {
		
	}

	@Override
	public void onBuffering(boolean isBuffering) {
		
	}

	@Override
	public void onSeekTo(int newPositionMillis) {
		
	}

	@Override
	public void onFullscreen(boolean isFullscreen) {
		// The header is hidden while fullscreen; leaving fullscreen also clears needFullScreen.
		if (isFullscreen) {
			headerView.setVisibility(View.INVISIBLE);
		} else {
			needFullScreen = false;
			headerView.setVisibility(View.VISIBLE);
		}
		
		fullscreen = isFullscreen;
		
	}

	@Override
	public void onLoading() {
		
	}

	@Override
	public void onLoaded(String videoId) {
		
	}

	@Override
	public void onAdStarted() {
		
	}

	@Override
	public void onVideoStarted() {
		// On first start, switch to fullscreen and resume playback shortly after
		if (needFullScreen) {
			// Rewinds to the start and switches to fullscreen, then posts PLAY 500 ms later to
			// resume playback.
			player.pause();
			player.seekToMillis(0);
			player.setFullscreen(true);
			handler.sendEmptyMessageDelayed(PLAY, 500);
		}
	}

	@Override
	public void onVideoEnded() {
		
	}

	@Override
	public void onError(YouTubePlayer.ErrorReason errorReason) {
		
	}
}
