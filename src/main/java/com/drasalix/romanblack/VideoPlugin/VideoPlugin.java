/*
 * Shows a list of videos read from the XML data of the Widget in the launching intent, and plays
 * the tapped one in a CustomVideoPlayerFragment placed beside the list. onCreate parses the items
 * once into videos, which both the list adapter and the click handler read. The activity passes
 * itself as each new fragment's callback, so setFullScreenView and removeFullScreenView move the
 * player's frame into and out of a layer over the whole window. onBackPressed asks the current
 * fragment whether that layer is showing before it leaves.
 */
package com.drasalix.romanblack.VideoPlugin;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drasalix.romanblack.VideoPlugin.entities.VideoItem;
import com.drasalix.romanblack.VideoPlugin.fragment.CustomVideoPlayerFragment;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;
import java.util.ArrayList;

import ru.jalletro.api.data.Widget;

/**
 * Video plug-in: lists the videos of its action's data and plays the chosen one beside the list
 * in CustomVideoPlayerFragment. In full screen the player's frame moves into a container laid
 * over the whole window.
 */
public class VideoPlugin extends FragmentActivity implements CustomVideoPlayerFragment.CustomVideoPlayerFragmentInterface {

    private static final String LOG_TAG = "VideoPlugin";

    /**
     * Stays empty when the intent carries no Widget. The adapter keeps a reference to this list,
     * so it can only be replaced before the adapter is built.
     */
    private ArrayList<VideoItem> videos = new ArrayList<VideoItem>();
    /**
     * Starts as the fragment declared in the layout, which may be null, and is replaced on each
     * tap, so onBackPressed always checks the latest one.
     */
    private CustomVideoPlayerFragment playerFragment = null;
    /**
     * Inflated once with no parent and reused for every full-screen session, so it must leave the
     * decor view before it is added again.
     */
    private ViewGroup fullScreenLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_main);
        playerFragment = (CustomVideoPlayerFragment) getSupportFragmentManager().findFragmentById(R.id.video_fragment_content);
        fullScreenLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.video_fullscreen, null);

        Widget widget = (Widget) getIntent().getSerializableExtra("Widget");
        if (widget != null) {
            setTitle(widget.getTitle());
            // On a parse error parseVideos logs it and returns only the videos completed before
            // the error.
            videos = parseVideos(widget.getXmlData());
        }

        ListView videoList = (ListView) findViewById(R.id.videolist);
        videoList.setAdapter(new ArrayAdapter<VideoItem>(this, R.layout.video_item, videos) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView;
                if (row == null) {
                    row = getLayoutInflater().inflate(R.layout.video_item, parent, false);
                }
                ((TextView) row.findViewById(R.id.video_title)).setText(getItem(position).getTitle());
                ((TextView) row.findViewById(R.id.video_description)).setText(getItem(position).getDescription());
                return row;
            }
        });
        videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passing this activity as the callback lets the new player reach the full-screen
                // methods below.
                playerFragment = new CustomVideoPlayerFragment(videos.get(position), VideoPlugin.this);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.video_fragment_content, playerFragment).commit();
            }
        });
    }

    /**
     * Reads the action's data as AppConfigureParser hands it on: each <video> element gives one
     * item from its <url>, <title> and <description> children.
     */
    private ArrayList<VideoItem> parseVideos(String xmlData) {
        ArrayList<VideoItem> result = new ArrayList<VideoItem>();
        try {
            XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
            xpp.setInput(new StringReader(xmlData));

            VideoItem video = null;
            for (int event = xpp.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xpp.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = xpp.getName();
                    // A video start tag opens a new item, and url, title and description tags
                    // count only while one is open. For example, <video><url> a
                    // </url><title>T</title></video> gives url "a", title "T" and an empty
                    // description.
                    if (tag.equals("video")) {
                        video = new VideoItem();
                    } else if (video != null && tag.equals("url")) {
                        video.setUrl(xpp.nextText().trim());
                    } else if (video != null && tag.equals("title")) {
                        video.setTitle(xpp.nextText().trim());
                    } else if (video != null && tag.equals("description")) {
                        video.setDescription(xpp.nextText().trim());
                    }
                } else if (event == XmlPullParser.END_TAG && xpp.getName().equals("video") && video != null) {
                    result.add(video);
                    video = null;
                }
            }
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Cannot read the videos: " + ex.getMessage());
        }
        return result;
    }

    /**
     * The back key first leaves full screen; otherwise it closes the plug-in and returns to the
     * app.
     */
    @Override
    public void onBackPressed() {
        if (playerFragment != null && playerFragment.isFullScreen()) {
            playerFragment.stopFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void setFullScreenView(View fullScreenView) {
        // The frame goes into the overlay first, then the overlay is laid over the whole decor
        // view, and the status bar is hidden.
        fullScreenLayout.addView(fullScreenView);
        ((ViewGroup) getWindow().getDecorView()).addView(fullScreenLayout,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void removeFullScreenView(View fullScreenView) {
        // The steps run in reverse. Both removals are needed because a view that still has a
        // parent cannot be added elsewhere.
        fullScreenLayout.removeView(fullScreenView);
        ((ViewGroup) getWindow().getDecorView()).removeView(fullScreenLayout);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
