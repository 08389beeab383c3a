/*
 * Runs the news feed screen end to end under Robolectric in a landscape tablet configuration. Each
 * online test starts a loopback HttpServer that serves the feed at /rss/feed.xml and an enclosure
 * image, starts the app from it, taps News and polls the view tree with waitFor until the expected
 * text or drawable shows. The feed body is held in an AtomicReference, so a test can swap it
 * between pulls to check refresh and a failing fetch. The offline tests remove the active network
 * after start and expect either the feed stored by an earlier online open in the same test or a
 * toast asking for a connection.
 */
package ru.jalletro.modules.RSSModule;

import static com.peldelin.btabletu734133p1058075.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.peldelin.btabletu734133p1058075.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import ru.jalletro.modules.PhotogalleryModule.Drawable.AspectBitmapDrawable;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class RSSModuleTest {

    /**
     * RSS 2.0 body with two items, where %s is filled by feedServer with the server's base address
     * so the first enclosure points back at the served image. The first description is HTML inside
     * CDATA and is expected to appear in its cell as plain text. The second item has no date and
     * no enclosure.
     */
    private static final String RSS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>Feed</title>"
            + "<item><title>First story</title><link>http://127.0.0.1:1/first.html</link>"
            + "<description><![CDATA[<p>Opening <b>words</b></p>]]></description><pubDate>Mon, 02 Jun 2014 10:00:00 GMT</pubDate>"
            + "<enclosure url=\"%s/rss/a.png\" type=\"image/png\" length=\"1\"/></item>"
            + "<item><title>Second story</title><link>http://127.0.0.1:1/second.html</link><description>More</description></item>"
            + "</channel></rss>";

    /**
     * Atom body with a single entry, used by the refresh test; it holds no %s, so the
     * String.format in feedServer ignores the extra argument and returns it unchanged.
     */
    private static final String ATOM = "<?xml version=\"1.0\" encoding=\"utf-8\"?><feed xmlns=\"http://www.w3.org/2005/Atom\">"
            + "<title>Feed</title><link href=\"http://127.0.0.1:1/\"/><entry><title>Atom story</title>"
            + "<link rel=\"alternate\" href=\"http://127.0.0.1:1/atom.html\"/><updated>2014-06-03T09:00:00Z</updated>"
            + "<summary>Fresh news</summary></entry></feed>";

    /**
     * Image bytes served at /rss/a.png for the enclosure and, in the background test, at
     * /rss/background.png.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGM4kGAARAwQCgAnDgVBIdqHkgAAAABJRU5ErkJggg==");

    /** A loopback server for the bundled configuration whose feed body can be changed. */
    private static HttpServer feedServer(AtomicReference<String> feed) throws Exception {
        Map<String, byte[]> files = new HashMap<>();
        files.put("/rss/a.png", PNG);
        // serve starts the server with the static files, and the feed context is then added to
        // that same server.
        HttpServer server = serve(files);
        server.createContext("/rss/feed.xml", exchange -> {
            // The reference is read on every request, so a feed.set in a test takes effect on the
            // next fetch.
            byte[] body = String.format(feed.get(), url(server, "")).getBytes(StandardCharsets.UTF_8);
            // The length passed is the UTF-8 byte count; for the empty feed it is 0, which
            // HttpServer treats as a chunked response, and nothing is written to it.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        return server;
    }

    /**
     * Checks the condition up to 40 times with an idle() between checks, then asserts it once more
     * so a condition never met fails the test instead of passing silently.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 40 && !condition.getAsBoolean(); i++) {
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Drags the pull-to-refresh grid down from its top and lets go. */
    private static void pull(View grid) {
        // Every event shares one down time, so all of them belong to a single gesture: down at y
        // 50, twenty moves from 80 to 650 in steps of 30, then up at 650.
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 80; y <= 650; y += 30) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 650, 0));
    }

    /** Starts the app offline, from its cached or bundled configuration, and opens the News action. */
    private static View openNewsOffline() {
        MainActivity activity = start(OFFLINE_URL).get();
        // The network is removed after start and before the tap, so the feed screen opens with
        // ConnectivityManager reporting no active network.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        View root = activity.getWindow().getDecorView();
        tapItem(root, "News");
        return root;
    }

    /** Starts the app from the served configuration and opens the News action from the grid. */
    private static MainActivity openNews(HttpServer server, String firstTitle) throws Exception {
        MainActivity activity = startServed(server).get();
        View root = activity.getWindow().getDecorView();
        tapItem(root, "News");
        // Returns only once the given title is shown, so callers can rely on the feed having been
        // fetched and laid out.
        waitFor(() -> shownText(root, firstTitle) != null);
        return activity;
    }

    @Test
    public void showsTheFeedItems() throws Exception {
        HttpServer server = feedServer(new AtomicReference<>(RSS));
        try {
            View root = openNews(server, "First story").getWindow().getDecorView();
            // The title's parent is taken as the item's cell, so the date, the stripped
            // description and the image checks below look only inside that item.
            View cell = (View) shownText(root, "First story").getParent();
            assertNotNull(shownText(cell, "Mon, 02 Jun 2014 10:00:00 GMT"));
            assertNotNull(shownText(cell, "Opening words"));
            // The enclosure image loads asynchronously, so it is polled instead of being asserted
            // at once.
            waitFor(() -> ((ImageView) cell.findViewById(R.id.image)).getDrawable() != null);
            assertNotNull(shownText(root, "Second story"));
        } finally {
            // stop(0) closes the server without waiting for exchanges still open, and because it
            // sits in finally it runs even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBackgroundThatFailedToDownloadIsFetchedOnTheNextStart() throws Exception {
        HttpServer server = feedServer(new AtomicReference<>(RSS));
        try {
            // The server has no background image yet.
            MainActivity activity = openNews(server, "First story");
            // Back closes the module, and idle lets that settle before the background image is
            // added.
            activity.onBackPressed();
            idle();
            // The image becomes available only after the first open, so the second open can show
            // it only if the earlier failed download is tried again.
            serve(server, "/rss/background.png", PNG);
            tapItem(activity.getWindow().getDecorView(), "News");
            // Success means the placeholder's background has become an AspectBitmapDrawable.
            waitFor(() -> activity.findViewById(R.id.rss_placeholder).getBackground() instanceof AspectBitmapDrawable);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aTapOpensTheLinkAndBackReturnsToTheGrid() throws Exception {
        HttpServer server = feedServer(new AtomicReference<>(RSS));
        try {
            MainActivity activity = openNews(server, "Second story");
            View root = activity.getWindow().getDecorView();
            tapItem(root, "Second story");
            WebView web = activity.findViewById(R.id.rss_view_webview);
            assertTrue(web.isShown());
            // The WebView loads the item's own link, not the feed address.
            assertEquals("http://127.0.0.1:1/second.html", shadowOf(web).getLastLoadedUrl());
            // The grid is hidden while the page is shown.
            assertNull(shownText(root, "Second story"));
            // The shadow keeps no history of its own: record the pages a WebView would have loaded.
            shadowOf(web).pushEntryToHistory("about:blank");
            shadowOf(web).pushEntryToHistory("http://127.0.0.1:1/second.html");

            // The first back is expected to hide the page and show the grid again even though the
            // WebView holds two history entries; the second back returns to the screen that shows
            // Welcome.
            activity.onBackPressed();
            idle();
            assertFalse(web.isShown());
            assertNotNull(shownText(root, "Second story"));
            activity.onBackPressed();
            idle();
            assertNotNull(shownText(root, "Welcome"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void pullToRefreshFetchesTheFeedAgainAndKeepsItWhenThatFails() throws Exception {
        AtomicReference<String> feed = new AtomicReference<>(RSS);
        HttpServer server = feedServer(feed);
        try {
            MainActivity activity = openNews(server, "First story");
            View root = activity.getWindow().getDecorView();
            // The server now answers with Atom, so the next pull must replace the RSS items: the
            // entry's updated value is shown as its date and no old title remains.
            feed.set(ATOM);
            pull(activity.findViewById(R.id.rss_view_feed_grid));
            waitFor(() -> shownText(root, "Atom story") != null);
            assertNotNull(shownText(root, "2014-06-03T09:00:00Z"));
            assertNotNull(shownText(root, "Fresh news"));
            assertNull(shownText(root, "First story"));

            // An empty body makes the next fetch fail; the expected result is the connection toast
            // while the Atom items already shown stay on screen.
            feed.set("");
            pull(activity.findViewById(R.id.rss_view_feed_grid));
            waitFor(() -> activity.getString(R.string.common_need_internet_connection).equals(ShadowToast.getTextOfLatestToast()));
            assertNotNull(shownText(root, "Atom story"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void offlineShowsTheCachedFeed() throws Exception {
        HttpServer server = feedServer(new AtomicReference<>(RSS));
        try {
            // The online open lets the app store the feed, and the server is stopped before the
            // offline start so only that stored copy can be shown.
            openNews(server, "First story");
        } finally {
            server.stop(0);
        }
        View root = openNewsOffline();
        waitFor(() -> shownText(root, "First story") != null);
    }

    @Test
    public void offlineWithoutACacheSaysTheNetworkIsNeeded() {
        // Nothing is opened online first in this test, so there is no stored feed to fall back on.
        View root = openNewsOffline();
        waitFor(() -> root.getContext().getString(R.string.common_need_internet_connection)
                .equals(ShadowToast.getTextOfLatestToast()));
    }
}
